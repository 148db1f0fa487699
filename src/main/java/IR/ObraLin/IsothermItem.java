/*
 * Describes an enabled flag and a Kelvin band whose maximum lies above its minimum; only the
 * constructor clamps and checks the band, and the setters store values as given.
 */
package IR.ObraLin;

import java.security.InvalidParameterException;

public class IsothermItem
{
    private boolean _Enabled;
    private float _Max;
    private float _Min;

    private static final float MinSpan = 0.1f;

    /**
     * Disabled and spanning 273.15 to 293.15; every PInPObject starts out referring to this one
     * shared object.
     */
    public static IsothermItem Empty = new IsothermItem(false, TemperatureUnit.KelvinCelsiurTwenty, TemperatureUnit.KelvinCelsiurZero);

    public boolean is_Enabled() {
        return _Enabled;
    }

    public void set_Enabled(boolean _Enabled) {
        this._Enabled = _Enabled;
    }

    public float get_Max() {
        return _Max;
    }

    public void set_Max(float _Max) {
        this._Max = _Max;
    }

    public float get_Min() {
        return _Min;
    }

    public void set_Min(float _Min) {
        this._Min = _Min;
    }

    public IsothermItem(boolean enable, float max, float min){
        _Enabled = enable;

        // Max is clamped to 0.1..5000 and min to 0..4999.9, and a band narrower than 0.1 then
        // throws, e.g. max 10 with min 20 fails since 10 < 20.1.
        if (max < MinSpan) max = MinSpan;
        if (max > (5000f)) max = (5000f);
        _Max = max;

        if (min < 0) min = 0;
        if (min > (5000f - MinSpan)) min = (5000f - MinSpan);
        _Min = min;

        if (max < (min + MinSpan)) {
            throw new InvalidParameterException();
        };
    }

}
