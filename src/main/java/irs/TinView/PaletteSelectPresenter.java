/*
 * A process-wide singleton that passes palette choices to registered listeners and renders palette
 * previews from one IR frame. setIRFrame must receive a non-null adapter and frame before
 * getPreviewImage can return anything. dispose drops the adapter, the frame, the cached scaled
 * frame and the name listener, but keeps the drawable listener. getPreviewImage takes an AD range
 * from either the adapter's temperature scale or the frame's extreme points. It scales the frame
 * down once, caches it, and paints it with the chosen palette into a new bitmap.
 */
package irs.TinView;

import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;
import IR.TelroNo.PaletteChangedListener;
import IR.TelroNo.PaletteDrawableChangedListener;
import IR.GaltaTec.IRAdapter;
import IR.GaltaTec.TemperaturePoint;
import IR.Rensabex.IRFrameJNI;

import android.graphics.Bitmap;

import com.SR.UltraPixelHelper;
import com.ixbeza.ir.vision.IRFrame;

import irs.ThermalDI.PaletteDrawableData;

import java.lang.ref.WeakReference;

public class PaletteSelectPresenter {
    private static PaletteSelectPresenter instance;
    private PaletteChangedListener listener;
    private PaletteDrawableChangedListener paletteDrawableChangedListener;
    private IRFrame irFrame;
    private WeakReference<IRFrame> rfIRFrame;
    private IRAdapter irAdapter;
    private WeakReference<IRAdapter> rfIRAdapter;
    private int[][] frame;
    /**
     * Created lazily on the first call, without locking.
     */
    public static PaletteSelectPresenter getInstance(){
        if(instance == null){
            instance = new PaletteSelectPresenter();
        }
        return instance;
    }

    /**
     * Each listener kind holds one listener, and registering again replaces the previous one.
     */
    public void register(PaletteDrawableChangedListener listener){
        paletteDrawableChangedListener = listener;
    }
    public void setPalette(PaletteDrawableData data){
        if(paletteDrawableChangedListener != null && data != null){
            paletteDrawableChangedListener.onPaletteDrawableChanged(data);
        }
    }
    public void register(PaletteChangedListener listener){
        this.listener = listener;
    }

    public void setPalette(String color){
        if(listener != null && color != null){
            listener.onPaletteChanged(color);
        }
    }

    /**
     * When either argument is null, the references stored earlier are kept unchanged.
     */
    public void setIRFrame(IRAdapter irAdapter,IRFrame irFrame){
        if(irFrame == null) {
            return;
        }
        if(irAdapter == null) {
            return;
        }
        this.rfIRFrame = new WeakReference<IRFrame>(irFrame);
        this.irFrame = rfIRFrame.get();
        this.rfIRAdapter = new WeakReference<IRAdapter>(irAdapter);
        this.irAdapter = rfIRAdapter.get();
    }
    public void dispose(){
        irFrame = null;
        // The WeakReferences are still null if setIRFrame never stored references, so they are
        // cleared only when set.
        if(rfIRFrame != null) rfIRFrame.clear();
        irAdapter = null;
        if(rfIRAdapter != null) rfIRAdapter.clear();
        listener = null;
        // Clearing the cached frame makes the next preview rescale from whatever frame is set
        // next.
        frame = null;
    }
    public WeakReference<Bitmap> getPreviewImage(String paletteName){
        if(irAdapter == null || irFrame == null){
            return null;
        }
        int paletteMax = 0;
        int paletteMin = 0;
        // With temperature enabled, the range comes from the scale and is converted to AD values.
        // Otherwise it comes straight from the frame's hottest and coldest points.
        if(irAdapter.isTemperatureEnable()){
            float temperatureMax = irAdapter.getScaleMax();
            float temperatureMin = irAdapter.getScaleMin();
            int scaleLock = irAdapter.getPaletteMinScale();
            switch (irAdapter.getScaleMode()){
                case Auto:
                {
                    // widen the range around its middle to the minimum scale
                    if(temperatureMax - temperatureMin < scaleLock){
                        // Example: max 30, min 28 and scaleLock 10 give mid 29 and a range of
                        // 24..34. Because scaleLock / 2 is integer division, a scaleLock of 9
                        // widens the range by only 8.
                        float mid = (temperatureMax+temperatureMin)/2;
                        temperatureMax = mid + scaleLock / 2;
                        temperatureMin = mid - scaleLock / 2;
                    }
                    break;
                }
                default:
                    break;
            }
            paletteMax = irAdapter.TemperatureToAD(temperatureMax);
            paletteMin = irAdapter.TemperatureToAD(temperatureMin);

        }else {
            // points[0] supplies the upper bound and points[1] the lower bound.
            TemperaturePoint[] points = irFrame.getMaxMinTemperaturePoint(irAdapter);
            if (points == null) {
                return null;
            }
            paletteMax = points[0].getAdValue();
            paletteMin = points[1].getAdValue();
        }
        Palette palette = Palettes.getByPaletteName(paletteName);
        if(palette == null){
            // Unknown palette names fall back to "Iron".
            palette = Palettes.getByPaletteName("Iron");
        }
        int[] paletteValues = palette.getColors();
        Bitmap bitmap;
        // The scaled frame is cached across calls, so later previews for other palettes reuse it
        // until dispose.
        if(frame == null){
            int width = irFrame.getWidth();
            int height = irFrame.getHeight();
            if(200 < width){
                int scalaWidth = 200;
                // Keeps the aspect ratio at a width of 200. For example, 384×288 becomes 200×150.
                int scalaHeight = scalaWidth * height / width;
                int[][] destFrame = new int[scalaWidth][scalaHeight];
                int result = UltraPixelHelper.getInstance().zoom(irFrame.values, destFrame);
                // A non-zero zoom result returns null with frame still unset, so the next call
                // tries the scaling again.
                if(result != 0){
                    return null;
                }
                frame = destFrame;
            }else{
                frame = irFrame.values;
            }
        }
        if(frame == null){
            return null;
        }
        // frame is indexed [x][y], so its length is the bitmap width and frame[0].length is the
        // height.
        bitmap = Bitmap.createBitmap(frame.length, frame[0].length, Bitmap.Config.ARGB_8888);
        IRFrameJNI.getInstance().GetImageWithMaxMin(bitmap, frame, paletteValues, paletteMax, paletteMin);
        // After return, only this weak reference holds the bitmap, so the caller must take a
        // strong reference before it is collected.
        return new WeakReference<Bitmap>(bitmap);
    }
}
