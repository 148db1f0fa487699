/*
 * Creation modes, Temperature and LUT, taken by the SDK constructors.
 */
package IR.ObraLin.ObraLinSDK;

public enum FileCreateMode {
    Temperature,

    LUT;

}
