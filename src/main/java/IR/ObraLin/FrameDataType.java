/*
 * Selects which grid a FrameData constructor fills: AD integers or temperature floats.
 */
package IR.ObraLin;

public enum FrameDataType {
    AD,
    TEMPERATURE
}
