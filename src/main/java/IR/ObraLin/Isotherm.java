/*
 * Holds an isotherm mode with a threshold kept both as a Kelvin temperature and as an AD value;
 * the two are set independently and never converted into each other here.
 */
package IR.ObraLin;

public class Isotherm
{
    private IsothermType type;
    private int threshold_ad_value;

    /**
     * 温度阈值（开氏温度）
     */
    private float threshold_temp_value;

    public Isotherm(IsothermType _type)
    {
        type = _type;

        // The default threshold is 20 °C in Kelvin, 293.15; the AD threshold stays 0 until it is
        // set.
        setThresholdValue(20 + TemperatureUnit.KelvinCelsiurZero);
    }


    public void setThresholdValue(float _threshold)
    {
        threshold_temp_value = _threshold;
    }

    /**
     * 温度阈值
     */
    public float getThresholdValue()
    {
        return threshold_temp_value;
    }

    /**
     * AD值
     */
    public int getThresholdADValue()
    {
        return threshold_ad_value;
    }

    /**
     * AD值
     */
    public void setThresholdADValue(int ad)
    {
        threshold_ad_value = ad;
    }

    public IsothermType getType() {
        return type;
    }

    public void setType(IsothermType threshold_type) {
        type = threshold_type;
    }
}
