package IR.Rensabex;

/**
 * Radiometric correction of temperature tables; Planck wraps it with default values.
 */
public class NativePlanck
{
    private static NativePlanck instance;

    public static NativePlanck getInstance()
    {
        if(null == instance)
        {
            instance = new NativePlanck();

        }

        return instance;
    }

    // In-band radiance of a blackbody, S(T) = R / (exp(B / T) - F), for the 8-14 um band.
    private static final double B = 1438.8, F = 1.0;

    private static double radiance(double kelvin)
    {
        return kelvin <= 0 ? 0 : 1.0 / (Math.exp(B / kelvin) - F);
    }

    private static double temperature(double radiance)
    {
        return radiance <= 0 ? 0 : B / Math.log(1.0 / radiance + F);
    }

    // Transmission of the air over distance metres at the given temperature and relative humidity (0-1).
    private static double atmosphericTransmission(double distance, double kelvin, double relativeHumidity)
    {
        double c = kelvin - 273.15;
        double water = relativeHumidity * Math.exp(1.5587 + 0.06939 * c - 0.00027816 * c * c + 0.00000068455 * c * c * c);
        double root = Math.sqrt(Math.max(0, distance));
        double x = 1.9;
        return x * Math.exp(-root * (0.006569 - 0.002276 * Math.sqrt(water)))
                + (1 - x) * Math.exp(-root * (0.01262 - 0.00667 * Math.sqrt(water)));
    }

    /**
     * Rewrites t[from..to] in place: each entry, the blackbody temperature the camera sees, becomes
     * the temperature of an object with this emissivity seen through the air and external optics.
     */
    public void CalculateFromFactoryLUT(float emissivity, float reflectedTemperature, float atmosphericTemperature, float distance, float relativeHumidity,
                                        float externalOpticsTransmission, float externalOpticsTemperature, float[] t, int from, int to)
    {
        double air = atmosphericTransmission(distance, atmosphericTemperature, relativeHumidity);
        double reflected = radiance(reflectedTemperature), atmosphere = radiance(atmosphericTemperature), optics = radiance(externalOpticsTemperature);
        for (int i = Math.max(0, from); i <= Math.min(to, t.length - 1); i++)
        {
            double seen = radiance(t[i]);
            double throughOptics = (seen - (1 - externalOpticsTransmission) * optics) / externalOpticsTransmission;
            double fromObject = (throughOptics - (1 - air) * atmosphere) / air;
            t[i] = (float) temperature((fromObject - (1 - emissivity) * reflected) / emissivity);
        }
    }

    /**
     * Rewrites t[from..to] in place: each entry, the temperature of an object with the table's
     * emissivity (eemissivity), becomes that of an object with this emissivity, then is corrected
     * for the air and external optics as above. Planck passes its defaults in the two unused slots.
     */
    public void CalculateFromObjectLUT(float eemissivity, float emissivity, float defaultAtmosphericTemperature, float reflectedTemperature, float externalOpticsTemperature, float atmosphericTemperature,
                                       float externalOpticsTransmission, float distance, float defaultRelativeHumidity, float relativeHumidity, float[] t, int from, int to, int length)
    {
        double reflected = radiance(reflectedTemperature);
        for (int i = Math.max(0, from); i <= Math.min(to, length - 1); i++)
        {
            t[i] = (float) temperature(eemissivity * radiance(t[i]) + (1 - eemissivity) * reflected);
        }
        CalculateFromFactoryLUT(emissivity, reflectedTemperature, atmosphericTemperature, distance, relativeHumidity,
                externalOpticsTransmission, externalOpticsTemperature, t, from, to);
    }
}
