/*
 * Holds one shared set of infrared measurement parameters. Each value has a backup copy recorded
 * by an init overload, and per-field enable flags choose which values count. Callers set a
 * baseline through an init overload, then change values through the setters, and isChanged reports
 * whether any enabled value now differs from its backup. The three-argument overload loads only
 * atmospheric temperature, wind speed and weather, and the six-argument one loads only the numeric
 * fields.
 */
package com.ixbeza.genie.intl.view.main.irparams;

import java.util.Objects;

public class IRParamSetViewModel {
    private float emissivity = 0.95f;	//发射率
    private float reflectedTemperature = 20.0f;	//反射温度
    private float atmosphericTemperature = 20.0f;	//大气温度
    private float humidity = 0.9f;	//相对湿度
    private float distance = 1.0f;	//距离
    private float externalOpticsTransmission = 1.0f;	//外部光学 穿透率
    private String windSpeed = "0.0 m/s";	//风速
    private String weather = "\u775b";  //天气

    /**
     * Baseline copies written only by the parameterized init overloads; setters never touch them,
     * so setting a different value makes isChanged true while that field is enabled.
     */
    private float bak_emissivity = 0.95f;	//发射率
    private float bak_reflectedTemperature = 20.0f;	//反射温度
    private float bak_atmosphericTemperature = 20.0f;	//大气温度
    private float bak_humidity = 0.9f;	//相对湿度
    private float bak_distance = 1.0f;	//距离
    private float bak_externalOpticsTransmission = 1.0f;	//外部光学 穿透率
    private String bak_windSpeed = "0.0 m/s";	//风速
    private String bak_weather = "\u775b";  //天气

    /**
     * Choose which fields isChanged examines and are public, so callers may switch them directly;
     * init() turns them all on and the partial overloads turn off the ones they don't load.
     */
    public boolean emissivityEnabled;
    public boolean reflectTempEnabled;
    public boolean atmosphericTempEnabled;
    public boolean humidityEnabled;
    public boolean distanceEnabled;
    public boolean externalOpticsTransmissionEnabled;
    public boolean windSpeedEnabled;
    public boolean weatherEnabled;

    private static IRParamSetViewModel instance;

    /**
     * Created on first call and then reused; since the constructor calls init(), every field
     * starts enabled with values equal to their backups, so isChanged is false at first.
     */
    public static IRParamSetViewModel getInstance(){
        if(instance == null){
            instance = new IRParamSetViewModel();
        }
        return instance;
    }

    public float getEmissivity() {
        return emissivity;
    }

    public float getReflectedTemperature() {
        return reflectedTemperature;
    }

    public float getAtmosphericTemperature() {
        return atmosphericTemperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public float getDistance() {
        return distance;
    }

    public float getExternalOpticsTransmission() {
        return externalOpticsTransmission;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWeather() {
        return weather;
    }

    /**
     * Setters store the value only: after init with emissivity 0.95, setEmissivity(0.9f) makes
     * isChanged true while emissivityEnabled holds, and setting 0.95f again makes it false.
     */
    public void setEmissivity(float value) {
        if(this.emissivity != value){
            this.emissivity = value;
        }
    }

    public void setReflectedTemperature(float value) {
        if(this.reflectedTemperature != value){
            this.reflectedTemperature = value;
        }
    }

    public void setAtmosphericTemperature(float value) {
        if(this.atmosphericTemperature != value){
            this.atmosphericTemperature = value;
        }
    }

    public void setHumidity(float value) {
        this.humidity = value;
    }

    public void setDistance(float value) {
        this.distance = value;
    }

    public void setExternalOpticsTransmission(float value) {
        this.externalOpticsTransmission = value;
    }

    public void setWindSpeed(String value) {
        this.windSpeed = value;
    }

    public void setWeather(String value) {
        this.weather = value;
    }

    private IRParamSetViewModel(){
        init();
    }

    public boolean isChanged(){
        // Checks fields in order and returns at the first enabled one that differs; floats are
        // compared exactly, so even a tiny rounding difference counts as a change.
        if(emissivityEnabled && emissivity != bak_emissivity){
            return true;
        }
        if(reflectTempEnabled && reflectedTemperature != bak_reflectedTemperature){
            return true;
        }
        if(atmosphericTempEnabled && atmosphericTemperature != bak_atmosphericTemperature){
            return true;
        }
        if(humidityEnabled && humidity != bak_humidity){
            return true;
        }
        if(distanceEnabled && distance != bak_distance){
            return true;
        }
        if(externalOpticsTransmissionEnabled && externalOpticsTransmission != bak_externalOpticsTransmission){
            return true;
        }
        // Objects.equals treats two nulls as equal and accepts a null on either side.
        if(windSpeedEnabled && !Objects.equals(windSpeed, bak_windSpeed)){
            return true;
        }
        if(weatherEnabled && !Objects.equals(weather, bak_weather)){
            return true;
        }
        return false;
    }

    /**
     * Turns every field on without touching values or backups; each other init overload calls this
     * first, then turns off what it doesn't load.
     */
    public void init(){
        emissivityEnabled = true;
        reflectTempEnabled = true;
        atmosphericTempEnabled = true;
        humidityEnabled = true;
        distanceEnabled = true;
        externalOpticsTransmissionEnabled = true;
        windSpeedEnabled = true;
        weatherEnabled = true;
    }

    /**
     * Sets each value and its backup together, so isChanged is false right after; every field is
     * enabled.
     */
    public void init(
            float cur_emissivity,	//发射率
            float cur_reflectedTemperature,	//反射温度
            float cur_atmosphericTemperature,	//大气温度
            float cur_humidity,	//相对湿度
            float cur_distance,	//距离
            float cur_externalOpticsTransmission,	//外部光学 穿透率
            String cur_windSpeed,	//风速
            String cur_weather  //天气
    ){
        init();
        this.bak_emissivity = cur_emissivity;
        this.emissivity = cur_emissivity;
        this.bak_reflectedTemperature = cur_reflectedTemperature;
        this.reflectedTemperature = cur_reflectedTemperature;
        this.bak_atmosphericTemperature = cur_atmosphericTemperature;
        this.atmosphericTemperature = cur_atmosphericTemperature;
        this.bak_humidity = cur_humidity;
        this.humidity = cur_humidity;
        this.bak_distance = cur_distance;
        this.distance = cur_distance;
        this.bak_externalOpticsTransmission = cur_externalOpticsTransmission;
        this.externalOpticsTransmission = cur_externalOpticsTransmission;
        this.bak_windSpeed = cur_windSpeed;
        this.windSpeed = cur_windSpeed;
        this.bak_weather = cur_weather;
        this.weather = cur_weather;
    }

    /**
     * Loads the six numeric values as both live value and backup, then turns off wind speed and
     * weather so whatever those hold can't make isChanged true.
     */
    public void init(
            float cur_emissivity,	//发射率
            float cur_reflectedTemperature,	//反射温度
            float cur_atmosphericTemperature,	//大气温度
            float cur_humidity,	//相对湿度
            float cur_distance,	//距离
            float cur_externalOpticsTransmission	//外部光学 穿透率
    ){
        init();
        this.bak_emissivity = cur_emissivity;
        this.emissivity = cur_emissivity;
        this.bak_reflectedTemperature = cur_reflectedTemperature;
        this.reflectedTemperature = cur_reflectedTemperature;
        this.bak_atmosphericTemperature = cur_atmosphericTemperature;
        this.atmosphericTemperature = cur_atmosphericTemperature;
        this.bak_humidity = cur_humidity;
        this.humidity = cur_humidity;
        this.bak_distance = cur_distance;
        this.distance = cur_distance;
        this.bak_externalOpticsTransmission = cur_externalOpticsTransmission;
        this.externalOpticsTransmission = cur_externalOpticsTransmission;
        this.windSpeedEnabled = false;
        this.weatherEnabled = false;
    }

    /**
     * Loads only atmospheric temperature, wind speed and weather, and turns off the five other
     * fields, which keep their earlier values and backups.
     */
    public void init(
        float cur_atmosphericTemperature,
        String cur_windSpeed,
        String cur_weather
    ){
        init();
        // A zero temperature is replaced by 293.15f, so init(0, "", null) leaves 293.15f as both
        // value and backup and keeps the current wind speed and weather.
        if(cur_atmosphericTemperature == 0)
            this.atmosphericTemperature = 293.15f;
        else
            this.atmosphericTemperature = cur_atmosphericTemperature;
        this.bak_atmosphericTemperature = this.atmosphericTemperature;
        // A null or empty string keeps the current value rather than clearing it.
        if(cur_windSpeed != null && !cur_windSpeed.isEmpty())
            this.windSpeed = cur_windSpeed;
        if(cur_weather != null && !cur_weather.isEmpty())
            this.weather = cur_weather;
        // Backups are copied after the substitutions above, so isChanged is false right after this
        // call.
        this.bak_windSpeed = this.windSpeed;
        this.bak_weather = this.weather;
        this.emissivityEnabled = false;
        this.reflectTempEnabled = false;
        this.humidityEnabled = false;
        this.distanceEnabled = false;
        this.externalOpticsTransmissionEnabled = false;
    }
}
