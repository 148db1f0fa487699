package IR.GaltaTec;

/**
 * Units that TemperatureConvert can show.
 */
public enum TemperatureType{
    Celsiur,//摄氏度
    Kelvin,//开尔文
    Fahrenheit//华氏温度
}
