/*
 * Fixed Kelvin reference temperatures; each Celsius constant is 273.15 plus the named number of
 * degrees, e.g. KelvinCelsiurMinusForty is 273.15 - 40 = 233.15.
 */
package IR.ObraLin;

public class TemperatureUnit
{

    /**
     * 173.15 K is -100 °C.
     */
    public static final float KelvinThreshold = 173.15f; // 热像仪可识别的最小温度

    /// 温度解析度（最小单位）
    public static final float KelvinResolution = (float)0.01;

    public static final float KelvinKelvinZero = (float)0;

    /**
     * 255.37 K is 0 °F.
     */
    public static final float KelvinFahrenheitZero = (float)255.37;

    public static final float KelvinCelsiurZero = (float) 273.15;

    public static final float KelvinCelsiurTen = (float)283.15;

    public static final float KelvinCelsiurTwenty = (float)293.15;

    public static final float KelvinCelsiurThirty = (float)303.15;

    public static final float KelvinCelsiurForty = (float) 313.15;

    public static final float KelvinCelsiurOneHundred = (float)373.15;

    public static final float KelvinCelsiurMinusTen = (float)263.15;

    public static final float KelvinCelsiurMinusTwenty = (float)253.15;

    public static final float KelvinCelsiurMinusThirty = (float)243.15;

    public static final float KelvinCelsiurMinusForty = (float)233.15;

}
