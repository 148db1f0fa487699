/*
 * Spot marker: a single point in view coordinates, drawn as a cross with an optional name and
 * temperature label. It is placed either by createMarker(PointF) from a touch, or by formMarker
 * from a stored SpotMarker whose coordinates are multiplied by the scale. On refresh, getOrgMarker
 * maps the view point back to unzoomed image coordinates, and the IRFrame reading at that spot
 * becomes both the minimum and the maximum. toFileMarker undoes the scale and orientation to save
 * the spot. moveRect is the touch area and is rebuilt from point whenever it is checked.
 */
package IR.GaltaTec;

import IR.ObraLin.Marker.SpotMarker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ixbeza.util.RemoteLog;

public class PointMarker extends Marker {
    private String tempValueStr;
    private static final int POINT_SIZE = 25;
    /**
     * Static, so it is shared by every instance; each init overwrites it with the same formatted
     * size.
     */
    private static int PointRectW = POINT_SIZE;

    /**
     * Stays null until createMarker or formMarker runs. Refresh checks for this, but moving and
     * drawing assume it is set.
     */
    private PointF point;
    private RectF moveRect;

    private Paint borderBrush = new Paint();
    private Paint sBrush = new Paint();
    private Paint txtBrush = new Paint();

    private SpotMarker spotMarker;

    private TemperaturePoint tPoint;

    /**
     * Builds a marker placed later by createMarker(PointF); the view size is known up front, so
     * moves can be clamped.
     */
    public PointMarker(float viewWidth, float viewHeight, IRAdapter owner) {
        super(owner);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        init();
    }

    private void init() {
        markerType = MarkerType.Point;
        borderBrush.setAntiAlias(true);
        borderBrush.setColor(Color.argb(255, 32, 245, 223));
        borderBrush.setStyle(Paint.Style.STROKE);
        borderBrush.setStrokeJoin(Paint.Join.ROUND);
        borderBrush.setStrokeWidth(SizeFormat.formatSize(4));

        sBrush.setAntiAlias(true);
        sBrush.setColor(Color.argb(255, 32, 245, 223));
        sBrush.setStyle(Paint.Style.STROKE);
        sBrush.setStrokeJoin(Paint.Join.ROUND);
        sBrush.setStrokeWidth(SizeFormat.formatSize(2));

        txtBrush.setAntiAlias(true);
        txtBrush.setColor(Color.argb(255, 32, 245, 223));
        txtBrush.setStyle(Paint.Style.STROKE);
        txtBrush.setStrokeJoin(Paint.Join.ROUND);
        txtBrush.setTextSize(SizeFormat.formatSize(36));

        PointRectW = (int) SizeFormat.formatSize(POINT_SIZE);
        tempValueStr = "";
    }

    /**
     * Takes its name and emissivity settings from the stored spot, overriding what the base
     * constructor copied from the owner. The view size and position stay unset until formMarker.
     */
    public PointMarker(IRAdapter irAdapter, SpotMarker spotMarkerModel) {
        super(irAdapter);
        setMarkerName(spotMarkerModel.getName());
        spotMarker = spotMarkerModel;
        _IndependentEmissivity=spotMarker.isIndependentEmissivity();
        _Emissivity=spotMarker.getEmissivity();
        init();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        if (markerName == null)
            markerName = "Sp" + id;
    }
@Override
    public String getMarkerName(int num) {
        return "Sp" + num;
    }


    @Override
    public void createMarker(PointF point) {
        this.point = new PointF();
        this.point.set(point.x, point.y);
        moveRect = new RectF();
        updateMoveMarker();
    }

    @Override
    public void formMarker(float viewWidth, float viewHeight, float scale) {
        if (spotMarker != null) {
            super.formMarker(viewWidth, viewHeight, scale);
            Point point = spotMarker.getPoint();
            RemoteLog.OutPut("Spot", "x=" + point.x + " y=" + point.y);
            this.point = new PointF();
            this.point.set(point.x * scale, point.y * scale);
            RemoteLog.OutPut("Spot", "x=" + this.point.x + " y=" + this.point.y);
            moveRect = new RectF();
            updateMoveMarker();
        }
    }

    @Override
    public boolean isValidMarker() {
        return true;
    }

    @Override
    public void moveMarker(PointF point) {
        float x = this.point.x + point.x;
        float y = this.point.y + point.y;
        if (x < 0)
            x = 0;
        if (x > viewWidth)
            x = viewWidth;

        if (y < 0)
            y = 0;
        if (y > viewHeight)
            y = viewHeight;
        this.point.set(x, y);
        updateMoveMarker();
    }

    @Override
    public void resizeMarker(PointF point) {
    }

    @Override
    public void setMoveDirection(int nHandle) {
    }

    @Override
    public void drawMarker(Canvas canvas) {
        borderBrush.setColor(markerColor);
        txtBrush.setColor(markerColor);
        if (mCurrentOrientation != 0) {
            canvas.save();
            drawSelectedCross(canvas, point, PointRectW, borderBrush, sBrush);
            if (isDrawTempPoint) {
                drawTemperature(canvas, point, txtBrush, PointRectW, viewWidth);
            }
            canvas.restore();

        } else {
            drawSelectedCross(canvas, point, PointRectW, borderBrush, sBrush);
            if (isDrawTempPoint) {
                drawTemperature(canvas, point, txtBrush, PointRectW, viewWidth);
            }
        }
    }

    @Override
    public Marker createMarker(float viewWidth, float viewHeight, float scale) {
        formMarker(viewWidth, viewHeight, scale);
        PointMarker pointMarker = new PointMarker(viewWidth, viewHeight, _Owner);
        pointMarker.setMarkerName(getMarkerName());
        pointMarker.setId(getId());
        pointMarker.setDrawTempPoint(true);
        pointMarker.setMarkerColor(getMarkerColor());
        pointMarker.setScale(scale);
        pointMarker._IndependentEmissivity = this._IndependentEmissivity;
        pointMarker._Emissivity = this._Emissivity;
        pointMarker.point = new PointF(point.x * pointMarker.getScale() / this.scale, point.y * pointMarker.getScale() / this.scale);
        moveRect = new RectF();
        updateMoveMarker();
        return pointMarker;
    }

    private void drawCross(Canvas canvas, PointF point, int length, Paint brush) {
        canvas.drawLine(point.x - length, point.y, point.x + length, point.y, brush);
        canvas.drawLine(point.x, point.y - length, point.x, point.y + length, brush);
    }

    /**
     * The selection square is drawn around this.point with a half side of PointRectW / 3 in
     * integer division, so 25 gives 8.
     */
    private void drawSelectedCross(Canvas canvas, PointF point, int length, Paint brush, Paint selectedBrush) {
        drawCross(canvas, point, length, brush);
        if (isSelected) {
            canvas.drawRect(this.point.x - PointRectW / 3, this.point.y - PointRectW / 3, this.point.x + PointRectW / 3, this.point.y + PointRectW / 3, selectedBrush);
        }
    }

    /**
     * The label sits centred above the cross with its baseline length + 4 above the point. If it
     * would cross the left edge it starts at the point; if it would pass width it ends at the
     * point. If its top would go above 0, it moves below and beside the cross, on the right unless
     * the text would pass width. When temperatureEnabled is true, the value is drawn on the
     * baseline with the name one font height above it; otherwise only the name is drawn.
     */
    private void drawTemperature(Canvas canvas, PointF point, Paint temperatureBrush, int length, float width) {
        float tvWidth = temperatureBrush.measureText(tempValueStr);
        float ftWidth = temperatureBrush.measureText(getMarkerName());
        Paint.FontMetrics metrics = temperatureBrush.getFontMetrics();
        float fontHeight=metrics.descent-metrics.ascent;
        float valHeight = temperatureEnabled ? fontHeight*2 : fontHeight;
        float tvX = point.x - tvWidth / 2;
        float ftX = point.x - ftWidth / 2;
        float valY = point.y - length - 4;

        float leftY = valY - valHeight;
        if (tvX < 0) {
            tvX = point.x;
            ftX = tvX;
        }
        if (tvX + tvWidth > width) {
            tvX = point.x - tvWidth;
            ftX = point.x - ftWidth;
        }
        if (leftY < 0) {
            valY = point.y + valHeight - 10;
            if ((point.x + length + tvWidth) > width) {
                tvX = point.x - length - tvWidth;
                ftX = point.x - length - ftWidth;
            } else {
                tvX = point.x + length;
                ftX = point.x + length;
            }
        }
        if (temperatureEnabled) {
            canvas.drawText(tempValueStr, tvX, valY, temperatureBrush);
            canvas.drawText(getMarkerName(), ftX, valY - fontHeight, temperatureBrush);
        } else {
            canvas.drawText(getMarkerName(), ftX, valY, temperatureBrush);
        }
    }

    @Override
    public void drawToImage(Canvas canvas, float zoom) {
        Paint linePaint = MarkerPaint.LinePaint;
        linePaint.setColor(markerColor);
        PointF cursorPoint = new PointF(point.x / zoom, point.y / zoom);
        drawCross(canvas, cursorPoint, 10, linePaint);
        Paint temperatrueBrush = new Paint();
        temperatrueBrush.setAntiAlias(true);
        temperatrueBrush.setColor(markerColor);
        temperatrueBrush.setTextSize(SizeFormat.formatSize(18));
        drawTemperature(canvas, cursorPoint, temperatrueBrush, 10, viewWidth / zoom);
    }

    @Override
    public boolean isInEditMarker(PointF point) {
        return false;
    }

    @Override
    public boolean isInMarker(PointF point) {
        moveRect = new RectF();
        updateMoveMarker();
        if (point.x >= moveRect.left && point.x <= moveRect.right && point.y >= moveRect.top && point.y <= moveRect.bottom) {
            return true;
        }
        return false;
    }

    @Override
    public TemperaturePoint getMaxTemperaturePoint() {
        if (tPoint != null && _IndependentEmissivity)
            tPoint.setValue(ADToTemperature(tPoint.getAdValue()));
        return tPoint;
    }

    @Override
    public void setDrawTempPoint(boolean isDrawTempPoint) {
        this.isDrawTempPoint = isDrawTempPoint;
    }

    /**
     * Needs both a frame and a placed point. The reading is taken at the unzoomed image position
     * from getOrgMarker. Its value is recomputed from the AD reading when the emissivity is
     * independent, and its text is captured before its position is moved into zoomed coordinates
     * for display.
     */
    private void refreshTemp() {
        if (irFrame != null && point != null) {
            Point tPoint1 = (Point) getOrgMarker();
            tPoint = irFrame.getTemperaturePoint(_Owner, tPoint1);
            if (tPoint == null) {
                return;
            }
            if (_IndependentEmissivity)
                tPoint.setValue(ADToTemperature(tPoint.getAdValue()));
            else
                tPoint.setValue(tPoint.getValue());
            tempValueStr = tPoint.toString();
            tPoint.setPoint(getZoomValue(tPoint.getPoint(), _Owner.getZoom()));
            _MinTemperaturePoint = tPoint;
            _MaxTemperaturePoint = tPoint;
        }
    }


    /**
     * Rebuilds the touch area from the current point into the existing moveRect, so moveRect must
     * already exist.
     */
    private void updateMoveMarker() {
        float x = point.x;
        float y = point.y;

        moveRect.set(x - PointRectW * 1.5f, y - PointRectW * 1.5f,
                x + PointRectW * 1.5f, y + PointRectW * 1.5f);
    }

    @Override
    public void refreshMarker() {
        refreshTemp();
    }

    @Override
    public IR.ObraLin.Marker.Marker toFileMarker(int enlargeTimes) {
        Point tPoint = new Point();
        switch (_Owner.getOrientation()) {
            case 0:
                tPoint.x = (int) (this.point.x / scale);
                tPoint.y = (int) (this.point.y / scale);
                break;
            case 270:
                tPoint.x = (int) (this.point.y / scale);
                tPoint.y = (int) ((viewWidth - this.point.x) / scale);
                break;
        }
        if (enlargeTimes > 0) {
            tPoint.x *= enlargeTimes;
            tPoint.y *= enlargeTimes;
        }
        return new SpotMarker(getMarkerName(), this._IndependentEmissivity,_Emissivity, tPoint);
    }

    @Override
    public Object getOrgMarker() {
        Point tPoint = new Point();


        tPoint.x = (int) (this.point.x / scale);
        tPoint.y = (int) (this.point.y / scale);
        int width = _Owner.getWidth();
        int height = _Owner.getHeight();
        float zoom = _Owner.getZoom();

        tPoint.x = (int) ((tPoint.x + width * (zoom - 1) / 2) / (width * zoom) * width);
        tPoint.y = (int) ((tPoint.y + height * (zoom - 1) / 2) / (height * zoom) * height);
        return tPoint;
    }
}
