package IR.ObraLin;

/**
 * 等温线模式
 */
public enum IsothermType
{
    /**
     * 默认模式
     */
    Default,
    /**
     * 高于模式：温度高于等温线设定值的像素点
     */
    Above,
    /**
     * 低于模式：温度低于等温线设定值的像素点
     */
    Below,
}
