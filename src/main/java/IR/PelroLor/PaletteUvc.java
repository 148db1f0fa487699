/*
 * A Palette loaded from a file that also carries a drawable, set separately through setDrawable.
 * Its static makePaletteImage hides Palette's version and returns the drawable's bitmap instead of
 * drawing color bands.
 */
package IR.PelroLor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PaletteUvc extends Palette {
	private Drawable drawable;

	public PaletteUvc(String filename) {
		super(filename);

	}

	/**
	 * The argument must be a PaletteUvc whose drawable is a BitmapDrawable, or the casts throw.
	 */
	public static Bitmap makePaletteImage(Palette palette) {

		return ((BitmapDrawable) ((PaletteUvc) palette).getDrawable())
				.getBitmap();
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return this.drawable;
	}
}
