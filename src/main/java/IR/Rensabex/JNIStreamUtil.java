/*
 * Each helper allocates a fresh destination sized for the input, four bytes per float or two per
 * 16-bit value. It then fills that array through the shared BinaryJNI instance.
 */
package IR.Rensabex;

public class JNIStreamUtil
{
    public static byte[] floatArray2bytes(float [] data)
    {
        byte[] result = new byte[data.length * 4];

        BinaryJNI.getInstance().ConvertFloatArrayToByteArray(data, result, data.length);
        return result;
    }


    public static byte[] ushortArray2bytes(int [] data)
    {
        byte[] result = new byte[data.length * 2];

        BinaryJNI.getInstance().ConvertUShortArrayToByteArray(data, result, data.length);
        return result;
    }

    public static byte[] ushortArrays2bytes(int [][] data)
    {
        // The size comes from the first row, so data needs at least one row and every row must be
        // that long.
        byte[] result = new byte[data.length * data[0].length * 2];

        BinaryJNI.getInstance().ConvertUShortArraysToByteArray(data, result);
        return result;
    }


    public static float[] byteArray2floats(byte[] data, int size)
    {
        // data must hold at least 4 * size bytes; any extra bytes are ignored.
        float [] result = new float[size];
        BinaryJNI.getInstance().ConvertByteArrayToFloatArray(data, result);
        return result;
    }


    public static float[][] byteArray2floatArray(byte[] data, int rowSize, int colSize)
    {
        float [][] result = new float[rowSize][colSize];
        BinaryJNI.getInstance().ByteArrayToFloatArray(data, result);
        return result;
    }


    public static int[][] byteArray2uint16Array(byte[] data, int rowSize, int colSize)
    {
        // Reads little-endian and needs 2 * rowSize * colSize bytes.
        int [][] result = new int[rowSize][colSize];

        BinaryJNI.getInstance().ByteArrayToUInt16Array(data, result);

        return result;
    }





}
