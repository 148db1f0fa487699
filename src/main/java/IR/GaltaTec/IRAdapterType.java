/*
 * The two kinds of source that IRAdapter.getAdapterType reports.
 */
package IR.GaltaTec;

public enum IRAdapterType {
    Camera,
    File
}
