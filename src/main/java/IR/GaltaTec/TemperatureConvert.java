/*
 * Converts temperatures between kelvin, Celsiur and Fahrenheit and formats them as text with a
 * unit symbol. One static field, localTemperatureType, picks the display unit. The Local
 * conversions, the format methods and GetLocalTemperatureUnit read it on every call, so a change
 * through either setter alters all later output across the program. The format methods take a
 * kelvin value, convert it to the display unit, choose a pattern, pass both to the decimal
 * formatting helper and append the matching symbol.
 */
package IR.GaltaTec;

public class TemperatureConvert {
    public static final String CelsiurUnit = "℃";
    public static final String KelvinUnit = "K";
    public static final String FahrenheitUnit = "℉";

    /**
     * Absolute zero expressed in ℃; CelsiurToKelvin subtracts it and KelvinToCelsiur adds it.
     */
    public static final float KelvinZero = -273.15f;//℃
    public static final float KelvinCelsiurZero = 273.15f;
    public static final float AbsoluteZero = 0.0f;
    /**
     * 10 ℃ and 20 ℃ in kelvin: 10 + 273.15 = 283.15 and 20 + 273.15 = 293.15.
     */
    public static final float KelvinCelsiurTen = 283.15f;
    public static final float KelvinCelsiurTwenty = 293.15f;

    /**
     * Starts as Celsiur, so output is in ℃ until a setter runs.
     */
    private static TemperatureType localTemperatureType = TemperatureType.Celsiur;

    public static void setLocalTemperatureType(TemperatureType localTemperatureType) {
        TemperatureConvert.localTemperatureType = localTemperatureType;
    }

    /**
     * Matches the three unit symbols ignoring case; any other string leaves the unit unchanged,
     * and a null name throws NullPointerException.
     */
    public static void setLocalTemperatureType(String name) {
        if (name.equalsIgnoreCase(CelsiurUnit)) {
            setLocalTemperatureType(TemperatureType.Celsiur);
        } else if (name.equalsIgnoreCase(KelvinUnit)) {
            setLocalTemperatureType(TemperatureType.Kelvin);
        } else if (name.equalsIgnoreCase(FahrenheitUnit)) {
            setLocalTemperatureType(TemperatureType.Fahrenheit);
        }
    }

    /**
     * Builds a new array on each call, holding the same symbols the string setter recognizes, so
     * an entry chosen from it can be passed straight back to setLocalTemperatureType.
     */
    public static String[] toArray() {
        String[] array = {CelsiurUnit, KelvinUnit, FahrenheitUnit};
        return array;
    }

    public static String KelvinToLocalTemperature(float kelvinTemperature, boolean unitEnable) {
        float v = KelvinToLocalTemperature(kelvinTemperature);
        String f = ".0";
        // Values strictly between -1 and 1 take the pattern "0.0" in place of ".0"; e.g. 273.65 K
        // in Celsiur gives 0.5 and takes "0.0".
        if ((v > -1.0f) && (v < 1.0f)) {
            f = "0.0";
        }
        String value = com.ixbeza.util.DecimalFormatUtil.format(f, v);
        if (unitEnable) {
            value += GetLocalTemperatureUnit();
        }
        return value;
    }

    public static String format(final float kelvinDegree, String formatter) {
        float v = KelvinToLocalTemperature(kelvinDegree);
        // The caller's pattern is replaced for values strictly between -1 and 1, and the unit
        // symbol is always appended.
        if ((v > -1.0f) && (v < 1.0f)) {
            formatter = "0.0";
        }
        String value = com.ixbeza.util.DecimalFormatUtil.format(formatter, v);
        value += GetLocalTemperatureUnit();
        return value;
    }

    public static String format(final float kelvinDegree) {
        return format(kelvinDegree, ".0");
    }

    /**
     * 摄氏度转换为当前温度单位
     */
    public static float CelsiurToLocalTemperature(float celsiurDegree) {
        float res = celsiurDegree;
        switch (localTemperatureType) {
            case Celsiur:
                res = celsiurDegree;
                break;
            case Kelvin:
                res = CelsiurToKelvin(celsiurDegree);
                break;
            case Fahrenheit:
                // Goes through kelvin and back to Celsius before scaling: 100 → 373.15 → 100, then
                // 100 * 9 / 5 + 32 = 212.
                res = (CelsiurToKelvin(celsiurDegree) - KelvinCelsiurZero) * 9 / 5 + 32;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * 当前温度单位
     */
    public static String GetLocalTemperatureUnit() {
        String res = CelsiurUnit;
        switch (localTemperatureType) {
            case Celsiur:
                res = CelsiurUnit;
                break;
            case Kelvin:
                res = KelvinUnit;
                break;
            case Fahrenheit:
                res = FahrenheitUnit;
                break;
            default:
                break;
        }
        return res;
    }


    /**
     * Treats the input as kelvin: 300 K gives 26.85 in Celsiur, 26.85 * 9 / 5 + 32 = 80.33 in
     * Fahrenheit, and stays 300 in Kelvin.
     */
    public static float KelvinToLocalTemperature(float kelvinDegree) {
        float res = kelvinDegree;
        switch (localTemperatureType) {
            case Celsiur:
                res = kelvinDegree - KelvinCelsiurZero;
                break;
            case Kelvin:
                res = kelvinDegree;
                break;
            case Fahrenheit:
                res = (kelvinDegree - KelvinCelsiurZero) * 9 / 5 + 32;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Inverse of KelvinToLocalTemperature: 80.33 ℉ gives (80.33 - 32) * 5 / 9 + 273.15 ≈ 300 K;
     * float rounding can make a round trip differ in the last digits.
     */
    public static float LocalTemperatureToKelvin(float localDegree) {
        float res = localDegree;
        switch (localTemperatureType) {
            case Celsiur:
                res = localDegree + KelvinCelsiurZero;
                break;
            case Kelvin:
                res = localDegree;
                break;
            case Fahrenheit:
                res = (localDegree - 32) * 5 / 9 + KelvinCelsiurZero;
                break;
            default:
                break;
        }

        return res;
    }


    public static float CelsiurToKelvin(float celsiurDegree) {
        // Subtracting the negative KelvinZero adds 273.15: 25 ℃ gives 298.15 K.
        return (celsiurDegree - KelvinZero);
    }

    public static float KelvinToCelsiur(float kelvinDegree) {
        return (kelvinDegree + KelvinZero);
    }
}
