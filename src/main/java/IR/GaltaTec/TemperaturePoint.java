/*
 * Holds one temperature sample: a pixel location, a raw integer AD reading and a float value, each
 * set on its own. toString passes value to TemperatureConvert.format, which reads it as kelvin and
 * renders it in the current display unit with its symbol.
 */
package IR.GaltaTec;

import android.graphics.Point;

public class TemperaturePoint {
    private Point location;

    public int getAdValue() {
        return adValue;
    }

    public void setAdValue(int adValue) {
        this.adValue = adValue;
    }

    private int adValue;
    private float value;
    public void setPoint(Point p){
        this.location = p;
    }

    public Point getPoint(){ return location;}

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue(){
        return value;
    }

    @Override
    public String toString() {
        String str = "";
        str = TemperatureConvert.format(value);
        return str;
    }
}
