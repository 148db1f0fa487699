package IR.Rensabex;

/**
 * Thin Java front for the NativeBinary library; every conversion is done natively, and callers
 * allocate the destination arrays at the sizes the natives fill.
 */
public class BinaryJNI
{
    static
    {
        // Runs once when the class is first used; if the library cannot load, class initialisation
        // fails and no method here is reachable.
        System.loadLibrary("NativeBinary");
    }

    private static BinaryJNI instance;

    public static BinaryJNI getInstance()
    {
        // Lazy singleton with no lock, so two threads racing here may each build an instance; the
        // object holds no state, so either works.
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

    public native int Write(byte[] modelName, byte [] data, int dataLength, byte [] name);


    public native void UInt16ArrayToByteArray(byte [] src, int [][] dst);

    public native void ByteArrayToUInt16Array(byte [] src, int [][] dst);
    public native void ByteArrayToUInt16ArrayWithEndian(byte [] src, int [][] dst, int isBigEndian);

    public native int ByteArrayToFloatArray(byte [] src, float [][] dst);



    public native void ConvertByteArrayToFloatArray(byte [] src, float [] dst);
    public native int ConvertFloatArrayToByteArray(float [] src, byte [] dst, int dataLength);
    public native void ConvertUShortArrayToByteArray(int [] src, byte [] dst, int dataLength);
    public native void ConvertUShortArraysToByteArray(int [][] src, byte [] dst);



}
