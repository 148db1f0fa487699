/*
 * Scale modes, stored as integers 1 to 3 by ScaleModeConvert.
 */
package IR.GaltaTec;

public enum ScaleMode {
    Fixed,
    Auto,
    Intelligent
}
