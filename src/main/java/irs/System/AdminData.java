/*
 * Holds, in a single lazily created instance, the IR measurement parameters, the chosen palette
 * and a cache of region markers. Each camera stores them in its own SharedPreferences files, named
 * by serial number plus "-IRParam" and "-ROI". load fills the fields and the marker cache from
 * those files, save rebuilds the cache from live markers and writes it back, and resetSettings
 * writes defaults. synIRAnalyzeView replays whatever the cache holds, so load or save must run
 * first for the markers to match the camera.
 */
package irs.System;

import IR.TelroNo.IRAnalyzeView;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Business.SetHandler;
import irs.ThermalDI.PaletteDrawableData;
import irs.TinView.R;

import java.util.ArrayList;
import java.util.List;

public class AdminData {
    public static final float DEFAULT_EMISSIVITY = 0.95f;
    public static final float DEFAULT_REFTEMPERATURE = 293.15f;
    public static final float DEFAULT_ATMOSPHERICTEMPERATURE = 293.15f;
    public static final float DEFAULT_HUMIDITY = 0.8f;
    public static final float DEFAULT_DISTANCE = 1.0f;
    public static final float DEFAULT_EXTERNALOPTICSTRANSMISSION = 1.0f;

    /**
     * These public fields are filled only by load and resetSettings; saveParams reads from the
     * adapter instead and leaves them unchanged.
     */
    public float emissivity;
    public float reflectedTemperature;
    public float atmosphericTemperature;
    public float humidity;
    public float distance;
    public float externalOpticsTransmission;

    /**
     * Cache of parsed markers; load, save and resetSettings each clear it before refilling it.
     */
    private List<MarkerObject> markerList = new ArrayList<MarkerObject>();
    private static AdminData instance = null;

    /**
     * Stays "Iron" until load reads a stored name or savePalette sets one.
     */
    private String paletteName = "Iron";

    /**
     * Only savePaletteDrawable replaces this value; load does not restore it from storage.
     */
    private PaletteDrawableData paletteDrawableData = new PaletteDrawableData(R.drawable.add3,3,"铁红");
    public void synIRAnalyzeView(IRAnalyzeView irAnalyzeView) {
        // After load, markers are added as rectangles, then points, then lines; after save, they
        // follow the order of the list given to save.
        for (int i = 0; i < markerList.size(); i++) {
            MarkerObject object = markerList.get(i);
            irAnalyzeView.addMarker(object.type, object.sPoint, object.ePoint, object.name);
        }
    }

    public String getPaletteName() {
        return paletteName;
    }

    public PaletteDrawableData getPaletteDrawableData() {
        return paletteDrawableData;
    }

    public static AdminData getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new AdminData();
        }
        return instance;
    }

    private AdminData() {
    }

    public void savePalette(IRCameraAdapter adapter, String paletteName) {
        //保存配置信息
        SharedPreferences roiIdnf = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-ROI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = roiIdnf.edit();
        editor.putString("Palette", paletteName);
        editor.commit();
        this.paletteName = paletteName;
    }
    public void savePaletteDrawable(IRCameraAdapter adapter, PaletteDrawableData paletteDrawableData) {
        // Unlike savePalette, this leaves paletteName unchanged; getPaletteName reflects the
        // drawable's title only after the next load.
        this.paletteDrawableData = paletteDrawableData;
        //保存配置信息
        SharedPreferences roiIdnf = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-ROI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = roiIdnf.edit();
        editor.putString("Palette", paletteDrawableData.getTitleName());
        editor.commit();
    }
    public void saveParams(IRCameraAdapter adapter) {
        //保存配置信息
        SharedPreferences preferences = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-IRParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Values come from the adapter's current settings, so the adapter must already hold what
        // is to be persisted.
        editor.putFloat("Emissivity", adapter.getEmissivity());
        editor.putFloat("RefTemperature", adapter.getReflectedTemperature());
        editor.putFloat("AtmosphericTemperature", adapter.getAtmosphericTemperature());
        editor.putFloat("Humidity", adapter.getRelativeHumidity());
        editor.putFloat("Distance", adapter.getDistance());
        editor.putFloat("ExOpticsTransmission", adapter.getExternalOpticsTransmission());
        editor.commit();
    }

    private void loadParams(IRCameraAdapter adapter) {
        //读取配置信息
        SharedPreferences preferences = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-IRParam", Context.MODE_PRIVATE);
        // Any key not stored yet falls back to its DEFAULT_ constant.
        emissivity = preferences.getFloat("Emissivity", DEFAULT_EMISSIVITY);
        reflectedTemperature = preferences.getFloat("RefTemperature", DEFAULT_REFTEMPERATURE);
        atmosphericTemperature = preferences.getFloat("AtmosphericTemperature", DEFAULT_ATMOSPHERICTEMPERATURE);
        humidity = preferences.getFloat("Humidity", DEFAULT_HUMIDITY);
        distance = preferences.getFloat("Distance", DEFAULT_DISTANCE);
        externalOpticsTransmission = preferences.getFloat("ExOpticsTransmission", DEFAULT_EXTERNALOPTICSTRANSMISSION);
    }

    /**
     * With a null adapter, nothing is loaded and the cached values stay as they are.
     */
    public void load(IRCameraAdapter adapter) {

        if (adapter != null) {
            // The super-resolution value is set to 2 only when both the adapter and SetHandler
            // report super resolution on.
            if(adapter.isSuperResolutionEnabled() && SetHandler.getInstance().isSuperResolutionOn()){
                adapter.setSuperResolutionValue(2);
            }
        }
        if (adapter == null) {
            return;
        }
        loadParams(adapter);
        // Clearing first keeps repeated loads from duplicating markers.
        markerList.clear();
        //读取配置信息
        SharedPreferences preferences = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-ROI", Context.MODE_PRIVATE);
        if (preferences != null) {
            paletteName = preferences.getString("Palette", "Iron");
            String Rect = preferences.getString("Rect", null);
            String Spot = preferences.getString("Spot", null);
            String Line = preferences.getString("Line", null);

            if (Rect != null) {
                // Entries are comma-separated, and each entry is name#sx#sy#ex#ey. An empty stored
                // string, as written by save or resetSettings, splits to [""], which toObject
                // rejects because it has 1 field instead of 5, so no marker is added.
                String[] array = Rect.split(",");
                for (int i = 0; i < array.length; i++) {
                    MarkerObject object = MarkerObject.toObject(array[i], MarkerType.Rectangle);
                    if (object != null) {
                        markerList.add(object);
                    }
                }
            }
            if (Spot != null) {
                String[] array = Spot.split(",");
                for (int i = 0; i < array.length; i++) {
                    MarkerObject object = MarkerObject.toObject(array[i], MarkerType.Point);
                    if (object != null) {
                        markerList.add(object);
                    }
                }
            }
            if (Line != null) {
                String[] array = Line.split(",");
                for (int i = 0; i < array.length; i++) {
                    MarkerObject object = MarkerObject.toObject(array[i], MarkerType.Line);
                    if (object != null) {
                        markerList.add(object);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the cache from the given markers and overwrites all three marker keys. For example,
     * two rectangles and one point give Rect "A#1#2#3#4,B#5#6#7#8", Spot "C#9#9#9#9" and Line "".
     */
    public void save(IRCameraAdapter adapter, List<Marker> list) {
        markerList.clear();
        //保存配置信息
        SharedPreferences preferences = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-ROI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String rect = "";
        String spot = "";
        String line = "";

        // An empty list skips the loop, so three empty strings are written and the stored markers
        // are cleared.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MarkerObject object = MarkerObject.toObject(adapter, list.get(i));
                markerList.add(object);
                switch (object.type) {
                    case Rectangle:
                        rect += object.toString() + ",";
                        break;
                    case Point:
                        spot += object.toString() + ",";
                        break;
                    case Line:
                        line += object.toString() + ",";
                        break;
                }
            }
            if (!TextUtils.isEmpty(rect)) {
                // Each entry was appended with a trailing comma; the last one is removed so that
                // split does not yield an empty final field.
                rect = rect.substring(0, rect.length() - 1);
            }
            if (!TextUtils.isEmpty(spot)) {
                spot = spot.substring(0, spot.length() - 1);
            }
            if (!TextUtils.isEmpty(line)) {
                line = line.substring(0, line.length() - 1);
            }
        }

        editor.putString("Rect", rect);
        editor.putString("Spot", spot);
        editor.putString("Line", line);
        editor.commit();
    }

    public void resetSettings(IRCameraAdapter adapter) {
        // The cache is cleared even with a null adapter, but the stored values change only when an
        // adapter is given.
        markerList.clear();
        if (adapter != null) {
            emissivity = DEFAULT_EMISSIVITY;
            reflectedTemperature = DEFAULT_REFTEMPERATURE;
            atmosphericTemperature = DEFAULT_ATMOSPHERICTEMPERATURE;
            humidity = DEFAULT_HUMIDITY;
            distance = DEFAULT_DISTANCE;
            externalOpticsTransmission = DEFAULT_EXTERNALOPTICSTRANSMISSION;
            //保存配置信息
            SharedPreferences preferences = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-IRParam", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat("Emissivity", emissivity);
            editor.putFloat("RefTemperature", reflectedTemperature);
            editor.putFloat("AtmosphericTemperature", atmosphericTemperature);
            editor.putFloat("Humidity", humidity);
            editor.putFloat("Distance", distance);
            editor.putFloat("ExOpticsTransmission", externalOpticsTransmission);
            editor.commit();

            // Only the marker keys are emptied; the stored "Palette" key and the palette fields
            // are left as they are.
            SharedPreferences roiIdnf = GenieApplication.getContext().getSharedPreferences(adapter.getSerialNumber() + "-ROI", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = roiIdnf.edit();
            editor1.putString("Rect", "");
            editor1.putString("Spot", "");
            editor1.putString("Line", "");
            editor1.commit();
            adapter.clearMarkers();
        }
    }
}
