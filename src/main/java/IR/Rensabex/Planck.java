/*
 * Passes temperature tables to NativePlanck for in-place correction. The static defaults fill
 * every slot the caller does not supply. All arguments go through by position.
 */
package IR.Rensabex;

public class Planck
{
    /**
     * Temperatures are in kelvin, the unit NativePlanck's radiance expects; zero or below gives
     * zero radiance.
     */
    public static final float ReflectedTemperature = 293.15f;         //20摄氏度

    public static final float Emissivity = 1.0f;
    public static final float Emissivity_97 = 0.97f;

    public static final float AtmosphericTemperature = 293.15f;  //20摄氏度

    public static final float ExternalOpticsTemperature = 293.15f;  //20摄氏度
    /**
     * At 1.0 the optics step leaves a reading unchanged: (seen - 0 * optics) / 1 = seen.
     */
    public static final float ExternalOpticsTransmission = 1.0f;

    public static final float RelativeHumidity = 0.5f;   //相对湿度50%

    public static final float Distance = 1.0f;


    public Planck()
    {

    }

    public static void CalculateFromFactoryLUT(float emissivity, float objectTemperature, float distance, float reflectedTemperature, float atmosphericTransmission, float relativeHumidity, float humidityParameter, float[] t, int rows, int cols)
    {
        // rows and cols arrive as the first and last index of t to rewrite, clamped to t's bounds.
        NativePlanck.getInstance().CalculateFromFactoryLUT(emissivity, objectTemperature, distance, reflectedTemperature, atmosphericTransmission, relativeHumidity, humidityParameter, t, rows, cols);
    }

    /**
     * The first argument is the table's emissivity. Entries are re-expressed against the reflected
     * radiance before the factory-table correction runs.
     */
    public static void CalculateFromObjectLUT(float emissivity, float reflectedTemperature,  float objectTemperature, float atmosphericTransmission, float distance, float humidityParameter, float[] t, int rows, int cols)
    {
        // Optics temperature and transmission are always the defaults here; the caller's arguments
        // arrive under other names (NativePlanck names them as they arrive). t.length is passed as
        // the length.
        NativePlanck.getInstance().CalculateFromObjectLUT(emissivity, reflectedTemperature, AtmosphericTemperature, objectTemperature, ExternalOpticsTemperature, atmosphericTransmission, ExternalOpticsTransmission, distance, RelativeHumidity, humidityParameter, t, rows, cols, t.length);
    }

    // Same as above with the default emissivity
    public static void CalculateFromObjectLUT(float reflectedTemperature,  float objectTemperature, float atmosphericTransmission, float distance, float humidityParameter, float[] t, int rows, int cols)
    {
        // With the table emissivity at 1.0, the first pass gives temperature(radiance(t)), which
        // returns t itself. Only the factory-table correction then changes the entries.
        NativePlanck.getInstance().CalculateFromObjectLUT(Emissivity, reflectedTemperature, AtmosphericTemperature, objectTemperature, ExternalOpticsTemperature, atmosphericTransmission, ExternalOpticsTransmission, distance, RelativeHumidity, humidityParameter, t, rows, cols, t.length);
    }
}
