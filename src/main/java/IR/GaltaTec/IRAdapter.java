/*
 * Abstract base for an infrared image source, whose subclasses supply frames, sizes, a factory
 * lookup table and palette and scale settings. The base keeps a table that maps each raw AD value
 * to a temperature. initProperties fills it with the identity, and updateLUT swaps in the factory
 * table, corrected through Planck, whenever emissivity or environment values change.
 * TemperatureToAD binary-searches that table for the reverse mapping. The class also holds
 * markers, one isotherm item and frame listeners, and draws a palette legend onto a bitmap.
 */
package IR.GaltaTec;

import IR.ObraLin.Isotherm;
import IR.ObraLin.IsothermItem;
import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;
import IR.Rensabex.Planck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.BitmapUtil;
import com.ixbeza.xframe.infras.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class IRAdapter {
    /**
     * One table entry per AD value. updateLUT reads the factory table's entry at this size minus
     * one, so that table needs at least this many entries.
     */
    public static final int LUT_SIZE = 65536;

    protected float[] _LUT;

    /**
     * Created by the first AddFrameChangedListener call, so it is null until then.
     */
    private ArrayList<FrameChangedListener> _FrameChangedListeners = null;

    protected List<Marker> markers;

    public abstract IRAdapterType getAdapterType();

    public abstract int getFrameCount();

    public abstract int getFrameIndex();

    public abstract void setFrameIndex(int frameIndex);

    public abstract IRFrame getFrame(int frameIndex);

    public abstract IRFrame getFrame();

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract int getViewHeight();

    public abstract int getViewWidth();

    public abstract String getCameraName();

    public abstract float[] GetFactoryLUT();

    public abstract String getPalName();

    public abstract void setPalName(String palName);

    public abstract float getScaleMin();

    public abstract void setScaleMin(float min);

    public abstract float getScaleMax();

    public abstract void setScaleMax(float max);

    public abstract ScaleMode getScaleMode();

    public abstract void setScaleMode(ScaleMode scaleMode);

    public abstract Date getStartTime();

    public abstract void setStartTime(Date value);

    public abstract String getSeriesNo();

    public abstract Isotherm getIsotherm();

    public abstract void setIsotherm(Isotherm isotherm);

    protected ScaleMode scaleMode = ScaleMode.Auto;

    protected Palette palette;

    /**
     * These values feed the Planck step in updateLUT. The external optics setters only store their
     * value, which takes effect at the next rebuild.
     */
    protected float emissivity;

    protected float e_emissivity;

    protected float reflectedTemperature;

    protected float atmosphericTemperature;

    protected float distance;

    protected float relativeHumidity;

    protected float externalOpticsTransmission;

    protected float externalOpticsTemperature;
    private float zoom = 1.0f;
    private int superResolutionValue;
    private String qrCode;
    private String annotation;
    private byte[] audioBuffer;

    /**
     * Set by updateLUT. lutMin is the last index of the leading run equal to entry 0, and lutMax
     * is the first index from lutMin on that equals the last entry. Both are 0 until then.
     */
    private int lutMin;
    private int lutMax;

    private static final int PALETTE_WIDTH = 58;
    private static final int PALETTE_SCALE_TOP = 20;
    private static final int PALETTE_SCALE_LEFT = 24;
    private static final int PALETTE_IMAGE_TOP = 20;
    private static final int PALETTE_IMAGE_LEFT = 6;
    private static final int PALETTE_IMAGE_BOTTOM = 20;
    private static final int PALETTE_IMAGE_WIDTH = 12;
    private static final int PALETTE_MAJOR_TIC_SIZE = 9;
    private static final int PALETTE_MEDIUM_TIC_SIZE = 5;
    private static final int PALETTE_MINOR_TIC_SIZE = 3;
    private static final int LOGO_IMAGE_WIDTH = 80;

    /**
     * initProperties runs here, before any subclass constructor body, so an override sees the
     * subclass's own fields still uninitialised.
     */
    public IRAdapter() {
        superResolutionValue = 1;
        isothermItem = IsothermItem.Empty;
        initProperties();
    }

    public int getSuperResolutionValue() {
        // The base isSuperResolutionEnabled is false, so this returns 1 unless a subclass enables
        // it. toFileMarkers scales markers by this factor.
        if (isSuperResolutionEnabled())
            return superResolutionValue;
        return 1;
    }

    public void setSuperResolutionValue(int superResolutionValue) {
        this.superResolutionValue = superResolutionValue;
    }

    public String getQRCode() {
        return qrCode;
    }

    public void setQRCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setAudio(byte[] value) {
        audioBuffer = value;
    }

    public byte[] getAudio() {
        return audioBuffer;
    }

    public boolean isSuperResolutionEnabled() {
        return false;
    }

    public void set_Orientation(int _Orientation) {
        this._Orientation = _Orientation;
    }

    private IsothermItem isothermItem;

    protected int _Orientation = 0;

    protected int _View_Width = -1;
    protected int _View_Height = -1;

    public int getMaxLineNum() {
        return 1;
    }

    public int getMaxPointNum() {
        return 6;
    }

    public int getMaxRectNum() {
        return 3;
    }

    public int getOrientation() {
        return 0;
    }

    public boolean isTemperatureEnable() {
        return true;
    }

    /**
     * Entry i holds i, so ADToTemperature returns the AD value itself until updateLUT installs a
     * real table.
     */
    public void initProperties() {
        markers = new ArrayList<Marker>();
        palette = Palettes.DefaultPalette;
        _LUT = new float[LUT_SIZE];
        for (int i = 0; i < _LUT.length; i++)
            _LUT[i] = i;
    }

    protected void setPalette(String palName) {
        // Looks the palette up by name and falls back to the default palette when the lookup
        // yields null.
        if (palette == null || palette.getName() != palName) {
            palette = Palettes.getByPaletteName(palName);
            if (palette == null)
                palette = Palettes.DefaultPalette;
        }
    }

    public Palette getPalette() {
        return this.palette;
    }

    protected void updateLUT() {
        float[] factoryLUT = GetFactoryLUT();
        // When enabled, the Planck step covers the whole table, index 0 to the last, before it
        // becomes _LUT.
        if (isPlanckEnable())
            Planck.CalculateFromFactoryLUT(emissivity, reflectedTemperature, atmosphericTemperature, distance, relativeHumidity, externalOpticsTransmission, externalOpticsTemperature, factoryLUT, 0, factoryLUT.length - 1);
        _LUT = factoryLUT;

        float min = factoryLUT[0];
        float max = factoryLUT[LUT_SIZE - 1];
        // Index 0 always equals min, so lutMin is at least 0. For example, a table starting 5, 5,
        // 5, 6 first differs at index 3, giving lutMin 2. If every entry equals the first, lutMin
        // keeps its old value and the next loop sets lutMax to it.
        for (int i = 0; i < _LUT.length; i++) {
            if (_LUT[i] != min) {
                this.lutMin = i - 1;
                break;
            }
        }

        // Starting at lutMin keeps lutMax at or above it; lutMax marks where the top plateau
        // begins.
        for (int i = this.lutMin; i < _LUT.length; i++) {
            if (_LUT[i] == max) {
                this.lutMax = i;
                break;
            }
        }
    }

    /**
     * When a subclass returns false, updateLUT installs the factory table unchanged.
     */
    protected boolean isPlanckEnable() {
        return true;
    }

    public boolean areaEmissivityEnable() {
        return false;
    }

    public void updateLUT(float emissivity, float reflectedTemperature, float atmosphericTemperature, float distance, float relativeHumidity) {
        // Skips the rebuild when all five values equal the current ones. Because the comparison
        // uses ==, a NaN argument never matches and always triggers a rebuild.
        if (emissivity == this.emissivity &&
                reflectedTemperature == this.reflectedTemperature &&
                atmosphericTemperature == this.atmosphericTemperature &&
                distance == this.distance &&
                relativeHumidity == this.relativeHumidity)
            return;

        this.emissivity = emissivity;
        this.reflectedTemperature = reflectedTemperature;
        this.atmosphericTemperature = atmosphericTemperature;
        this.distance = distance;
        this.relativeHumidity = relativeHumidity;

        updateLUT();
    }

    /**
     * Null is ignored. Adding the same listener twice makes it fire twice per frame.
     */
    public void AddFrameChangedListener(FrameChangedListener listener) {
        if (listener == null)
            return;
        if (_FrameChangedListeners == null)
            _FrameChangedListeners = new ArrayList<FrameChangedListener>();
        _FrameChangedListeners.add(listener);
    }

    public void RemoveFrameChangedListener(FrameChangedListener listener) {
        if (listener == null)
            return;
        if (_FrameChangedListeners == null)
            return;
        for (int i = 0; i < _FrameChangedListeners.size(); i++) {
            // Matches by reference and removes only the first registration.
            if (_FrameChangedListeners.get(i) == listener) {
                _FrameChangedListeners.remove(i);
                return;
            }
        }
    }

    public void ClearFrameChangedListener() {
        if (_FrameChangedListeners == null)
            return;
        _FrameChangedListeners.clear();
    }

    /**
     * Calls listeners synchronously on the caller's thread, in the order they were added.
     */
    public void InvokeFrameChanged(IRFrame irFrame) {
        if (_FrameChangedListeners != null) {
            for (int i = 0; i < _FrameChangedListeners.size(); i++) {
                _FrameChangedListeners.get(i).OnFrameChanged(irFrame);
            }
        }
    }

    public float[] GetLUT() {
        return _LUT;
    }

    public float ADToTemperature(int ad) {
        // A null table or an AD outside 0 to length-1 returns the AD itself, so 70000 gives
        // 70000.0.
        if (_LUT == null || ad < 0 || ad >= _LUT.length)
            return ad;
        return _LUT[ad];
    }

    /**
     * Binary search over lutMin to lutMax, assuming the table ascends there. It returns the index
     * whose value is nearest the temperature, with ties going to the lower index. Temperatures
     * outside the range clamp to lutMin or lutMax once middle reaches a bound. Example: with
     * _LUT[5]=20 and _LUT[6]=21, 20.4 returns 5 and 20.6 returns 6.
     */
    public int TemperatureToAD(float temperature) {
        int from = lutMin;
        int to = lutMax;

        while (true) {
            int middle = (from + to) / 2;
            if (middle <= lutMin) return lutMin;
            if (middle >= lutMax) return lutMax;
            float a = _LUT[middle];
            float b = _LUT[middle + 1];
            if (a <= temperature && temperature <= b)
                if (temperature - a <= b - temperature) return middle;
                else return middle + 1;
            if (a > temperature)
                to = middle - 1;
            else
                from = middle + 1;
        }
    }

    /**
     * Binary search over a whole ascending table. It returns a middle index that MathUtil.equals
     * matches, or else the first neighbour after each step that brackets the temperature. For {10,
     * 20, 30} and 25, middle 1 holds 20, from becomes 2, and 25 <= 30 returns 2. Past either end
     * it returns the last middle.
     */
    protected int TemperatureToAD(float temperature, float[] lut) {
        int from = 0;
        int to = lut.length - 1;
        while (true) {
            int middle = (from + to) / 2;
            float middleAD = lut[middle];
            if (MathUtil.equals(middleAD, temperature))
                return middle;
            else if (temperature > middleAD) {
                from = middle + 1;
                if (from < lut.length) {
                    if (temperature <= lut[from])
                        return from;
                } else
                    return middle;
            } else if (temperature < middleAD) {
                to = middle - 1;
                if (to >= 0) {
                    if (temperature >= lut[to])
                        return to;
                } else
                    return middle;
            }
        }
    }

    protected float ADToTemperature(int ad, float[] lut) {
        if (lut == null || ad < 0 || ad >= lut.length)
            return ad;
        return lut[ad];
    }

    public float getEmissivity() {
        return this.emissivity;
    }

    public void setEmissivity(float emissivity) {
        // Rebuilds the table only when the value actually changes.
        if (this.emissivity != emissivity) {
            this.emissivity = emissivity;
            updateLUT();
        }
    }

    public float getReflectedTemperature() {
        return this.reflectedTemperature;
    }

    public float getAtmosphericTemperature() {
        return this.atmosphericTemperature;
    }

    public float getDistance() {
        return this.distance;
    }

    public float getRelativeHumidity() {
        return this.relativeHumidity;
    }

    public float getExternalOpticsTransmission() {
        return this.externalOpticsTransmission;
    }

    public void setExternalOpticsTransmission(float externalOpticsTransmission) {
        this.externalOpticsTransmission = externalOpticsTransmission;
    }

    public float getExternalOpticsTemperature() {
        return this.externalOpticsTemperature;
    }

    public void setExternalOpticsTemperature(float externalOpticsTemperature) {
        this.externalOpticsTemperature = externalOpticsTemperature;
    }

    public IsothermItem getIsothermItem1() {
        return isothermItem;
    }

    public void setIsothermItem1(IsothermItem isothermItem) {
        this.isothermItem = isothermItem;
    }

    public IsothermItem getIsothermItem2() {
        // Only slot 1 is stored in this class. Slots 2 and 3 always read Empty, and their setters
        // discard the value.
        return IsothermItem.Empty;
    }

    public void setIsothermItem2(IsothermItem isothermItem) {
    }

    public IsothermItem getIsothermItem3() {
        return IsothermItem.Empty;
    }

    public void setIsothermItem3(IsothermItem isothermItem) {
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Keeps the caller's list itself, so clearMarkers and toFileMarkers act on that same list.
     */
    public void setMarkers(List<Marker> markers) {
        this.markers = markers;
    }

    public void clearMarkers() {
        if (markers != null)
            markers.clear();
    }

    /**
     * Converts each marker at the current super resolution factor and drops conversions that
     * return null. markers must not be null here.
     */
    protected ArrayList<IR.ObraLin.Marker.Marker> toFileMarkers() {
        ArrayList<IR.ObraLin.Marker.Marker> ms = new ArrayList<IR.ObraLin.Marker.Marker>();
        for (int i = 0; i < markers.size(); i++) {
            IR.ObraLin.Marker.Marker m = markers.get(i).toFileMarker(getSuperResolutionValue());
            if (m != null)
                ms.add(m);
        }
        return ms;
    }

    /**
     * Draws a legend at the image's right side. The max scale temperature goes top right and the
     * min near the bottom. Between them sits a 16-pixel palette bar, 5 pixels from the edge,
     * outlined in white. A null bitmap makes it build the palette image from the current palette.
     */
    public void drawPalette(Bitmap image, Bitmap bitmap) {
        Canvas canvas = new Canvas(image);

        // 初始化
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(palette.getMarkerColor());
        textPaint.setTextSize(SizeFormat.formatSize(12));

        float minY, maxY;
        float y;
        //绘制最大值和最小值
        String max = TemperatureConvert.KelvinToLocalTemperature(getScaleMax(), true);
        Paint.FontMetrics maxPfm = textPaint.getFontMetrics();
        float maxFontWidth = textPaint.measureText(max);
        float maxFontHeight = maxPfm.bottom - maxPfm.top;
        // Negating the font's top offset puts the top of the max label at y 0.
        maxY = maxPfm.top * -1;
        canvas.drawText(max, image.getWidth() - maxFontWidth - 4, maxY, textPaint);

        String min = TemperatureConvert.KelvinToLocalTemperature(getScaleMin(), true);
        float minFontWidth = textPaint.measureText(min);
        // Leaves 30 pixels plus the descent below the min label. Both labels use one paint, so the
        // max label's metrics apply.
        minY = image.getHeight() - 30 - maxPfm.bottom;
        canvas.drawText(min, image.getWidth() - minFontWidth - 4, minY, textPaint);

        Bitmap paletteImg = bitmap;
        if (paletteImg == null)
            paletteImg = Palette.makePaletteImage(palette);

        //绘制调色板
        float paletteHeight = image.getHeight() - maxFontHeight * 2 - 30;
        // These factors stretch the palette image to exactly 16 by paletteHeight pixels.
        float scaleX = 16f / paletteImg.getWidth();
        float scaleY = paletteHeight / paletteImg.getHeight();
        float paletteX = image.getWidth() - 16f - 5;
        y = maxFontHeight;
        canvas.drawBitmap(BitmapUtil.scale(paletteImg, scaleX, scaleY), paletteX, y, null);

        Paint emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(Color.WHITE);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeJoin(Paint.Join.ROUND);
        emptyPaint.setStrokeWidth(1);

        canvas.drawRect(paletteX, y, paletteX + 16, y + paletteHeight, emptyPaint);
    }

    public void drawPalette(Bitmap image) {
        drawPalette(image, null);
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int getPaletteMinScale() {
        ScaleMode sm = getScaleMode();
        switch (sm) {
            case Fixed:
                return 1;
            default: {
                return 8;
            }
        }
    }
}
