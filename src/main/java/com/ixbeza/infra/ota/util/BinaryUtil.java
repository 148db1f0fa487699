/*
 * Reads and writes length-prefixed fields on a RandomAccessFile: a 4-byte big-endian int count
 * followed by that many bytes, with strings stored as UTF-8. Readers must be called in the same
 * order as the writers, since nothing marks where one field ends and the next begins.
 */
package com.ixbeza.infra.ota.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BinaryUtil {
    public static byte[] readBytes(RandomAccessFile accessFile) throws IOException {
        int byteLen = accessFile.readInt();
        // A zero or negative count yields null, so a written null and a written empty value both
        // read back as null.
        if (byteLen > 0) {
            byte[] bytes = new byte[byteLen];
            accessFile.read(bytes);
            return bytes;
        }
        return null;
    }

    public static void writeBytes(RandomAccessFile accessFile, byte[] value) throws IOException {
        if (value == null || value.length == 0) {
            accessFile.writeInt(0);
        } else {
            accessFile.writeInt(value.length);
            accessFile.write(value);
        }
    }

    public static String readString(RandomAccessFile accessFile) throws IOException {
        int byteLen = accessFile.readInt();
        if (byteLen > 0) {
            byte[] bytes = new byte[byteLen];
            accessFile.read(bytes);
            return new String(bytes, "UTF-8");
        }
        return null;
    }

    public static void writeString(RandomAccessFile accessFile, String value) throws IOException {
        if (value == null || "".equals(value)) {
            accessFile.writeInt(0);
        } else {
            byte[] bytes = value.getBytes("UTF-8");
            accessFile.writeInt(bytes.length);
            accessFile.write(bytes);
        }
    }

    /**
     * Keeps the low 16 bits in big-endian order: 0x1234 gives {0x12, 0x34}, and any higher bits
     * are dropped.
     */
    public static byte[] toUnsignedShort(int shortValue) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (shortValue>>8&0xFF);
        bytes[1] = (byte) (shortValue&0xFF);
        return bytes;
    }
}
