/*
 * Looks up Android resources by id through one shared instance whose Resources object comes from
 * the Context passed to init, with the static getters forwarding to private lookups on that
 * instance. Each lookup returns a fixed fallback instead of throwing when init has not supplied
 * Resources or the platform call fails: 0 for dimensions, null for integers and string arrays,
 * "Undefined String" for strings, and red for colors. A separate method renders SVG markup into a
 * bitmap.
 */
package com.ixbeza.xframe.infras.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * * @Description: 资源管理
 */


public class ResourcesUtil {

    private static ResourcesUtil instance;
    private Resources resources;
    /**
     * Creates the shared instance lazily on first call; it holds no Resources until init is called
     * on it, so every getter returns its fallback before then.
     */
    public static ResourcesUtil getInstance() {
        if (instance == null) {
            instance = new ResourcesUtil();
        }
        return instance;
    }

    public static float getDimension(int resId){
        return getInstance().getResourceDimension(resId);
    }

    public static Integer getInteger(int resId) {
        return getInstance().getResourceInteger(resId);
    }

    public static String getString(int resId) {
        return getInstance().getResourcesString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getInstance().getResourcesString(resId, formatArgs);
    }

    public static int getColor(int resId){
        return getInstance().getResourcesColor(resId);
    }

    public static String[] getStringArray(int resId){
        return getInstance().getStringArray0(resId);
    }

    /**
     * A null Context is ignored and leaves any earlier Resources in place, so lookups keep falling
     * back until a non-null Context arrives.
     */
    public void init(Context c) {
        if (c != null) {
            resources = c.getResources();
        }
    }

    private float getResourceDimension(int resId){
        try {
            if (resources != null) {
                // The platform call returns the dimension converted to pixels for the current
                // display metrics.
                return resources.getDimension(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    private Integer getResourceInteger(int resId) {
        try {
            if (resources != null) {
                return resources.getInteger(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String[] getStringArray0(int resId){
        try {
            if (resources != null) {
                return resources.getStringArray(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getResourcesString(int resId) {
        try {
            if (resources != null) {
                return resources.getString(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Undefined String";
    }

    private String getResourcesString(int resId, Object... formatArgs) {
        try {
            if (resources != null) {
                return resources.getString(resId, formatArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Undefined String";
    }

    
    private int getResourcesColor(int resId){
        try {
            if (resources != null) {
                // Passing a null theme resolves the color without any theme attributes.
                return resources.getColor(resId, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.RED;
    }

    //svg
    public Bitmap convertSVGStringToBitmap(String svgString) {
        try {
            // Draws onto a fixed 100 by 100 pixel canvas whatever size the SVG declares; this
            // bitmap is returned only after rendering finishes.
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); // Create new transparent Bitmap
            Canvas canvas = new Canvas(bitmap);
            SVG svg = SVG.getFromString(svgString);
            svg.renderToCanvas(canvas);
            return bitmap;
        } catch (SVGParseException e) {
            // Only parse failures are caught here, so malformed markup yields null rather than an
            // exception.
            return null;
        }
    }
}
