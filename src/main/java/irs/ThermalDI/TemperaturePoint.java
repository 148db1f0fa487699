/*
 * Holds a pixel location and float temperature with the same fields and accessors as TempPoint;
 * location is null and value 0 until set.
 */
package irs.ThermalDI;

import android.graphics.Point;

public class TemperaturePoint {
    private Point location;
    private float value;

    public TemperaturePoint() {}

    public void setPoint(Point point) {
        this.location = point;
    }

    public Point getPoint() {
        return this.location;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return  this.value;
    }
}
