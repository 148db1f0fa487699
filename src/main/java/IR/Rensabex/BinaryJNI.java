/*
 * Packs and unpacks 16-bit values and 32-bit floats between byte buffers and Java arrays.
 * Two-dimensional arrays are walked row by row with one running byte offset, so the byte order
 * follows the row order. Four conversions are declared native. JNIStreamUtil sizes the arrays and
 * reaches these methods through the shared instance.
 */
package IR.Rensabex;

/**
 * Byte conversions of the file formats: little-endian, row-major with the first index outer;
 * callers allocate the destination arrays at the sizes these fill.
 */
public class BinaryJNI
{
    private static BinaryJNI instance;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static BinaryJNI getInstance()
    {
        if(null == instance)
        {
            instance = new BinaryJNI();
        }

        return instance;
    }

    public native void toIntArray(int [] src, int [][] dst);
    public native void toShortArray(short [] src, int [][] dst);
    public native void toFrameArray(int [][] src, short [] dst);


    public native void toFrameData(int [][] src, int [] dst);

    // Copies the previous buffer (when one is given) into the target, then data at the position.
    public int Write(byte[] target, byte[] old, int position, byte[] data) {
        // The copy is skipped when old is the target itself, since the bytes are already in place.
        // Otherwise target must be at least old.length long.
        if (old != null && old != target) {
            System.arraycopy(old, 0, target, 0, old.length);
        }
        // target must reach position + data.length, and these bytes overwrite anything copied from
        // old in that span.
        System.arraycopy(data, 0, target, position, data.length);
        // Counts only the bytes taken from data, not those copied from old.
        return data.length;
    }

    // Writes each 16-bit value of src as two bytes into dst.
    public void UInt16ArrayToByteArray(byte[] dst, int[][] src) {
        ConvertUShortArraysToByteArray(src, dst);
    }

    /**
     * 0 selects little-endian order.
     */
    public void ByteArrayToUInt16Array(byte[] src, int[][] dst) {
        ByteArrayToUInt16ArrayWithEndian(src, dst, 0);
    }

    public void ByteArrayToUInt16ArrayWithEndian(byte[] src, int[][] dst, int isBigEndian) {
        int k = 0;
        for (int[] row : dst) {
            for (int j = 0; j < row.length; j++, k += 2) {
                // Masking with 0xFF stops bytes above 0x7F from sign-extending into the high bits.
                int first = src[k] & 0xFF, second = src[k + 1] & 0xFF;
                // For the bytes 0x34 then 0x12, little-endian gives 0x1234 and big-endian gives
                // 0x3412. src must hold two bytes for every element of dst.
                row[j] = isBigEndian != 0 ? (first << 8) | second : (second << 8) | first;
            }
        }
    }

    public int ByteArrayToFloatArray(byte[] src, float[][] dst) {
        int k = 0;
        for (float[] row : dst) {
            for (int j = 0; j < row.length; j++, k += 4) {
                row[j] = Float.intBitsToFloat(readInt(src, k));
            }
        }
        // Returns the number of floats filled, so a 2x3 destination gives 6.
        return k / 4;
    }

    public void ConvertByteArrayToFloatArray(byte[] src, float[] dst) {
        for (int i = 0; i < dst.length; i++) {
            dst[i] = Float.intBitsToFloat(readInt(src, i * 4));
        }
    }

    public int ConvertFloatArrayToByteArray(float[] src, byte[] dst, int dataLength) {
        for (int i = 0; i < dataLength; i++) {
            int bits = Float.floatToIntBits(src[i]);
            for (int b = 0; b < 4; b++) {
                // Shifts of 0, 8, 16 and 24 write the low byte first, and the cast keeps only the
                // lowest 8 bits.
                dst[i * 4 + b] = (byte) (bits >> (8 * b));
            }
        }
        return dataLength * 4;
    }

    public void ConvertUShortArrayToByteArray(int[] src, byte[] dst, int dataLength) {
        for (int i = 0; i < dataLength; i++) {
            // Only the low 16 bits survive, so 0x12345 is written as 0x45, 0x23.
            dst[i * 2] = (byte) src[i];
            dst[i * 2 + 1] = (byte) (src[i] >> 8);
        }
    }

    public void ConvertUShortArraysToByteArray(int[][] src, byte[] dst) {
        int k = 0;
        for (int[] row : src) {
            for (int value : row) {
                dst[k++] = (byte) value;
                dst[k++] = (byte) (value >> 8);
            }
        }
    }

    private static int readInt(byte[] src, int k) {
        // Assembles the bytes low first, the same order ConvertFloatArrayToByteArray writes, so a
        // float written there is read back with the same bits.
        return (src[k] & 0xFF) | (src[k + 1] & 0xFF) << 8 | (src[k + 2] & 0xFF) << 16 | (src[k + 3] & 0xFF) << 24;
    }
}
