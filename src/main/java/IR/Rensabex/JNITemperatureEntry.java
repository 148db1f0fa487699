/*
 * Holds one rectangle's maximum, minimum and average readings, with where the maximum and minimum
 * lie.
 */
package IR.Rensabex;

public class JNITemperatureEntry
{
    public int  max_x;
    public int  max_y;
    public int  max_adValue;

    public int  min_x;
    public int  min_y;
    public int  min_adValue;
    public int avg_adValue;

    public JNITemperatureEntry()
    {
        max_x = max_y = max_adValue = min_x = min_y = min_adValue = avg_adValue = 0;
    }

}
