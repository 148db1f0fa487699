package IR.PelroLor;

import android.content.res.Resources;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.TinView.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Palettes {

	/**
	 * Shared static list filled once in the static block; order follows rids.
	 */
	private static List<Palette> _Palettes = new ArrayList<Palette>();
	private static final String PalettesFolder = "Palettes";

	/**
	 *  Palette name : Grey
	 */
	public static final String SYS_PALETTE_GREY = "Grey";
	/**
	 *  Palette name : Iron
	 */
	public static final String SYS_PALETTE_IRON = "Iron";
	/**
	 *  Palette name : Rain900
	 */
	public static final String SYS_PALETTE_RAIN900 = "Rain900";
	/**
	 *  Palette name : Yellow
	 */
	public static final String SYS_PALETTE_YELLOW = "Yellow";

	/**
	 * Palette used by default
	 */
	public static Palette DefaultPalette;
	static {
		// Loading must finish before lookup, otherwise DefaultPalette would be null.
		init();
		DefaultPalette = Palettes.getByPaletteName(SYS_PALETTE_IRON);
	}
	private static void init() {
		initSysPalettes();
	}

	private static void initSysPalettes() {
		try {
			int[] rids = { R.raw.grey, R.raw.inverted_grey,
					R.raw.iron, R.raw.rainbow, R.raw.grey10,
					R.raw.greyred, R.raw.midgrey, R.raw.yellow, R.raw.rain,
					R.raw.rain10, R.raw.blue, R.raw.glowbow, R.raw.medical,
					R.raw.midgreen, 
					R.raw.live
					 };
			// Needs the application context to exist when this class is first loaded.
			Resources resources = GenieApplication.getContext().getResources();

			for (int i = 0; i < rids.length; i++) {
				InputStream inputStream = resources.openRawResource(rids[i]);
				Palette palette = new Palette(inputStream);
				// the second resource is shown as an inverted palette
				if (i == 1) {
					palette.setInverted(true);
				}
				_Palettes.add(palette);
				// An IOException stops loading, keeping only palettes added so far.
				inputStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param paletteName : Name of palette
	 * @return Palette with the given name, or null if none
	 */
	public static Palette getByPaletteName(String paletteName) {
		for (int index = 0; index < _Palettes.size(); index++) {
			// Name match ignores case; the first match in load order wins. A palette with null
			// name throws NullPointerException.
			if (_Palettes.get(index).getName().equalsIgnoreCase(paletteName)) {
				return _Palettes.get(index);
			}
		}
		return null;
	}

	/**
	 * 
	 * @return All loaded palettes
	 */
	public static Palette[] getAllPalettes() {
		// A new array each call, but the Palette objects are shared, so setInverted on one changes
		// it for everyone.
		Palette[] palettes = new Palette[_Palettes.size()];
		for (int index = 0; index < _Palettes.size(); index++) {
			palettes[index] = _Palettes.get(index);
		}
		return palettes;
	}
	/**
	 * Check palette name to know if exist.
	 */
	public static Boolean isPaletteExist(String paletteName) {
		for (int i = 0; i < _Palettes.size(); i++) {
			if (_Palettes.get(i).getName().equalsIgnoreCase(paletteName))
				return true;
		}
		return false;
	}

}
