/*
 * Holds app-wide settings read from resources when the singleton is first built: app name, vendor
 * id, auto-update flag and gallery thumbnail size. It also parses an OEM configuration from the
 * asset file oem.json with Gson, loaded lazily. getOemConfig reaches the context through
 * getInstance, so its first call also builds the settings.
 */
package irs.Business;

import android.content.Context;
import android.util.Size;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.google.gson.Gson;

import irs.Oem.OemConfig;
import irs.TinView.R;

import java.io.IOException;
import java.io.InputStream;

public class AppConfig {
    public static final String IRUSB = "IRUSB";
    public static final String IRUSB_SEEK = "IRUSB_Seek";
    public static final String IRUSB_UVC = "IRUSB_UVC";

    private static AppConfig instance;
    private static OemConfig oemConfig;

    /**
     * Construction needs GenieApplication's context to be available already.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static OemConfig getOemConfig() {
        if (oemConfig == null) {
            getOemConfigFromAssets();
        }
        return oemConfig;
    }

    /**
     * The whole asset is read in one read call sized by available(). On IOException the trace is
     * printed and oemConfig stays null, so the next getOemConfig call tries again.
     */
    private static void getOemConfigFromAssets() {
        try {
            InputStream is = getInstance().context.getAssets().open("oem.json");
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);

            is.close();

            // Decodes the bytes with the platform default charset.
            String json = new String(buffer);

            Gson gson = new Gson();
            oemConfig = gson.fromJson(json, OemConfig.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These initial values are replaced in the constructor by the pixel sizes of the gallery item
     * dimension resources.
     */
    private int thumbnailWidth = 192;
    private int thumbnailHeight = 256;
    private Context context;

    private String appName;
    private String vendorId;
    private boolean autoUpdate;


    private AppConfig() {
        context = GenieApplication.getContext();
        appName = context.getResources().getString(R.string.app_name);
        vendorId = context.getResources().getString(R.string.vendor_id);
        autoUpdate = context.getResources().getBoolean(R.bool.auto_updates);
        thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_width);
        thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_height);
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getAppName() {
        return appName;
    }


    /**
     * Returns a new Size on each call, with width from gallery_item_width and height from
     * gallery_item_height.
     */
    public Size getThumbnailSize() {
        return new Size(thumbnailWidth, thumbnailHeight);
    }
}
