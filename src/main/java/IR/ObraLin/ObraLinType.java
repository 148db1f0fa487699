/*
 * The file kinds an ObraLin reports; Invalid stays until a subclass constructor sets another.
 */
package IR.ObraLin;

public enum ObraLinType {
    Invalid,
    IR_IRS, IR_JPG
}
