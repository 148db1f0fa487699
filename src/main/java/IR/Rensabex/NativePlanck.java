package IR.Rensabex;

/**
 * Binds the NativePlanck library; Planck wraps it with default values.
 */
public class NativePlanck
{
    static
    {
        System.loadLibrary("NativePlanck");
    }

    private static NativePlanck instance;

    public static NativePlanck getInstance()
    {
        if(null == instance)
        {
            instance = new NativePlanck();

        }

        return instance;
    }

    /**
     * The caller-allocated array t receives the results, sized by rows and cols.
     */
    public native void CalculateFromFactoryLUT(float emissivity, float objectTemperature, float distance, float reflectedTemperature, float atmosphericTransmission, float relativeHumidity,
                                               float humidityParameter, float[] t, int rows, int cols);

    /**
     * The trailing length argument tells native code how many elements t holds.
     */
    public native void CalculateFromObjectLUT(float emissivity, float reflectedTemperature, float atmosphericTemperature, float objectTemperature, float externalOpticsTemperature, float atmosphericTransmission,
                                              float externalOpticsTransmission, float distance, float relativeHumidity, float humidityParameter, float[] t, int rows, int cols, int length);
}
