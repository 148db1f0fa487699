/*
 * Holds one mutable weather string that reads "Undefined" until a caller sets another value.
 */
package IR.GaltaTec;

/**
 * Shot details kept beside the camera's parameters; the weather goes into each saved item's
 * extend object.
 */
public class CommonInfo {
    private String weather = "Undefined";

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
