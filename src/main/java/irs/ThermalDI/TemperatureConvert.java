/*
 * Converts Celsius to Kelvin by adding 273.15 in float, so 25 becomes about 298.15.
 */
package irs.ThermalDI;

public class TemperatureConvert {

    public final static String CelsiurUnit = "\u2103";
    private final static float KelvinCelsiurZero = 273.15f;

    public static float CelsiurToKelvin(float celsiurValue) {
        return (float) (celsiurValue + KelvinCelsiurZero);
    }

}
