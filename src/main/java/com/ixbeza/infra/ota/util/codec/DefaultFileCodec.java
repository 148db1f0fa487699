/*
 * Pass-through FileCodec that copies bytes without transforming them.
 */
package com.ixbeza.infra.ota.util.codec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class DefaultFileCodec implements FileCodec{
    @Override
    public long encryptFile(FileInputStream inputStream, RandomAccessFile randomAccessFile) throws Exception {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            randomAccessFile.write(buffer, 0, bytesRead);
        }
        // Reports 0 encrypted bytes; decryptFile below never reads encryptSize.
        return 0;
    }

    @Override
    public void decryptFile(RandomAccessFile inputStream, FileOutputStream outputStream,
                            long fileLen, long encryptSize) throws Exception {
        byte[] buffer = new byte[1024];
        int bytesRead;
        long totalSize = fileLen;
        // Copies exactly fileLen bytes from the current file position, capping each read at the
        // bytes still owed so that data after the payload is never consumed. A shorter file stops
        // at end of file.
        while (totalSize > 0
                && (bytesRead = inputStream.read(buffer, 0, (int)Math.min(1024, totalSize))) != -1) {
            outputStream.write(buffer, 0, bytesRead);
            totalSize -= bytesRead;
        }
        outputStream.flush();
    }
}
