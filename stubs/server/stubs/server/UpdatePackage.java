/*
 * Stand-in for the packaging tool that makes update packages: writes an APK into the .upk format
 * that EncryptFileSDK reads (header, then the payload through MixFileCodec with a fresh key).
 */
package stubs.server;

import com.ixbeza.infra.ota.filesdk.EncryptFileSDK;
import com.ixbeza.infra.ota.util.BinaryUtil;
import com.ixbeza.infra.ota.util.codec.MixFileCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.SecureRandom;

public class UpdatePackage {

    public static File write(File apk, String bundleId, String versionName, String versionCode, File out) throws Exception {
        String key = randomText(16);
        String iv = randomText(16);
        try (RandomAccessFile file = new RandomAccessFile(out, "rw");
             FileInputStream in = new FileInputStream(apk)) {
            file.setLength(0);
            file.writeInt(EncryptFileSDK.MAGIC);
            BinaryUtil.writeString(file, bundleId);
            BinaryUtil.writeString(file, versionName);
            BinaryUtil.writeString(file, versionCode);
            BinaryUtil.writeString(file, key);
            BinaryUtil.writeString(file, iv);
            long lengths = file.getFilePointer();
            file.writeLong(0);
            file.writeLong(0);
            long payloadStart = file.getFilePointer();
            long encryptSize = new MixFileCodec(key, iv).encryptFile(in, file);
            long fileLen = file.getFilePointer() - payloadStart;
            file.seek(lengths);
            file.writeLong(fileLen);
            file.writeLong(encryptSize);
        }
        return out;
    }

    private static String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }
}
