/*
 * Holds one open package file at a time. open parses and checks the header and keeps the file
 * open, the getters return the header strings, decryptSoftwareFile streams the payload through the
 * chosen codec, and close releases the file. The codec and offsets are shared state that open
 * sets, so open must succeed before decrypting, and calling open again first closes any file
 * already open.
 */
package com.ixbeza.infra.ota.filesdk;

import com.ixbeza.infra.ota.util.BinaryUtil;
import com.ixbeza.infra.ota.util.codec.DefaultFileCodec;
import com.ixbeza.infra.ota.util.codec.FileCodec;
import com.ixbeza.infra.ota.util.codec.MixFileCodec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads an update package (.upk/.udt): the int MAGIC, then BinaryUtil strings bundle id, software
 * version name, software version code, codec key and iv (no key: the payload is stored plain,
 * DefaultFileCodec; else MixFileCodec), then the longs payload length and encrypted length (what
 * MixFileCodec.encryptFile returned), then the payload.
 */
public class EncryptFileSDK {
    public static final int MAGIC = 0x55504B31; // "UPK1"

    /**
     * Null whenever no package is open; decryptSoftwareFile checks it to refuse work.
     */
    private RandomAccessFile file;
    private String bundleId;
    private String softwareVersionName;
    private String softwareVersionCode;
    private FileCodec codec;
    private long fileLen;
    private long encryptSize;
    /**
     * Offset just past the header, read from the file pointer because the header strings vary in
     * length; decryptSoftwareFile seeks back here on every call, so it can run more than once.
     */
    private long payloadStart;

    public boolean open(String path) {
        close();
        try {
            file = new RandomAccessFile(path, "r");
            // A file shorter than the four magic bytes, or starting with other bytes, is rejected
            // before any string is read.
            if (file.length() < 4 || file.readInt() != MAGIC) {
                close();
                return false;
            }
            bundleId = BinaryUtil.readString(file);
            softwareVersionName = BinaryUtil.readString(file);
            softwareVersionCode = BinaryUtil.readString(file);
            String key = BinaryUtil.readString(file);
            // The iv is read even when there is no key, so plain and mixed packages share one
            // header layout.
            String iv = BinaryUtil.readString(file);
            codec = key == null ? new DefaultFileCodec() : new MixFileCodec(key, iv);
            fileLen = file.readLong();
            encryptSize = file.readLong();
            payloadStart = file.getFilePointer();
            // The stored payload length must reach exactly to the end of the file; e.g. if the
            // header ends at offset 100 and fileLen is 5000, only a 5100-byte file passes, so both
            // cut and padded packages are refused.
            if (payloadStart + fileLen != file.length()) {
                close();
                return false;
            }
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getSoftwareVersionName() {
        return softwareVersionName;
    }

    public String getSoftwareVersionCode() {
        return softwareVersionCode;
    }

    /**
     * Writes the decrypted payload (the APK) to outPath; false when no package is open or it does
     * not decrypt.
     */
    public boolean decryptSoftwareFile(String outPath) {
        if (file == null) {
            return false;
        }
        // The output file is created before decoding starts, so a failure part-way can leave a
        // partial file at outPath.
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            file.seek(payloadStart);
            codec.decryptFile(file, out, fileLen, encryptSize);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
