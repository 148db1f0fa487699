/*
 * Implements a rectangular measurement region on an infrared view. A region starts either at a tap
 * point through createMarker(PointF) or from a stored file marker through formMarker. It is then
 * moved or resized by drag deltas, and it is drawn with edit handles, its name and markers for the
 * hottest and coldest points. Every geometry change ends in updateEditMarker, which rebuilds the
 * eight hit regions that isInEditMarker checks to choose editType, and resizeMarker uses that
 * choice to pick which edges to move. For drawing, refreshMaxMinTemp maps the view rectangle to
 * owner coordinates through getOrgRect, asks irFrame for temperatures and rebuilds the two
 * triangle markers. toFileMarker maps the rectangle back to file coordinates.
 */
package IR.GaltaTec;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import irs.Business.SetHandler;

/**
 * 矩形标示类
 *
 */
public class RectangleMarker extends Marker
{
    /**
     * Log tag, used only by isValidMarker.
     */
    private static final String TAG = "RectangleMarker";

    /**
     * Triangle markers for the coldest and hottest points. They are null until refreshMaxMinTemp
     * first runs with irFrame set, and drawMarker and drawToImage skip them while either is null.
     */
    private Marker minTempMarker;
    private Marker maxTempMarker;
    /**
     * Region in view pixels, already multiplied by scale. It is null until createMarker(PointF),
     * formMarker (for file markers) or copyFromMarker runs, so one of these must come before any
     * move, resize, hit test or draw.
     */
    private RectF rect;
    /**
     * Anchor point where the region was started; copyFromMarker rescales it along with rect.
     */
    private PointF startPointF;
    /**
     * Border paint; drawMarker sets its colour to markerColor on every draw.
     */
    private Paint borderBrush = new Paint();

    /**
     * Handle paint. drawEditMarker replaces this field with borderBrush, so from the first handle
     * draw onward, handles use the border's colour and 4-unit stroke.
     */
    private Paint sBrush = new Paint();

    // 不同方向的边框编辑区域
    private RectF right_rect;// 右边框编辑区域
    /**
     * Each hit region is centred on an edge midpoint or corner and reaches four handle sizes out
     * on each side, so it is far larger than the drawn handle and neighbouring regions overlap.
     */
    private RectF left_rect; // 左边框编辑区域
    private RectF bottom_rect; // 底边框编辑区域
    private RectF top_rect; // 顶边框编辑区域
    private RectF left_top_rect; // 左上角编辑区域
    private RectF right_top_rect; // 右上角编辑区域
    private RectF left_bottom_rect; // 左下角编辑区域
    private RectF right_bottom_rect; // 右下区域
    /**
     * Active handle, -1 until one is chosen: 0 top-left, 1 top, 2 top-right, 3 right, 4
     * bottom-right, 5 bottom, 6 bottom-left, 7 left. It is set by isInEditMarker, setMoveDirection
     * and the creation paths, and read by resizeMarker.
     */
    private int editType = -1;
    /**
     * Static, so all instances share these sizes, and init resets them on each construction. Twice
     * each value is also the smallest width or height that resizing allows outside drawing mode.
     */
    private static int SRectW = 12; //编辑标记宽
    private static int SRectH = 18; //编辑标记高

    /**
     * Paint for the region name; text size is reset on each use, 36 units on screen and 18 in
     * exported images.
     */
    private Paint marker_name_brush = new Paint();

    /**
     * Stored marker this region was loaded from; formMarker does nothing while it is null.
     */
    private IR.ObraLin.Marker.RectangleMarker src_rect_marker;

    /**
     * Used for a region the user draws; rect stays null until createMarker(PointF) is called.
     */
    public RectangleMarker(float viewWidth, float viewHeight, IRAdapter owner)
    {
        super(owner);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        init();
    }

    /**
     * Loads name and emissivity settings from a stored marker. View size and geometry arrive later
     * through formMarker.
     */
    public RectangleMarker(IRAdapter owner, IR.ObraLin.Marker.RectangleMarker sMarker)
    {
        super(owner);
        src_rect_marker = sMarker;
        markerName = sMarker.getName();
        _IndependentEmissivity = sMarker.isIndependentEmissivity();
        _Emissivity = sMarker.getEmissivity();
        init();
    }

    /**
     * Paint setup shared by both constructors; the view-dependent sizes come from
     * SizeFormat.formatSize.
     */
    private void init() {
        markerType = MarkerType.Rectangle;
        borderBrush.setAntiAlias(true); //抗锯齿
        borderBrush.setColor(Color.argb(0xff, 0x20, 0xf5, 0xdf));
        borderBrush.setStyle(Paint.Style.STROKE);
        borderBrush.setStrokeJoin(Paint.Join.ROUND);
        borderBrush.setStrokeWidth(SizeFormat.formatSize(4));

        sBrush.setAntiAlias(true);
        sBrush.setColor(Color.argb(0xff, 0x20, 0xf5, 0xdf));
        sBrush.setStyle(Paint.Style.STROKE);
        sBrush.setStrokeJoin(Paint.Join.ROUND);
        sBrush.setStrokeWidth(SizeFormat.formatSize(2));

        // These static assignments affect every existing instance, but each call computes the same
        // values.
        SRectH = (int)SizeFormat.formatSize(18);
        SRectW = (int)SizeFormat.formatSize(12);
    }

    /**
     * Gives the default name only when none is set, so a name loaded from a stored marker
     * survives; id 3 yields "Ar3".
     */
    @Override
    public void setId(int id)
    {
        super.setId(id);
        if (markerName == null)
            markerName = "Ar" + id;
    }

    /**
     * Builds the default name from the id alone and ignores any stored name.
     */
    @Override
    public String getMarkerName(int id) {
        return "Ar" + id;
    }

    /**
     * Translates by the delta, then pushes the region back inside the view without changing its
     * size. Example: viewWidth 500, left 450, right 490, delta x 30 gives 480..520; right is over
     * by 20, so both shift back to 460..500.
     */
    @Override
    public void moveMarker(PointF moveP) {
        float x_start = rect.left;
        float y_start = rect.top;
        float x_end = rect.right;
        float y_end = rect.bottom;
        x_start += moveP.x;
        y_start += moveP.y;
        x_end += moveP.x;
        y_end += moveP.y;
        if (x_start < 0) {
            x_end -= x_start;
            x_start = 0;
        }
        if (x_end > viewWidth) {
            x_start -= (x_end - viewWidth);
            x_end = viewWidth;
        }
        if (y_start < 0) {
            y_end -= y_start;
            y_start = 0.0f;
        }
        if (y_end > viewHeight) {
            y_start -= (y_end - viewHeight);
            y_end = viewHeight;
        }
        rect.set(x_start, y_start, x_end, y_end);

        updateEditMarker();
    }

    /**
     * Corner handles move two edges. Each helper rereads rect and changes only its own coordinate,
     * so the order of the two calls has no effect. Any other editType, including -1, changes
     * nothing except recomputing the hit regions.
     */
    @Override
    public void resizeMarker(PointF movedP) {
        switch (editType) {
            case 0://左上
                topChanged(movedP);
                leftChanged(movedP);
                break;
            case 1://中上
                topChanged(movedP);
                break;
            case 2://右上
                rightChanged(movedP);
                topChanged(movedP);
                break;
            case 3://右中
                rightChanged(movedP);
                break;
            case 4://右下
                rightChanged(movedP);
                bottomChanged(movedP);
                break;
            case 5://下中
                bottomChanged(movedP);
                break;
            case 6://左下
                leftChanged(movedP);
                bottomChanged(movedP);
                break;
            case 7: // 中左
                leftChanged(movedP);
                break;
            default:
        }
        updateEditMarker();
    }

    /**
     * Moves the top edge. Outside drawing mode it keeps the height at least 2*SRectH. Example:
     * SRectH 18, bottom 100, a new top of 80 gives 100 < 116, so top becomes 64. The top is then
     * clamped to 0.
     */
    private void topChanged(PointF movedP) {
        float x_start = rect.left;
        float y_start = rect.top;
        float x_end = rect.right;
        float y_end = rect.bottom;

        y_start += movedP.y;
        if (!this.isDrawingMarker && y_end < y_start + 2 * SRectH) {
            y_start = y_end - 2 * SRectH;
        }
        if(y_start < 0.f)
        {
            y_start = 0.f;
        }
        rect.set(x_start, y_start, x_end, y_end);
    }

    /**
     * Mirror of topChanged on the x axis: minimum width 2*SRectW, with left clamped to 0.
     */
    private void leftChanged(PointF movedP) {
        float x_start = rect.left;
        float y_start = rect.top;
        float x_end = rect.right;
        float y_end = rect.bottom;

        x_start += movedP.x;
        if (!this.isDrawingMarker && x_end < x_start + 2 * SRectW) {
            x_start = x_end - 2 * SRectW;
        }
        if(x_start < 0.f)
        {
            x_start = 0.f;
        }
        rect.set(x_start, y_start, x_end, y_end);
    }

    /**
     * Moves the right edge with the same minimum width, then clamps it to viewWidth.
     */
    private void rightChanged(PointF movedP) {
        float x_start = rect.left;
        float y_start = rect.top;
        float x_end = rect.right;
        float y_end = rect.bottom;

        x_end += movedP.x;
        if (!this.isDrawingMarker && x_end < x_start + 2 * SRectW) {
            x_end = x_start + 2 * SRectW;
        }
        if(x_end > viewWidth)
        {
            x_end = viewWidth;
        }
        rect.set(x_start, y_start, x_end, y_end);
    }

    /**
     * Moves the bottom edge with the same minimum height, then clamps it to viewHeight.
     */
    private void bottomChanged(PointF movedP) {
        float x_start = rect.left;
        float y_start = rect.top;
        float x_end = rect.right;
        float y_end = rect.bottom;

        y_end += movedP.y;
        if (!this.isDrawingMarker && y_end < y_start + 2 * SRectH) {
            y_end = y_start + 2 * SRectH;
        }
        if(y_end > viewHeight)
        {
            y_end = viewHeight;
        }
        rect.set(x_start, y_start, x_end, y_end);
    }

    /**
     * Draws in this order: border, handles when selected, then, when temperature display is on,
     * fresh temperature markers and the name. The name is drawn only inside that branch, and
     * refreshMaxMinTemp builds new triangle markers on every draw.
     */
    @Override
    public void drawMarker(Canvas canvas) {
        borderBrush.setColor(markerColor);
        canvas.drawRect(rect, borderBrush);
        if (isSelected) {
            drawEditMarker(canvas);
        }
        if (isDrawTempPoint) {
            refreshMaxMinTemp(); // 计算温度及温敏点
            if(maxTempMarker != null && minTempMarker != null)
            {
                maxTempMarker.setDrawOrientation(mCurrentOrientation);
                minTempMarker.setDrawOrientation(mCurrentOrientation);
                maxTempMarker.setMarkerColor(markerColor);
                minTempMarker.setMarkerColor(markerColor);
                maxTempMarker.setTemperatureEnabled(temperatureEnabled);
                minTempMarker.setTemperatureEnabled(temperatureEnabled);

                //显示或隐藏最高、最低点
                if(SetHandler.getInstance().isGlobalMaxVisible())
                    maxTempMarker.drawMarker(canvas);
                if(SetHandler.getInstance().isGlobalMinVisible())
                    minTempMarker.drawMarker(canvas);
            }
            drawMarkerName(canvas);
        }
    }
    /**
     * Rotates about the rectangle's top-left corner only for a non-zero angle, then rotates back,
     * so later drawing on the same canvas is not turned.
     */
    void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle)
    {
        if (angle != 0)
            canvas.rotate(angle, rect.left, rect.top);
        canvas.drawText(text, x, y, paint);
        if (angle != 0)
            canvas.rotate(-angle, rect.left, rect.top);
    }

    /**
     * Places the name 12 units right of and 24 units below the top-left corner. It then adds half
     * the font height minus the descent so the text sits centred on that point.
     */
    private void drawMarkerName(Canvas canvas)
    {
        marker_name_brush.setColor(markerColor);
        marker_name_brush.setTextSize(SizeFormat.formatSize(36));

        Paint.FontMetrics fontMetrics = marker_name_brush.getFontMetrics();
        float baseX = rect.left;
        float baseY = rect.top;
        baseX += SizeFormat.formatSize(12);
        baseY += SizeFormat.formatSize(24);
        baseY += ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        if (mCurrentOrientation != 270)
            canvas.drawText(this.getMarkerName(), baseX, baseY, marker_name_brush);
        else
        {
            // At orientation 270 the angle is 90, a clockwise turn about the top-left corner.
            // Subtracting the width from baseY then puts the text near the top-right corner,
            // running downward.
            float angle = 360 - mCurrentOrientation; // !!度数为360-当前角度
            baseY -= rect.width();
            drawText(canvas, this.getMarkerName(), baseX, baseY, marker_name_brush, angle);
        }
    }

    /**
     * The 40-pixel minimum is in raw view pixels and is not passed through SizeFormat; for
     * example, a region 39 wide is rejected and logged.
     */
    @Override
    public boolean isValidMarker()
    {
        if (rect.width() < 40 || rect.height() < 40)
        {
            Log.e(TAG, "invalid marker width=" + rect.width() + " height=" + rect.height());
            return false;
        }
        return true;
    }

    /**
     * Edges count as inside.
     */
    @Override
    public boolean isInMarker(PointF movedP) {
        return (movedP.x >= rect.left && movedP.x <= rect.right && movedP.y >= rect.top && movedP.y <= rect.bottom);
    }

    /**
     * Regions are tested in handle order and the first match wins, which settles overlaps. Corners
     * take precedence over the adjacent top and right sides, and the right side over bottom and
     * left. Requires the hit regions to have been allocated by a creation path. A match also sets
     * editType.
     */
    @Override
    public boolean isInEditMarker(PointF movedP) {
        if (movedP.x >= left_top_rect.left && movedP.x <= left_top_rect.right && movedP.y >= left_top_rect.top
                && movedP.y <= left_top_rect.bottom) {
            editType = 0;
            return true;
        }
        if (movedP.x >= top_rect.left && movedP.x <= top_rect.right && movedP.y >= top_rect.top && movedP.y <= top_rect.bottom) {
            editType = 1;
            return true;
        }
        if (movedP.x >= right_top_rect.left && movedP.x <= right_top_rect.right && movedP.y >= right_top_rect.top && movedP.y <= right_top_rect.bottom) {
            editType = 2;
            return true;
        }
        if (movedP.x >= right_rect.left && movedP.x <= right_rect.right && movedP.y >= right_rect.top && movedP.y <= right_rect.bottom) {
            editType = 3;
            return true;
        }
        if (movedP.x >= right_bottom_rect.left && movedP.x <= right_bottom_rect.right && movedP.y >= right_bottom_rect.top && movedP.y <= right_bottom_rect.bottom) {
            editType = 4;
            return true;
        }
        if (movedP.x >= bottom_rect.left && movedP.x <= bottom_rect.right && movedP.y >= bottom_rect.top && movedP.y <= bottom_rect.bottom) {
            editType = 5;
            return true;
        }
        if (movedP.x >= left_bottom_rect.left && movedP.x <= left_bottom_rect.right && movedP.y >= left_bottom_rect.top && movedP.y <= left_bottom_rect.bottom) {
            editType = 6;
            return true;
        }
        if (movedP.x >= left_rect.left && movedP.x <= left_rect.right && movedP.y >= left_rect.top && movedP.y <= left_rect.bottom) {
            editType = 7;
            return true;
        }
        return false;
    }

    /**
     * Turns on the temperature branch of drawMarker and drawToImage; copyFromMarker switches it
     * on.
     */
    @Override
    public void setDrawTempPoint(boolean isDrawTempPoint)
    {
        this.isDrawTempPoint = isDrawTempPoint;
    }

    /**
     * Converts the view rectangle to owner image coordinates. Dividing by scale, the start edges
     * round up and the end edges round down, so the result stays inside; for example, left 10.5 at
     * scale 2 becomes 6. Zoom is then undone about the centre, (p + size*(zoom-1)/2) / zoom; for
     * example, width 160, zoom 2 and left 40 give 60.
     */
    private Rect getOrgRect() {
        Rect rect = new Rect();
        int left = (int)Math.ceil(this.rect.left/ scale);
        int top = (int)Math.ceil(this.rect.top / scale);
        int right = (int)Math.floor(this.rect.right / scale);
        int bottom = (int)Math.floor(this.rect.bottom / scale);
        // These locals shadow the view-size fields with the owner's size.
        int viewWidth = (int)_Owner.getWidth();
        int viewHeight = (int)_Owner.getHeight();
        float zoom = _Owner.getZoom();
        float offsetX = (float)viewWidth * (zoom - 1) / 2;
        float offsetY = (zoom - 1) * (float)viewHeight / 2;
        float width = zoom * (float)viewWidth;
        float height = zoom * viewHeight;
        left = Math.round((left + offsetX) / width * viewWidth);
        top = Math.round((top + offsetY) / height * viewHeight);
        right = Math.round((offsetX + right) / width * viewWidth);
        bottom = Math.round((offsetY + bottom) / height * viewHeight);
        if (left < 0) {
            left = 0;
        }
        if ( top < 0) {
            top = 0;
        }
        // Clamps to the last pixel index, but only when the owner size is positive, so that a size
        // of 0 does not produce -1.
        if (right >= viewWidth && viewWidth > 0) {
            right = viewWidth - 1;
        }
        if (bottom >= viewHeight && viewHeight > 0) {
            bottom = viewHeight - 1;
        }
        rect.set(left, top, right, bottom);
        return rect;
    }

    /**
     * Does nothing without irFrame. When getTemperature returns null, it returns early with
     * markerTemperature null and the previous triangle markers kept. Otherwise it maps the extreme
     * points through getZoomValue, builds new triangle markers at the points times scale (rounded
     * up) and publishes the points through onMarkerUpdate.
     */
    private void refreshMaxMinTemp() // 取当前区域外接最高最低点
    {
        if (irFrame != null) {
            Rect rect = getOrgRect();
            this.markerTemperature = irFrame.getTemperature(_Owner, rect);
            if (this.markerTemperature == null)
                return;
            this.markerTemperature.getMin().setPoint(this.getZoomValue(this.markerTemperature.getMin().getPoint(), _Owner.getZoom()));
            this.markerTemperature.getMax().setPoint(this.getZoomValue(this.markerTemperature.getMax().getPoint(), _Owner.getZoom()));

            TemperaturePoint[] arr = {this.markerTemperature.getMax(), this.markerTemperature.getMin()};
            maxTempMarker = new TrianglePointMarker(viewWidth, viewHeight, 0);
            maxTempMarker.setScale(scale);
            // With independent emissivity, the displayed value is recomputed from the raw AD
            // reading by ADToTemperature; otherwise the value returned by getTemperature is kept.
            if(this._IndependentEmissivity)
                arr[0].setValue(this.ADToTemperature(arr[0].getAdValue()));
            else
                arr[0].setValue(arr[0].getValue());
            ((TrianglePointMarker) maxTempMarker).setNotifyText(arr[0].toString());
            PointF p1 = new PointF();
            p1.set((float) Math.ceil(arr[0].getPoint().x * scale), (float) Math.ceil(arr[0].getPoint().y * scale));
            maxTempMarker.createMarker(p1);

            minTempMarker = new TrianglePointMarker(viewWidth, viewHeight, 2);
            minTempMarker.setScale(scale);
            if(this._IndependentEmissivity)
                arr[1].setValue(this.ADToTemperature(arr[1].getAdValue()));
            else
                arr[1].setValue(arr[1].getValue());
            ((TrianglePointMarker) minTempMarker).setNotifyText(arr[1].toString());
            PointF p2 = new PointF();
            p2.set((float) Math.ceil(arr[1].getPoint().x * scale), (float) Math.ceil(arr[1].getPoint().y * scale));
            minTempMarker.createMarker(p2);

            // Saved for other readers of the base-class extreme points before onMarkerUpdate is
            // fired.
            this._MaxTemperaturePoint = arr[0];
            this._MinTemperaturePoint = arr[1];
            this.onMarkerUpdate();
        }
    }

    /**
     * Must run after every change to rect, or hit tests use stale positions. Side regions span
     * 4*SRectW across the edge and 4*SRectH along it; with 12 and 18 the right region is 96 wide
     * and 144 tall. Corner regions reach 4*SRectW outward and 4*SRectH inward.
     */
    private void updateEditMarker() {
        float x_start = rect.left;
        float y_start = rect.top;
        float x_end = rect.right;
        float y_end = rect.bottom;
        float mid_x = rect.left + (rect.right - rect.left) / 2;// 中间点
        float mid_y = rect.top + (rect.bottom - rect.top) / 2;
        float left_top_x = x_start;
        float left_top_y = y_start;
        float right_bottom_x = x_end;
        float right_bottom_y = y_end;
        right_rect.set(right_bottom_x - 4 * SRectW, mid_y - 4 * SRectH, right_bottom_x + 4 * SRectW,
                mid_y + 4 * SRectH);
        left_rect.set(left_top_x - 4 * SRectW, mid_y - 4 * SRectH, left_top_x + 4 * SRectW, mid_y + 4 * SRectH);
        bottom_rect.set(mid_x - 4 * SRectH, right_bottom_y - 4 * SRectW, mid_x + 4 * SRectH, right_bottom_y + 4 * SRectW);
        top_rect.set(mid_x - 4 * SRectH, left_top_y - 4 * SRectW, mid_x + 4 * SRectH, left_top_y + 4 * SRectW);
        left_top_rect.set(left_top_x - 4 * SRectW, left_top_y - 4 * SRectW, left_top_x + 4 * SRectH, left_top_y + 4 * SRectH);
        left_bottom_rect.set(left_top_x - 4 * SRectW, right_bottom_y - 4 * SRectH, left_top_x + 4 * SRectH, right_bottom_y + 4 * SRectW);
        right_top_rect.set(right_bottom_x - 4 * SRectH, left_top_y - 4 * SRectW, right_bottom_x + 4 * SRectW, left_top_y + 4 * SRectH);
        right_bottom_rect.set(right_bottom_x - 4 * SRectH, right_bottom_y - 4 * SRectH, right_bottom_x + 4 * SRectW, right_bottom_y + 4 * SRectW);
    }

    /**
     * Each side handle is two parallel lines SRectW either side of the edge, 2*SRectH long. Each
     * corner handle is an L set SRectW outside the corner, its two arms running SRectH past the
     * corner along the edges.
     */
    private void drawEditMarker(Canvas canvas) {
        sBrush = this.borderBrush;
        float x_end = rect.right;
        float mid_y = rect.top + (rect.bottom - rect.top) / 2;// 中间点
        float x_start = rect.left;
        float y_start = rect.top;
        float mid_x = rect.left + (rect.right - rect.left) / 2;
        float y_end = rect.bottom;
        // 右中
        canvas.drawLine(x_end - SRectW, mid_y - SRectH, x_end - SRectW, mid_y + SRectH, sBrush);
        canvas.drawLine(x_end + SRectW, mid_y - SRectH, x_end + SRectW, mid_y + SRectH, sBrush);

        // 左中
        canvas.drawLine(x_start - SRectW, mid_y - SRectH, x_start - SRectW, mid_y + SRectH, sBrush);
        canvas.drawLine(x_start + SRectW, mid_y - SRectH, x_start + SRectW, mid_y + SRectH, sBrush);

        // 下中
        canvas.drawLine(mid_x - SRectH, y_end - SRectW, mid_x + SRectH, y_end - SRectW, sBrush);
        canvas.drawLine(mid_x - SRectH, y_end + SRectW, mid_x + SRectH, y_end + SRectW, sBrush);

        // 上中
        canvas.drawLine(mid_x - SRectH, y_start - SRectW, mid_x + SRectH, y_start - SRectW, sBrush);
        canvas.drawLine(mid_x - SRectH, y_start + SRectW, mid_x + SRectH, y_start + SRectW, sBrush);

        // 左上
        canvas.drawLine(x_start - SRectW, y_start - SRectW, x_start - SRectW, y_start + SRectH, sBrush);
        canvas.drawLine(x_start - SRectW, y_start - SRectW, x_start + SRectH, y_start - SRectW, sBrush);

        // 右上
        canvas.drawLine(x_end - SRectH, y_start - SRectW, x_end + SRectW, y_start - SRectW, sBrush);
        canvas.drawLine(x_end + SRectW, y_start - SRectW, x_end + SRectW, y_start + SRectH, sBrush);

        // 左下
        canvas.drawLine(x_start - SRectW, y_end - SRectH, x_start - SRectW, y_end + SRectW, sBrush);
        canvas.drawLine(x_start - SRectW, y_end + SRectW, x_start + SRectH, y_end + SRectW, sBrush);

        // 右下
        canvas.drawLine(x_end - SRectH, y_end + SRectW, x_end + SRectW, y_end + SRectW, sBrush);
        canvas.drawLine(x_end + SRectW, y_end - SRectH, x_end + SRectW, y_end + SRectW, sBrush);
    }

    /**
     * Starts a zero-size region at the tap and selects the bottom-right handle, so the following
     * resize drags grow it from that point. Allocates the hit regions that hit tests and updates
     * depend on.
     */
    @Override
    public void createMarker(PointF point) {
        editType = 4;//点击新建会直接用右下操作指令
        startPointF = new PointF();
        startPointF.set(point.x, point.y);
        rect = new RectF();
        rect.set(point.x, point.y, point.x, point.y);
        left_top_rect = new RectF();
        right_bottom_rect = new RectF();
        right_top_rect = new RectF();
        left_bottom_rect = new RectF();
        right_rect = new RectF();
        bottom_rect = new RectF();
        top_rect = new RectF();
        left_rect = new RectF();

        updateEditMarker();
    }

    /**
     * Only acts for regions loaded from a stored marker; stored coordinates are multiplied by
     * scale to get view pixels. The hit regions are allocated but remain zero-size until
     * updateEditMarker next runs, for example in copyFromMarker.
     */
    @Override
    public void formMarker(float viewWidth, float viewHeight, float scale) {
        if (src_rect_marker != null) {
            super.formMarker(viewWidth, viewHeight, scale);
            Rect orgRect = src_rect_marker.getRect();
            editType = 4;
            startPointF = new PointF();
            startPointF.set(orgRect.left*scale, orgRect.top*scale);
            rect = new RectF();
            rect.set(orgRect.left*scale, orgRect.top*scale, orgRect.right*scale, orgRect.bottom*scale);
            left_top_rect = new RectF();
            right_bottom_rect = new RectF();
            right_top_rect = new RectF();
            left_bottom_rect = new RectF();
            right_rect = new RectF();
            bottom_rect = new RectF();
            top_rect = new RectF();
            left_rect = new RectF();
        }
    }

    /**
     * Rescales the source geometry as value / source scale * this scale; for example, a source
     * scale of 2, this scale 3 and a left of 100 give 150. A null source changes nothing, and the
     * source's rect must already exist.
     */
    public void copyFromMarker(RectangleMarker toCopy) {
        if (toCopy != null) {
            setId(toCopy.getId());
            setMarkerName(toCopy.getMarkerName());
            editType = 4;//点击新建会直接用右下操作指令
            startPointF = new PointF();
            startPointF.set(toCopy.startPointF.x / toCopy.getScale() * getScale(), toCopy.startPointF.y / toCopy.getScale() * getScale());
            rect = new RectF();
            RectF rectF = toCopy.rect;
            // This local shadows the field: scale is the source's, and this.scale is the target's.
            float scale = toCopy.getScale();
            rect.set(rectF.left * this.scale / scale, rectF.top * this.scale / scale, rectF.right * this.scale / scale, rectF.bottom * this.scale / scale);
            setDrawTempPoint(true);
            left_top_rect = new RectF();
            right_bottom_rect = new RectF();
            right_top_rect = new RectF();
            left_bottom_rect = new RectF();
            right_rect = new RectF();
            bottom_rect = new RectF();
            top_rect = new RectF();
            left_rect = new RectF();
            updateEditMarker();
        }
    }

    /**
     * Forms this region first so that file-loaded regions have a rect to copy. setScale must come
     * before copyFromMarker, which reads getScale for the target scale.
     */
    @Override
    public Marker createMarker(float width, float height, float scale) {
        formMarker(width, height, scale);
        RectangleMarker marker = new RectangleMarker(width, height, _Owner);
        marker._IndependentEmissivity = this._IndependentEmissivity;
        marker._Emissivity = this._Emissivity;
        marker.src_rect_marker = src_rect_marker;
        marker.setMarkerColor(this.getMarkerColor());
        marker.setScale(scale);
        marker.copyFromMarker(this);
        return marker;
    }

    /**
     * Lets the caller pick the handle directly, using the same 0..7 codes as isInEditMarker.
     */
    @Override
    public void setMoveDirection(int mDirection)
    {
        editType = mDirection;
    }

    /**
     * Nothing to refresh here; temperatures are recomputed in drawMarker and hit regions after
     * each change.
     */
    @Override
    public void refreshMarker()
    {
    }

    /**
     * Divides view coordinates by width to map them onto the export canvas; for example, left 300
     * with width 1.5 becomes 200. The triangle markers are not refreshed here, so they appear only
     * if a screen draw has already built them.
     */
    @Override
    public void drawToImage(Canvas canvas, float width)
    {
        Paint linePaint = MarkerPaint.LinePaint;
        linePaint.setAntiAlias(true);
        linePaint.setColor(this.markerColor);
        RectF toDraw = new RectF(rect.left / width, rect.top / width,
                rect.right / width, rect.bottom / width);
        canvas.drawRect(toDraw, linePaint);

        marker_name_brush.setAntiAlias(true); //抗锯齿
        marker_name_brush.setColor(this.markerColor);
        marker_name_brush.setTextSize(SizeFormat.formatSize(18));

        Paint.FontMetrics fontMetrics = marker_name_brush.getFontMetrics();
        float baseX = toDraw.left;
        float baseY = toDraw.top;
        baseX += SizeFormat.formatSize(4);
        baseY += SizeFormat.formatSize(8);
        baseY += ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        if (mCurrentOrientation != 270)
            canvas.drawText(this.getMarkerName(), baseX, baseY, marker_name_brush);
        else
        {
            // Same 270-degree placement as drawMarkerName, using the scaled rectangle's width and
            // corner.
            baseY -= toDraw.width();
            float angle = 360 - mCurrentOrientation;
            if(angle != 0)
                canvas.rotate(angle, toDraw.left, toDraw.top);
            canvas.drawText(this.getMarkerName(), baseX, baseY, marker_name_brush);
            if(angle != 0)
                canvas.rotate(-angle, toDraw.left, toDraw.top);
        }
        if (isDrawTempPoint && (maxTempMarker != null && minTempMarker != null)) {
            maxTempMarker.setDrawOrientation(mCurrentOrientation);
            minTempMarker.setDrawOrientation(mCurrentOrientation);
            maxTempMarker.setMarkerColor(markerColor);
            minTempMarker.setMarkerColor(markerColor);
            maxTempMarker.drawToImage(canvas, width);
            minTempMarker.drawToImage(canvas, width);
        }
    }

    /**
     * Returns a newly built Rect in owner image coordinates.
     */
    @Override
    public Object getOrgMarker() {
        return getOrgRect();
    }

    /**
     * Converts to a stored marker in image coordinates, carrying the name and emissivity settings.
     */
    @Override
    public IR.ObraLin.Marker.Marker toFileMarker(int width)
    {
        Rect rect = getOrgRect();
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        // At orientation 270 the axes swap: left takes the old top, and top becomes height minus
        // the old right edge. Example: height 120 and rect (10,20,40,60) give (20,80,60,110).
        if (_Owner.getOrientation() == 270)
        {
            left = rect.top;
            top = _Owner.getHeight() - rect.left - rect.width();
            right = left + rect.height();
            bottom = top + rect.width();
        }
        // Only a positive width scales the integer coordinates; 0 or less leaves them in image
        // units.
        if(width > 0)
        {
            left *= width;
            top *= width;
            right *= width;
            bottom *= width;
        }
        rect.set(left, top, right, bottom);
        return new IR.ObraLin.Marker.RectangleMarker(getMarkerName(), _IndependentEmissivity, _Emissivity, rect);
    }
}
