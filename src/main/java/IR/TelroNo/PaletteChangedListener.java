/*
 * Callback receiving the name of a newly chosen palette.
 */
package IR.TelroNo;

public interface PaletteChangedListener {
	public void onPaletteChanged(String name);
}
