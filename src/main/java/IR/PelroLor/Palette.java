/*
 * Wraps a parsed PaletteFile. Its colors, marker color, name and color count are copied at
 * construction, while the isotherm colors are read from the file on each call. getColors returns
 * either the original array or a reversed copy, depending on the inverted flag. The image builders
 * stack one horizontal band per color with the last color at the top. The static builders hand the
 * bitmap to the PelroLorJNI native calls.
 */
package IR.PelroLor;

import IR.ObraLin.IsothermType;
import IR.Rensabex.PelroLorJNI;

import android.graphics.Bitmap;

import java.io.InputStream;

public class Palette {
	private PaletteFile _paletteFile;

	private int[] colors;
	private int markerColor;
	private String name;
	private int noOfColors;
	private int isotherm_above;
	private int isotherm_below;
	/**
	 * Reversed copy of colors. It is built on the first getColors call made while inverted and
	 * reused after that.
	 */
	private int[] invertedColors = null;
	private boolean inverted = false;

	/**
	 * Shares the source's PaletteFile but gets its own colors array. inverted and invertedColors
	 * start at their field defaults here.
	 */
	public Palette(Palette palette) {
		_paletteFile = palette._paletteFile;
		colors = palette.colors.clone();
		markerColor = palette.markerColor;
		name = palette.name;
		noOfColors = palette.noOfColors;
	}

	public Palette(InputStream inputStream) {
		_paletteFile = new PaletteFile(inputStream);
		// Cloned so that writes to this palette's array do not reach the PaletteFile's array.
		colors = _paletteFile.getColors().clone();
		markerColor = _paletteFile.getMarkerColor();
		name = _paletteFile.getName();
		noOfColors = _paletteFile.getNoOfColors();
	}

	public Palette(String filename) {
		_paletteFile = new PaletteFile(filename);
		colors = _paletteFile.getColors().clone();
		markerColor = _paletteFile.getMarkerColor();
		name = _paletteFile.getName();
		noOfColors = _paletteFile.getNoOfColors();
	}

	/**
	 * 
	 * @return Inverted of True: Palette is inverted.
	 */
	public boolean isInverted() {
		return inverted;
	}

	/**
	 * Set palette to inverted
	 * 
	 * @param inverted
	 *            True: invert the displaying palette colors
	 */
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public int getMarkerColor() {
		return markerColor;
	}

	public String getName() {
		return name;
	}

	/**
	 * 
	 * @return Array of colors, reversed when the palette is inverted.
	 */
	public int[] getColors() {
		if (isInverted()) {
			// Example: colors {A, B, C} gives invertedColors {C, B, A}.
			if (invertedColors == null) {
				int size = colors.length;
				invertedColors = new int[size];
				for (int i = 0; i < size; i++)
					invertedColors[i] = colors[size - i - 1];
			}
			return invertedColors;
		} else {
			return colors;
		}
	}

	/**
	 * 
	 * @return Isotherm color for above temperature exceeding
	 */
	public int getIsotherm_above() {
		// Read from the backing PaletteFile rather than from a copied field.
		return _paletteFile.getIsotherm_above();
	}

	/**
	 * 
	 * @return Isotherm color for below temperature exceeding
	 */
	public int getIsotherm_below() {
		return _paletteFile.getIsotherm_below();
	}

	public Bitmap makeImage(int width, int height) {
		int noOfColors = this.noOfColors;
		// Example: height 100 with 10 colors gives rowHeight 10 and a 100-pixel bitmap. With 256
		// colors, 100/256 is 0 and is raised to 1, so the bitmap is 256 pixels tall, not 100.
		int rowHeight = height / noOfColors;
		if (rowHeight == 0)
			rowHeight = 1;

		Bitmap image = Bitmap.createBitmap(width, rowHeight * noOfColors,
				Bitmap.Config.ARGB_8888);

		// Uses getColors so that an inverted palette draws its reversed order.
		int[] colors = this.getColors();

		for (int row = 0; row < this.noOfColors; row++) {
			for (int r = 0; r < rowHeight; r++) {
				for (int i = 0; i < width; i++) {
					try {
						// Row 0 takes the last color, so the first color ends up at the bottom.
						image.setPixel(i, row * rowHeight + r,
								colors[this.noOfColors - 1 - row]);
					} catch (Exception ex) {
						// array out
						return null;
					}

				}
			}
		}

		return image;
	}

	public static Bitmap makePaletteImage(Palette palette) {
		if (palette != null) {
			int noOfColors = palette.noOfColors;
			// Fixed nominal size. rowHeight is then at least 1, and the final height is rowHeight
			// times the color count.
			int width = 100;
			int height = 100;
			int rowHeight = height / noOfColors;
			if (rowHeight == 0)
				rowHeight = 1;

			Bitmap bitmap = Bitmap.createBitmap(width, rowHeight * noOfColors,
					Bitmap.Config.ARGB_8888);

			PelroLorJNI.getInstance().ToImage(bitmap, palette.getColors(),
					rowHeight);

			return bitmap;
		}
		return null;
	}

	public static Bitmap makePaletteImage(Palette palette, IsothermType itype,
			float iva) {
		if (palette != null) {
			int noOfColors = palette.noOfColors;
			int width = 100;
			int height = 100;
			int rowHeight = height / noOfColors;
			if (rowHeight == 0)
				rowHeight = 1;

			Bitmap bitmap = Bitmap.createBitmap(width, rowHeight * noOfColors,
					Bitmap.Config.ARGB_8888);
			// Isotherm mode code passed to the native call: 1 for Above, 2 for Below, and 0 for
			// any other type.
			int t = 0;
			switch (itype) {
			case Above:
				t = 1;
				break;
			case Below:
				t = 2;
				break;
			default:
				break;
			}
			// Passes both isotherm colors on every call, together with the threshold value iva and
			// the mode code.
			PelroLorJNI.getInstance().ToIsothermImage(bitmap,
					palette.getColors(), rowHeight, iva,
					palette.getIsotherm_above(), palette.getIsotherm_below(),
					t);

			return bitmap;
		}
		return null;
	}

}
