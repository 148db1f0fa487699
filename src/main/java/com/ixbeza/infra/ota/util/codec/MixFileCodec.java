/*
 * Encrypts only the head of a file with AES-CBC, passes the rest through InvertInputStream, and
 * writes both into one RandomAccessFile. encryptFile returns the ciphertext byte count. To split
 * the data again, decryptFile must get that count as encryptSize and the total stored length as
 * fileLen; it then decrypts the head through CipherOutputStream and sends the tail through
 * InvertOutputStream.
 */
package com.ixbeza.infra.ota.util.codec;

import com.ixbeza.infra.ota.util.io.CipherOutputStream;
import com.ixbeza.infra.ota.util.io.InvertInputStream;
import com.ixbeza.infra.ota.util.io.InvertOutputStream;
import com.ixbeza.infra.ota.util.io.ReadLimitInputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MixFileCodec implements FileCodec {
    private String key;
    private String iv;
    private final static String Algorithm = "AES/CBC/PKCS5Padding";
    /**
     * 10 MiB, or 10,485,760 bytes, passed as the limit to ReadLimitInputStream for the encrypted
     * head.
     */
    private final static long AES_Encrypt_Size = 10*1024*1024;//加密前10M部分
    private final static int AES_BLOCK_SIZE = 1024*1024;//1M分块处理
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;
    public MixFileCodec(String key, String iv) {
        this.key = key;
        this.iv = iv;
        // The UTF-8 bytes are used directly. AES needs 16, 24 or 32 key bytes and a 16-byte IV,
        // and this is checked when Cipher.init runs.
        keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8),"AES");
        ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public long encryptFile(FileInputStream inputStream, RandomAccessFile randomAccessFile) throws Exception {
        long totalSize = 0;
        Cipher cipher = Cipher.getInstance(Algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // headStream and tailStream wrap the same inputStream, so the head must be fully drained
        // before tail reads begin.
        try (ReadLimitInputStream headStream = new ReadLimitInputStream(inputStream,AES_Encrypt_Size);
             InvertInputStream tailStream = new InvertInputStream(inputStream);
             CipherInputStream cipherInputStream = new CipherInputStream(headStream, cipher)
             ){
            byte[] buffer = new byte[AES_BLOCK_SIZE];
            int bytesRead;
            while ((bytesRead = cipherInputStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, bytesRead);
                // Counts ciphertext, not plaintext: PKCS5 padding adds 1 to 16 bytes, so a 5-byte
                // head returns 16.
                totalSize += bytesRead;
            }
            while ((bytesRead = tailStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, bytesRead);
            }
        }
        return totalSize;
    }

    @Override
    public void decryptFile(RandomAccessFile inputStream, FileOutputStream outputStream, long fileLen, long encryptSize) throws Exception {
        Cipher cipher = Cipher.getInstance(Algorithm);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Reads exactly encryptSize stored bytes into the decrypting stream, and the second block
        // then reads the remaining fileLen - encryptSize. Both read sequentially from the same
        // file position, so the head must come first.
        try (CipherOutputStream headOS = new CipherOutputStream(outputStream, cipher);){
            byte[] buffer = new byte[AES_BLOCK_SIZE];
            int bytesRead;
            long totalSize = encryptSize;
            while (totalSize > 0
                    && (bytesRead = inputStream.read(buffer, 0, (int)Math.min(AES_BLOCK_SIZE, totalSize))) != -1) {
                headOS.write(buffer, 0, bytesRead);
                totalSize -= bytesRead;
            }
        }

        try (InvertOutputStream tailOS = new InvertOutputStream(outputStream);){
            byte[] buffer = new byte[AES_BLOCK_SIZE];
            int bytesRead;
            long totalSize = fileLen-encryptSize;
            while (totalSize > 0
                    && (bytesRead = inputStream.read(buffer, 0, (int)Math.min(AES_BLOCK_SIZE, totalSize))) != -1) {
                tailOS.write(buffer, 0, bytesRead);
                totalSize -= bytesRead;
            }
        }
    }
}
