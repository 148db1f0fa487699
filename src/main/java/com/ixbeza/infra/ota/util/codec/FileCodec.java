/*
 * Contract for storing a file's bytes into a RandomAccessFile and restoring them; decryptFile
 * reads fileLen stored bytes, of which the first encryptSize are encrypted.
 */
package com.ixbeza.infra.ota.util.codec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public interface FileCodec {
    public long encryptFile(FileInputStream inputStream, RandomAccessFile outputStream) throws Exception;
    public void decryptFile(RandomAccessFile inputStream, FileOutputStream outputStream,
                            long fileLen, long encryptSize) throws Exception;
}
