/*
 * Holds the maximum, minimum and average temperature points of a marker. Each starts as an empty
 * TemperaturePoint, so the getters return non-null values until a setter stores null.
 */
package IR.GaltaTec;

public class MarkerTemperature {

    private TemperaturePoint max = new TemperaturePoint();
    private TemperaturePoint min = new TemperaturePoint();
    private TemperaturePoint avg = new TemperaturePoint();

    public void setMax(TemperaturePoint max) {
        this.max = max;
    }

    public void setMin(TemperaturePoint min) {
        this.min = min;
    }

    public void setAvg(TemperaturePoint avg) {
        this.avg = avg;
    }

    public TemperaturePoint getMax() {
        return max;
    }

    public TemperaturePoint getMin() {
        return min;
    }

    public TemperaturePoint getAvg() {
        return avg;
    }

}
