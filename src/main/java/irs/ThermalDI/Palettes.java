/*
 * Keeps one process-wide registry of palettes keyed by palette name. The static initializer fills
 * it once: three built-in palettes from raw resources first, then any palette files found in a
 * Palettes folder under the app folder on the SD card. Lookups and listing read the map directly
 * and hand out the shared instances.
 */
package irs.ThermalDI;

import android.content.res.Resources;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.SDCardUtil;

import irs.TinView.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Palettes {

    public static final String SYS_PALETTE_GREY = "Grey";
    public static final String SYS_PALETTE_IRON = "Iron";
    public static final String SYS_PALETTE_YELLOW = "Yellow";

    private static final String PalettesFolder = "Palettes";

    /**
     * Keyed by the name read from each palette's [name] section, not by its file or resource name.
     */
    private static Map<String, Palette> _Palettes;

    static {
        _Palettes = new HashMap<String, Palette>();
        init();
    }

    private static void init() {
        initSysPalettes();

        Resources resources = GenieApplication.getContext().getResources();
        String appFolderRelPath = resources.getString(R.string.app_folder);
        // compose app related sd card folder
        String internalSdPath = SDCardUtil.getSDCardPath();
        String appFolderAbsPath = SDCardUtil.combinePath(internalSdPath, appFolderRelPath);
        // create app related folder if it does not exist
        if (SDCardUtil.createFolder(appFolderAbsPath)) {
            // compose palette folder
            String appPaletteFolderAbsPath = SDCardUtil.combinePath(appFolderAbsPath, PalettesFolder);
            // create palettes folder if it does not exist
            if (SDCardUtil.createFolder(appPaletteFolderAbsPath)) {
                // get all palettes files from palettes folder
                List<File> paletteFiles = SDCardUtil.getFiles(appPaletteFolderAbsPath, false);
                if (paletteFiles != null) {
                    // add all palettes to global palettes
                    for (int i = 0; i < paletteFiles.size(); i++) {
                        // Each file in the folder is parsed as a palette whatever its extension.
                        Palette p = new Palette(paletteFiles.get(i).getPath());
                        // Names already present are skipped, so built-in palettes win over SD card
                        // files of the same name, and among files the first one listed keeps the
                        // name.
                        if (!isPaletteExist(p.getName())) {
                            _Palettes.put(p.getName(), p);
                        }
                    }
                }
            }
        }
    }

    // initialize system palettes
    private static void initSysPalettes() {
        // An IOException while closing a stream ends the sequence, so the remaining built-in
        // palettes are not loaded.
        try {

            Resources resources = GenieApplication.getContext().getResources();
            InputStream inputStream;
            Palette palette;

            inputStream = resources.openRawResource(R.raw.grey);
            palette = new Palette(inputStream);
            // The key is whatever name the resource declares; the SYS_PALETTE constants only find
            // these palettes if the resource names match them.
            _Palettes.put(palette.getName(), palette);
            inputStream.close();

            inputStream = resources.openRawResource(R.raw.iron);
            palette = new Palette(inputStream);
            _Palettes.put(palette.getName(), palette);
            inputStream.close();

            inputStream = resources.openRawResource(R.raw.yellow);
            palette = new Palette(inputStream);
            _Palettes.put(palette.getName(), palette);
            inputStream.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the shared instance held in the map, or null for an unknown name; the Palette copy
     * constructor gives a copy with its own colour array.
     */
    public static Palette getByPaletteName(String paletteName) {
        if (isPaletteExist(paletteName)) {
            return _Palettes.get(paletteName);
        } else {
            return null;
        }
    }

    /**
     * Order follows HashMap iteration, so it is not fixed and need not match load order.
     */
    public static Palette[] getAllPalettes() {
        Palette[] paletteArray = new Palette[_Palettes.size()];
        int index = 0;
        Iterator entries = _Palettes.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            paletteArray[index++] = (Palette) entry.getValue();
        }

        return paletteArray;
    }

    /**
     * Returns a boxed Boolean; a null name is looked up like any other key.
     */
    public static Boolean isPaletteExist(String paletteName) {
        return _Palettes.containsKey(paletteName);
    }
}
