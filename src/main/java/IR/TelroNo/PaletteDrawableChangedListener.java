/*
 * Callback receiving the drawable data of a newly chosen palette.
 */
package IR.TelroNo;

import irs.ThermalDI.PaletteDrawableData;

public interface PaletteDrawableChangedListener {
	public void onPaletteDrawableChanged(PaletteDrawableData drawableData);
}
