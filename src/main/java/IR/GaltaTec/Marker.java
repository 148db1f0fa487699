/*
 * Abstract base for a measurement marker laid over an infrared image view. It keeps the state
 * every marker shares: selection, colour, scale, view size, name, id and an optional per-marker
 * emissivity. Subclasses supply creation, movement, drawing and hit testing.
 * refreshMarker(IRFrame) stores the frame, runs the subclass refresh and then notifies the
 * listener. Raw AD readings become temperatures through the owner's lookup table, or through a
 * table the marker builds for its own emissivity when that is enabled.
 */
package IR.GaltaTec;

import IR.Rensabex.Planck;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.xframe.infras.util.MathUtil;

public abstract class Marker {
    protected MarkerType markerType;
    protected boolean isSelected;
    protected boolean isDrawTempPoint;
    protected String markerName = null;
    protected int markerColor;//标器颜色
    protected float scale;
    protected MarkerTemperature markerTemperature;
    protected boolean isDrawingMarker;
    protected float viewWidth;//控件宽度
    protected float viewHeight;//控件高度
    protected int mCurrentOrientation;
    protected TemperaturePoint _MinTemperaturePoint;
    protected TemperaturePoint _MaxTemperaturePoint;
    protected IRFrame irFrame;
    protected int id;
    private OnMarkerUpdateListener onMarkerUpdateListener;
    protected boolean temperatureEnabled = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTemperatureEnabled(boolean temperatureEnabled) {
        this.temperatureEnabled = temperatureEnabled;
    }

    protected IRAdapter _Owner;

    /**
     * Returns null here; PointMarker overrides it to return the marker position in unzoomed image
     * coordinates.
     */
    public Object getOrgMarker() {
        return null;
    }

    public abstract void createMarker(PointF point);

    public abstract void refreshMarker();

    public abstract boolean isValidMarker();

    public abstract void moveMarker(PointF point);

    public abstract void drawMarker(Canvas canvas);

    public abstract void resizeMarker(PointF point);

    public abstract void setMoveDirection(int nHandle);

    public abstract boolean isInEditMarker(PointF point);

    public abstract boolean isInMarker(PointF point);

    public abstract String getMarkerName(int num);

    /**
     * The base version builds nothing and returns null; PointMarker overrides it to form itself
     * and return a copy placed for the given view.
     */
    public Marker createMarker(float viewWidth, float viewHeight, float scale) {
        return null;
    }

    /**
     * Copies the owner's emissivity and environment parameters as starting values and marks the
     * emissivity as shared with the owner. With a null adapter nothing is copied, and
     * _IndependentEmissivity stays null until something else sets it.
     */
    public Marker(IRAdapter irAdapter) {
        _Owner = irAdapter;
        if (irAdapter == null)
            return;
        _IndependentEmissivity = false;
        _Emissivity = _Owner.getEmissivity();
        _ReflectedTemperature = _Owner.getReflectedTemperature();
        _AtmosphericTemperature = _Owner.getAtmosphericTemperature();
        _Distance = _Owner.getDistance();
        _RelativeHumidity = _Owner.getRelativeHumidity();

    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setDrawTempPoint(boolean isDrawTempPoint) {
        this.isDrawTempPoint = isDrawTempPoint;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    public Point getZoomValue(Point point, float zoomValue) {
        return getZoomValue(point, zoomValue, _Owner.getWidth(), _Owner.getHeight());
    }

    /**
     * Scales a point about the centre of a ntotalwidth by ntotalheight area, so the centre stays
     * fixed. For example, with width 100 and zoom 2, x=75 gives ceil(150 - 50) = 100, while the
     * centre x=50 stays at 50.
     */
    public static Point getZoomValue(Point point, float zoomValue, int ntotalwidth, int ntotalheight) {
        int zoompointx;
        int zoompointy;
        zoompointx = (int) Math.ceil(point.x * zoomValue - ntotalwidth * (zoomValue - 1) / 2);
        zoompointy = (int) Math.ceil(point.y * zoomValue - ntotalheight * (zoomValue - 1) / 2);
        Point tPoint = new Point(zoompointx, zoompointy);
        return tPoint;
    }

    public void drawToImage(Canvas canvas, float zoom) {

    }

    /**
     * Subclasses call this before converting stored coordinates into view coordinates, because
     * those conversions use viewWidth, viewHeight and scale.
     */
    public void formMarker(float viewWidth, float viewHeight, float scale) {
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        setScale(scale);
    }

    public IR.ObraLin.Marker.Marker toFileMarker(int enlargeTimes) {
        return null;
    }

    /**
     * When the marker has its own emissivity, the stored raw AD value is converted again through
     * the marker's table, so the returned value follows later emissivity changes.
     */
    public TemperaturePoint getMaxTemperaturePoint() {
        if (_MaxTemperaturePoint != null && _IndependentEmissivity)
            _MaxTemperaturePoint.setValue(ADToTemperature(_MaxTemperaturePoint.getAdValue()));
        return _MaxTemperaturePoint;
    }

    public TemperaturePoint getMinTemperaturePoint() {
        if (_MinTemperaturePoint != null && _IndependentEmissivity)
            _MinTemperaturePoint.setValue(ADToTemperature(_MinTemperaturePoint.getAdValue()));
        return _MinTemperaturePoint;
    }

    public MarkerTemperature getMarkerTemperature() {
        return markerTemperature;
    }

    /**
     * The frame must be stored before the subclass refresh runs, because that refresh reads it.
     * The listener fires only after the new values are in place.
     */
    public void refreshMarker(IRFrame irFrame) {
        this.irFrame = irFrame;
        refreshMarker();
        onMarkerUpdate();
    }


    public void setMarkerDrawingState(boolean drawingState) {
        isDrawingMarker = drawingState;
    }

    public void setMarkerColor(int color) {
        markerColor = color;
    }

    public int getMarkerColor() {
        return markerColor;
    }

    public void setDrawOrientation(int orientation) {
        mCurrentOrientation = orientation;
    }

    /**
     * Boxed flag that is true once the marker uses its own emissivity instead of the owner's; it
     * is set by set_Emissivity or copied from a stored spot.
     */
    public Boolean _IndependentEmissivity;
    /**
     * While the flag is false, this reads the owner's current emissivity, so the copy held in
     * _Emissivity is ignored.
     */
    public float get_Emissivity() {
        if (_IndependentEmissivity)
            return _Emissivity;
        return _Owner.getEmissivity();
    }
    /**
     * Clamps the value to [0.01, 1], so 1.5 becomes 1 and 0 becomes 0.01. Only a real change
     * clears the marker's table, so it is rebuilt on the next conversion, notifies the listener
     * and switches the marker to its own emissivity.
     */
    public void set_Emissivity(float value) {
        if(value<0.01f)
            value=0.01f;
        if(value>1f)
            value=1f;
        if (!MathUtil.equals(value,_Emissivity)) {
            _Emissivity = value;
            _LUT=null;
            onMarkerUpdate();
            _IndependentEmissivity = true;
        }
    }
    protected float _Emissivity;
    protected float _ReflectedTemperature;
    protected  float _AtmosphericTemperature;
    protected float _Distance;
    protected float _RelativeHumidity;
    protected  float _ExternalOpticsTemperature;
    protected  float _ExternalOpticsTransmission;
    /**
     * Marker-owned AD-to-temperature table; null means it must be rebuilt on the next independent
     * conversion.
     */
    protected float[] _LUT;
    /**
     * On the independent path, the table is rebuilt when it is missing or when any of the owner's
     * six environment parameters differ from the snapshot taken at the last build. The otherwise
     * path reads the owner's table directly.
     */
    public  float ADToTemperature(int AD_RAW){
        if (_IndependentEmissivity) {
            // Rebuild the marker's own LUT whenever the owner's environment parameters have changed
            if (_LUT == null
                    || !MathUtil.equals(_ReflectedTemperature, _Owner.getReflectedTemperature())
                    || !MathUtil.equals(_AtmosphericTemperature, _Owner.getAtmosphericTemperature())
                    || !MathUtil.equals(_Distance, _Owner.getDistance())
                    || !MathUtil.equals(_RelativeHumidity, _Owner.getRelativeHumidity())
                    || !MathUtil.equals(_ExternalOpticsTemperature, _Owner.getExternalOpticsTemperature())
                    || !MathUtil.equals(_ExternalOpticsTransmission, _Owner.getExternalOpticsTransmission())
                    ) {
                // The snapshot is refreshed before the rebuild, so the next call compares against
                // the values this table was built from.
                _ReflectedTemperature = _Owner.getReflectedTemperature();
                _AtmosphericTemperature = _Owner.getAtmosphericTemperature();
                _Distance = _Owner.getDistance();
                _RelativeHumidity = _Owner.getRelativeHumidity();
                _ExternalOpticsTemperature=_Owner.getExternalOpticsTemperature();
                _ExternalOpticsTransmission=_Owner.getExternalOpticsTransmission();
                // The factory table is passed with its full index range, 0 to length-1, to
                // Planck.CalculateFromFactoryLUT together with the marker's emissivity and the
                // snapshot parameters.
                _LUT = _Owner.GetFactoryLUT();
                Planck.CalculateFromFactoryLUT(_Emissivity, _ReflectedTemperature, _AtmosphericTemperature, _Distance, _RelativeHumidity,
                        _ExternalOpticsTransmission,_ExternalOpticsTemperature, _LUT, 0, _LUT.length - 1);
            }
            return GetValueFromLUT(_LUT,AD_RAW);
        } else {
            return GetValueFromLUT(_Owner.GetLUT(),AD_RAW);
        }
    }
    /**
     * Returns 0 for a null table and clamps out-of-range indexes to the ends. With a table of
     * length 10, index 12 reads lut[9] and index -3 reads lut[0].
     */
    private float GetValueFromLUT(float[] lut,int index){
        if(lut==null){
            return 0;
        }
        else{
            if(index<0)
                index=0;
            else if(index>=lut.length)
                index=lut.length-1;
            return lut[index];
        }
    }

    public void setMarkerUpdateListener(OnMarkerUpdateListener onMarkerUpdateListener) {
        this.onMarkerUpdateListener = onMarkerUpdateListener;
    }

    /**
     * Called after refreshMarker(IRFrame) and after an emissivity change; it does nothing when no
     * listener is set.
     */
    protected void onMarkerUpdate() {
        if (onMarkerUpdateListener != null)
            onMarkerUpdateListener.onMarkerUpdated(this);
    }

    public interface OnMarkerUpdateListener {
        void onMarkerUpdated(Marker marker);
    }
}
