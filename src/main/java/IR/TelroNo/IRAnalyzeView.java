/*
 * Android view that draws measurement markers (rectangles, points and lines) and the frame's
 * maximum and minimum temperature spots over an infrared image, and lets the user create, move and
 * resize markers by touch. Touch gestures pass through onTouchEvent, which chooses between
 * resizing the selected marker, moving a hit marker, or drawing a new one of drawType; finished
 * edits go to the IRAdapter and, for IRCameraAdapter, are saved through AdminData. Frames arrive
 * through refresh(IRFrame), which updates every marker's reading and rebuilds the max/min markers,
 * by default on one call in three. The markers list, newest first, is shared with the adapter,
 * refresh listeners and onDraw, and selection changes are reported as an index into it, or -1 for
 * no selection.
 */
package IR.TelroNo;

import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;
import IR.GaltaTec.IRAdapter;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.LineMarker;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;
import IR.GaltaTec.PointMarker;
import IR.GaltaTec.RectangleMarker;
import IR.GaltaTec.TemperaturePoint;
import IR.GaltaTec.TrianglePointMarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.ixbeza.ir.vision.IRFrame;

import irs.Business.SetHandler;
import irs.System.AdminData;
import irs.TinView.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 热像仪分析控件
 */
public class IRAnalyzeView extends View
{

    private static final String TAG                 = IRAnalyzeView.class.getSimpleName();
    /**
     * Orientation values in degrees for setDrawOrientation; the view stores and forwards whatever
     * int it receives, not only these three.
     */
    public static final int     DRAW_ORIENTATION_LEFT = 270;
    public static final int     DRAW_ORIENTATION_NORMAL = 0;
    public static final int     DRAW_ORIENTATION_RIGHT = 90;
    /**
     * Decides what a touch on empty space starts: Rectangle, Point or Line begins a new marker,
     * while Default draws nothing and forwards the touch to the callback.
     */
    private MarkerType          drawType             = MarkerType.Default;
    /**
     * Ordered newest first, because every insertion goes to index 0; the same list object is
     * handed to the adapter and to refresh listeners, and onDraw, setPaletteName and
     * setDrawOrientation lock on it.
     */
    private List<Marker>        markers              = new ArrayList<>();
    /**
     * Rebuilt from scratch on every max/min sync; these two markers are never in markers and
     * cannot be touched or selected.
     */
    private Marker              maxTempMarker;
    private boolean             MaxTempEnabled;
    private Marker              minTempMarker;
    private boolean             MinTempEnabled;
    private TemperaturePoint    maxTemperaturePoint;
    private TemperaturePoint    minTemperaturePoint;
    /**
     * Marker being drawn by the current gesture; it joins markers only on ACTION_UP, and only if
     * it is valid.
     */
    private Marker              drawingMarker;
    /**
     * The selected marker that MOVE events move or resize; cleared when the user taps empty space.
     */
    private Marker              movingMarker;
    private IRAdapter           irAdapter;
    private Palette             palette;
    /**
     * Multiplier from caller coordinates to view coordinates in the public addMarker; it is also
     * handed to every new marker and is the default factor for drawMarkerToCoverImage. It is 0
     * until setScale is called.
     */
    private float               scale;
    private boolean             temperatureEnabled;
    /**
     * When true, setScale rebuilds all markers from the adapter so they match the new scale.
     */
    private boolean			isSynMarker;
    /**
     * Last value from setDrawOrientation, applied to each marker as it is created, added or
     * refreshed.
     */
    private int mCurrentOrientation;

    public void setIsSynMarker(boolean isSynMarker)
    {
        this.isSynMarker = isSynMarker;
    }

    /**
     * 获取分辨倍率
     * @return
     */
    public float getScale()
    {
        return scale;
    }

    /**
     * @param value 设置分辨倍率
     */
    public void setScale(float value)
    {
        scale = value;
        // Rebuilding uses the scale just stored, so the field must be assigned before synMarkers
        // runs.
        if (isSynMarker)
        {
            synMarkers();
        }
    }

    /**
     * @param drawType 设置绘制类型
     */
    public void setDrawType(MarkerType drawType)
    {
        this.drawType = drawType;
    }

    public MarkerType getDrawType()
    {
        return drawType;
    }

    /**
     * 设置当前适配器
     * @param adapter
     */
    public void setAdapter(IRAdapter adapter)
    {
        this.irAdapter = adapter;
    }

    /**
     * 获取当前适配器
     * @return
     */
    public IRAdapter getAdapter()
    {
        return irAdapter;
    }

    public IRAnalyzeView(Context context)
    {
        super(context);
        init();
    }

    /**
     * 初始化控件
     */
    private void init()
    {
        // Both extreme markers start enabled and the palette starts as "Iron"; marker colours come
        // from the palette.
        setBackgroundResource(R.color.color_transparent);
        MaxTempEnabled = true;
        MinTempEnabled = true;
        palette = Palettes.getByPaletteName("Iron");
    }

    public List<Marker> getMarkers()
    {
        // Returns the internal list itself, so changes made by a caller affect what is drawn and
        // what the adapter holds.
        return markers;
    }

    /**
     * 获取最大温度点
     * @return
     */
    public TemperaturePoint getMaxTemperaturePoint()
    {
        return maxTemperaturePoint;
    }

    /**
     * 获取最小温度点
     * @return
     */
    public TemperaturePoint getMinTemperaturePoint()
    {
        return minTemperaturePoint;
    }

    /**
     * 添加标记
     * @param markerType 标记类型
     * @param startPoint 起始坐标
     * @param endPoint 终点坐标
     * @param markerName 标记名称
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void addMarker(MarkerType markerType, Point startPoint, Point endPoint, String markerName)
    {
        //添加之前先判断是否已存在同名标记，存在则不添加
        for (int i = 0; i < markers.size(); i++)
        {
            // The name check ignores case and covers every marker type, so an existing "R1"
            // rejects a new "r1" even when its type differs.
            if (markers.get(i).getMarkerName().equalsIgnoreCase(markerName))
            {
                return;
            }
        }
        //按当前比例换算坐标
        PointF startpoint = new PointF(startPoint.x * scale, startPoint.y * scale);
        PointF endpoint = new PointF(endPoint.x * scale, endPoint.y * scale);
        Marker resizeTempObj = null;
        switch (markerType)
        {
            case Rectangle:
                // Markers take the view's current width and height, so the view should already be
                // laid out when markers are added.
                resizeTempObj = new RectangleMarker(getWidth(), getHeight(), irAdapter);
                break;
            case Point:
                resizeTempObj = new PointMarker(getWidth(), getHeight(), irAdapter);
                break;
            case Line:
                resizeTempObj = new LineMarker(getWidth(), getHeight(), irAdapter);
                break;
            default:
                // Any type other than Rectangle, Point or Line adds nothing.
                return;
        }
        //设置名称
        resizeTempObj.setMarkerName(markerName);
        resizeTempObj.setMarkerColor(palette.getMarkerColor());

        //每一个标记去适应当前的比例
        resizeTempObj.setScale(scale);
        //设置起始点
        resizeTempObj.createMarker(startpoint);
        resizeTempObj.setMarkerDrawingState(false);

        //根据起始点和终点的关系确定左上角、右上角、右下角和左下角
        if ((endpoint.x - startpoint.x < 0) && (endpoint.y - startpoint.y < 0))
        {
            resizeTempObj.setMoveDirection(0);
        }
        else if ((endpoint.x - startpoint.x > 0) && (endpoint.y - startpoint.y < 0))
        {
            resizeTempObj.setMoveDirection(2);
        }
        else if ((endpoint.x - startpoint.x > 0) && (endpoint.y - startpoint.y > 0))
        {
            resizeTempObj.setMoveDirection(4);
        }
        else if ((endpoint.x - startpoint.x < 0) && (endpoint.y - startpoint.y > 0))
        {
            resizeTempObj.setMoveDirection(6);
        }

        // The marker is placed at the scaled start point and then stretched by this offset, the
        // same steps a touch drag performs.
        float offsetX = (endpoint.x - startpoint.x);
        float offsetY = (endpoint.y - startpoint.y);
        PointF pt = new PointF();
        pt.set(offsetX, offsetY);
        resizeTempObj.setDrawTempPoint(true);
        resizeTempObj.setSelected(false);
        //进行重新绘制
        resizeTempObj.resizeMarker(pt);
        //结束绘图
        resizeTempObj.setMarkerDrawingState(false);
        //进行刷新
        resizeTempObj.refreshMarker(irFrame);
        // Orientation is set again inside the private addMarker; the marker is added unselected,
        // so the current selection does not change.
        resizeTempObj.setDrawOrientation(mCurrentOrientation);
        //添加标记
        addMarker(resizeTempObj);
        postInvalidate();
    }

    /**
     * 记录首次点击的位置
     */
    PointF actionDownLocation = new PointF();

    /**
     * 是否开启绘制
     */
    boolean isDrawing = false;

    /**
     * 当前标记的索引位置
     */
    int moveIndex = 0;

    /**
     * 是否在移动图形
     */
    boolean isMoving = false;
    /**
     * 是否在重绘大小
     */
    boolean isResize = false;

    /**
     * 是否等待开始绘图（手动绘图下）
     */
    boolean isBeginDraw = true;
    /**
     * 起始点
     */
    PointF startPoint = new PointF();

    /**
     * Receives touches that no marker gesture consumes, with raw screen coordinates instead of
     * view coordinates.
     */
    public interface ITouchCallback {
        void onTouchEvent(MotionEvent event, int action, float x, float y);
    }

    private ITouchCallback callback;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled view consumes nothing, so the touch passes to views underneath.
        if (!isEnabled()) return false;
        //得到当前触摸点坐标
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                actionDownLocation.set(x, y);
                PointF pt = new PointF();
                pt.set(x, y);
                startPoint.set(x, y);
                // The edit area of the already selected marker is checked before any hit test, so
                // its handles win over the body of an overlapping marker.
                if (movingMarker != null)
                {
                    //点击在选中标记的编辑区域内，进入缩放
                    if (movingMarker.isInEditMarker(pt))
                    {
                        isResize = true;
                        isMoving = false;
                        isDrawing = false;
                        return true;
                    }
                    else
                    {
                        isResize = false;
                    }

                }

                // isInSharp returns the first hit in list order, which is the most recently added
                // marker under the finger.
                if (isInSharp(pt))
                {
                    isResize = false;
                    isMoving = true;
                    isDrawing = false;
                    //选中选择的图标
                    movingMarker = markers.get(moveIndex);
                    movingMarker.setSelected(true);
                    //取消选中剩余的图标
                    for (int i = 0; i < markers.size(); i++)
                    {
                        if (i != moveIndex)
                            markers.get(i).setSelected(false);
                    }
                    onChanged(moveIndex);
                }
                else
                {
                    isMoving = false;
                    PointF pf = new PointF();
                    pf.set(x, y);
                    // On empty space, a new marker starts at the touch point in view coordinates;
                    // scale is passed to the marker but not applied to the point.
                    switch (this.drawType)
                    {
                        case Rectangle:
                            drawingMarker = new RectangleMarker(getWidth(), getHeight(), irAdapter);
                            drawingMarker.setScale(scale);
                            drawingMarker.createMarker(pf);
                            drawingMarker.setMarkerDrawingState(true);
                            isDrawing = true;
                            isBeginDraw = true;
                            break;
                        case Point:
                            drawingMarker = new PointMarker(getWidth(), getHeight(), irAdapter);
                            drawingMarker.setScale(scale);
                            drawingMarker.createMarker(pf);
                            drawingMarker.setMarkerDrawingState(true);
                            isDrawing = true;
                            isBeginDraw = true;
                            break;
                        case Line:
                            drawingMarker = new LineMarker(getWidth(), getHeight(), irAdapter);
                            drawingMarker.setScale(scale);
                            drawingMarker.createMarker(pf);
                            drawingMarker.setMarkerDrawingState(true);
                            isDrawing = true;
                            isBeginDraw = true;
                            break;
                        default:
                            isDrawing = false;
                            if (!isMoving && !isResize && callback != null)
                            {
                            	// From API level 29 the pointer-index form of getRawX/getRawY is
                            	// used, reading pointer 0; earlier levels use the index-free form.
                            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                    callback.onTouchEvent(event, event.getAction(), event.getRawX(0), event.getRawY(0));
                                else
                                    callback.onTouchEvent(event, event.getAction(), event.getRawX(), event.getRawY());
                            }
                            break;
                    }
                    if (drawingMarker != null)
                    {
                        drawingMarker.setMarkerColor(palette.getMarkerColor());
                    }
                    // 选中的标记为null，清除选中标记
                    // 需要使得所有的都不选中
                    for (int i = 0; i < markers.size(); i++)
                    {
                        markers.get(i).setSelected(false);
                    }
                    movingMarker = null;
                    this.onChanged(-1);
                }
                // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP
                // events of this gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 计算移动坐标
                float offsetX = x - actionDownLocation.x;
                float offsetY = y - actionDownLocation.y;
                PointF offsetPt = new PointF();
                offsetPt.set(offsetX, offsetY);
                actionDownLocation.set(x, y);

                // Resize takes priority over move, and move over draw; the edit handles and
                // selection highlight are hidden while the marker changes.
                if (isResize)
                {
                    this.movingMarker.setDrawTempPoint(false);
                    this.movingMarker.setSelected(false);
                    this.movingMarker.resizeMarker(offsetPt);
                }
                else if (isMoving)
                {
                    //移动
                    this.movingMarker.setDrawTempPoint(false);
                    this.movingMarker.setSelected(false);
                    this.movingMarker.moveMarker(offsetPt);
                }
                else if (isDrawing)
                {
                    // The direction is fixed on the first move after the start, or again after any
                    // move that left the down-right quadrant.
                    if (isBeginDraw)
                    {
                        if ((x - startPoint.x < 0) && (y - startPoint.y < 0))
                        {
                            this.drawingMarker.setMoveDirection(0);
                        }
                        else if ((x - startPoint.x > 0) && (y - startPoint.y < 0))
                        {
                            this.drawingMarker.setMoveDirection(2);
                        }
                        else if ((x - startPoint.x > 0) && (y - startPoint.y > 0))
                        {
                            this.drawingMarker.setMoveDirection(4);
                        }
                        else if ((x - startPoint.x < 0) && (y - startPoint.y > 0))
                        {
                            this.drawingMarker.setMoveDirection(6);
                        }
                        isBeginDraw = false;
                    }
                    //绘制
                    this.drawingMarker.setDrawTempPoint(false);
                    this.drawingMarker.setSelected(false);
                    this.drawingMarker.resizeMarker(offsetPt);
                    // Only a drag strictly down and right of startPoint keeps the current
                    // direction; any other position makes the next move choose a direction again.
                    if (!((x - startPoint.x > 0) && (y - startPoint.y > 0)))
                    {
                        isBeginDraw = true;
                    }
                }

                // The callback gets MOVE events only when no marker gesture is active.
                if (!isDrawing && !isMoving && !isResize && callback != null)
                {
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        callback.onTouchEvent(event, event.getAction(), event.getRawX(0), event.getRawY(0));
                    else
                        callback.onTouchEvent(event, event.getAction(), event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrawing)
                {
                    // A marker that fails isValidMarker is dropped; it never joins markers, and
                    // the selection stays cleared from ACTION_DOWN.
                    if (this.drawingMarker.isValidMarker())
                    {
                        this.drawingMarker.setDrawTempPoint(true);
                        this.drawingMarker.setSelected(true);
                        this.drawingMarker.setMarkerDrawingState(false);
                        this.drawingMarker.refreshMarker(irFrame);
                        this.drawingMarker.setDrawOrientation(mCurrentOrientation);
                        addMarker(drawingMarker);
                        //将选中的标记置为绘图的标记
                        moveIndex = 0;
                        //选择最新绘制的一个
                        movingMarker = markers.get(moveIndex);
                        onChanged(moveIndex);
                        // Only camera adapters persist markers through AdminData; other adapters
                        // received the list inside addMarker.
                        if (irAdapter instanceof IRCameraAdapter)
                        {
                            AdminData.getInstance().save((IRCameraAdapter) irAdapter, markers);
                        }
                    }
                }
                else if (isResize || isMoving)
                {
                    this.movingMarker.setDrawTempPoint(true);
                    this.movingMarker.setSelected(true);
                    this.movingMarker.setDrawOrientation(mCurrentOrientation);
                    this.movingMarker.refreshMarker(irFrame);
                    if (irAdapter instanceof IRCameraAdapter)
                    {
                        irAdapter.setMarkers(markers);
                        AdminData.getInstance().save((IRCameraAdapter) irAdapter, markers);
                    }
                }

                if (!isDrawing && !isMoving && !isResize && callback != null)
                {
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        callback.onTouchEvent(event, event.getAction(), event.getRawX(0), event.getRawY(0));
                    else
                        callback.onTouchEvent(event, event.getAction(), event.getRawX(), event.getRawY());
                }
                // Gesture flags are reset only after the callback check above, so UP is forwarded
                // only when no marker gesture was in progress.
                isDrawing = false;
                isMoving = false;
                isResize = false;
                break;
            default:
                return false;
        }
        // MOVE and UP redraw the view and still return false.
        postInvalidate();
        return false;
    }

    /**
     * 添加某个标记
     *
     * @param irMarker
     */
    private void addMarker(Marker irMarker)
    {
        //根据类型判断ID值
        List<Marker> markersByType = new ArrayList<>();
        // startId first collects the largest ID among markers of the same type, or 0 when there
        // are none.
        int startId = 0;
        for (int i = 0; i < markers.size(); i++)
        {
            Marker obj = markers.get(i);
            if (obj.getMarkerType() == irMarker.getMarkerType())
            {
                markersByType.add(obj);
                if (startId <= obj.getId())
                {
                    startId = obj.getId();
                }
            }
        }
        int maxId = startId;
        startId = startId + 1;
        //ID值从1开始
        for (int i = 1; i <= startId; i++)
        {
            boolean isContainID = false;
            //判断是否包含ID的值
            for (int j = 0; j < markersByType.size(); j++)
            {
                if (i == markersByType.get(j).getId())
                {
                    isContainID = true;
                    break;
                }
            }
            if (isContainID) continue;
            startId = i;
            break;
        }

        irMarker.setDrawOrientation(mCurrentOrientation);
        //设置ID值---取同类型中最小的未使用ID
        irMarker.setId(startId);
        //判断名称是否是重复的
        for (int z = 0; z < markersByType.size(); z++)
        {
            //如果存在重名
            if (markersByType.get(z).getMarkerName().equalsIgnoreCase(irMarker.getMarkerName()))
            {
                // Candidate names are tried for k = 1..maxId + 1 only; if every one is taken, the
                // duplicate name is kept unchanged.
                for (int k = 1; k <= maxId + 1; k++)
                {
                    String name = irMarker.getMarkerName(k);
                    boolean contains = false;
                    for (int m = 0; m < markersByType.size(); m++)
                    {
                        if (markersByType.get(m).getMarkerName().equalsIgnoreCase(name))
                        {
                            contains = true;
                            break;
                        }
                    }
                    if (contains)
                    {
                        continue;
                    }
                    //当存在可以用的名称的时候，那么进行设置名称
                    irMarker.setMarkerName(name);
                    break;
                }
                break;
            }
        }
        // New markers take the view-wide temperature display setting, overriding whatever the
        // marker carried.
        irMarker.setTemperatureEnabled(temperatureEnabled);
        //将标记放在最前面
        markers.add(0, irMarker);
        if (irAdapter != null)
        {
            irAdapter.setMarkers(markers);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn, and refresh listeners are not notified, until refresh has delivered at
        // least one frame.
        if (irFrame == null) return;
        //绘制最大温度标记和最小温度标记
        if (MaxTempEnabled && maxTempMarker != null)
        {
            // The extreme markers need both this view's flag and the global visibility setting
            // from SetHandler.
            if (SetHandler.getInstance().isGlobalMaxVisible())
            {
                maxTempMarker.drawMarker(canvas);
            }
        }
        if (MinTempEnabled && minTempMarker != null)
        {
            if (SetHandler.getInstance().isGlobalMinVisible())
            {
                minTempMarker.drawMarker(canvas);
            }
        }
        if (isMarkerShow)
        {
            synchronized (markers)
            {
                //绘制用户自己绘制的标记
                if (isDrawing)
                {
                    // The marker under construction is painted before the list, so existing
                    // markers overlap it.
                    drawingMarker.drawMarker(canvas);
                }

                //首先去绘制第0下标图形
                for (int i = 0; i < markers.size(); i++)
                {
                    markers.get(i).drawMarker(canvas);
                }
            }
        }
        // Listeners are notified on every draw that passes the frame check, even when isMarkerShow
        // hides the markers.
        doMarkerRefresh();
    }

    /**
     * 刷新最大温度标记和最小温度标记
     */
    private void synMaxMinMarker()
    {
        //首先同步最大值和最小值
        if (irFrame == null) return;
        if (irAdapter == null) return;
        //那么首先得到绘制比例
        float xScale = getWidth() / (float) irFrame.getWidth();
        float yScale = getHeight() / (float) irFrame.getHeight();
        final float resizeScale = xScale < yScale ? xScale : yScale;
        // Element 0 is taken as the maximum point and element 1 as the minimum; with a null result
        // the previous extreme markers stay as they were.
        TemperaturePoint[] temperaturePoints = irFrame.getMaxMinTemperaturePoint(irAdapter);
        if (temperaturePoints != null)
        {
            maxTemperaturePoint = temperaturePoints[0];
            maxTempMarker = new TrianglePointMarker(getWidth(), getHeight(), 0);

            maxTempMarker.setTemperatureEnabled(true);
            ((TrianglePointMarker) maxTempMarker).setNotifyText(maxTemperaturePoint.toString());

            maxTempMarker.setMarkerColor(palette.getMarkerColor());
            PointF location = new PointF();
            // Frame coordinates are first mapped through the adapter's zoom and size, then scaled
            // into view coordinates.
            Point maxPoint = Marker.getZoomValue(maxTemperaturePoint.getPoint(), irAdapter.getZoom(), irAdapter.getWidth(), irAdapter.getHeight());
            location.set((float) maxPoint.x * (float) resizeScale,
                    (float) maxPoint.y * (float) resizeScale);
            maxTempMarker.createMarker(location);
            maxTempMarker.setDrawOrientation(mCurrentOrientation);
            maxTempMarker.setTemperatureEnabled(false);

            minTemperaturePoint = temperaturePoints[1];
            minTempMarker = new TrianglePointMarker(getWidth(), getHeight(), 2);

            minTempMarker.setTemperatureEnabled(true);
            ((TrianglePointMarker) minTempMarker).setNotifyText(minTemperaturePoint.toString());

            minTempMarker.setMarkerColor(palette.getMarkerColor());
            PointF minLocation = new PointF();
            Point minPoint = Marker.getZoomValue(minTemperaturePoint.getPoint(), irAdapter.getZoom(), irAdapter.getWidth(), irAdapter.getHeight());
            minLocation.set((float) minPoint.x * resizeScale,
                    (float) minPoint.y * resizeScale);
            minTempMarker.createMarker(minLocation);
            minTempMarker.setDrawOrientation(mCurrentOrientation);
            minTempMarker.setTemperatureEnabled(false);
        }
    }

    /**
     * 删除选中的标记
     */
    public void deleteSelectedMarker()
    {
        //删除第一个选中的标记
        int size = markers.size();
        for (int i = 0; i < size; i++)
        {
            if (markers.get(i).getSelected())
            {
                markers.remove(i);
                irAdapter.setMarkers(markers);
                this.postInvalidate();
                doMarkerRefresh();
                break;
            }
        }
        // Selection is reported as cleared and a camera adapter is saved even when no marker was
        // selected.
        onChanged(-1);

        if (irAdapter instanceof IRCameraAdapter)
        {
            AdminData.getInstance().save((IRCameraAdapter) irAdapter, markers);
        }
    }

    public Marker getSelectedMarker()
    {
        int size = markers.size();
        for (int i = 0; i < size; i++)
        {
            if (markers.get(i).getSelected())
            {
                return markers.get(i);
            }
        }
        return null;
    }

    public void setSelectedMarkerEmissivity(float emis)
    {
        // Only the first selected marker gets the emissivity, flagged as independent so it keeps
        // its own value; with no selection nothing changes.
        int size = markers.size();
        for (int i = 0; i < size; i++)
        {
            if (markers.get(i).getSelected())
            {
                markers.get(i).set_Emissivity(emis);
                markers.get(i)._IndependentEmissivity = true;
                irAdapter.setMarkers(markers);
                doMarkerRefresh();
                return;
            }
        }
    }

    /**
     * 删除所有的标记
     */
    public void deleteAllMarker()
    {
        // The adapter gets the now empty list, and a camera adapter saves the empty state.
        markers.clear();
        if (irAdapter != null)
        {
            irAdapter.setMarkers(markers);
        }
        this.postInvalidate();
        onChanged(-1);

        if (irAdapter instanceof IRCameraAdapter)
        {
            AdminData.getInstance().save((IRCameraAdapter) irAdapter, markers);
        }
    }

    /**
     * 判断当前点是否在某个标记范围内
     *
     * @param point
     * @return
     */
    private boolean isInSharp(PointF point)
    {
        // Scans in list order and stores the hit index in moveIndex as a side effect; on a miss
        // moveIndex keeps its old value.
        for (int i = 0; i < markers.size(); i++)
        {
            Marker obj = markers.get(i);
            if (obj.isInMarker(point))
            {
                //记录位置点
                moveIndex = i;
                return true;
            }
        }
        return false;
    }

    public String getPaletteName()
    {
        return palette.getName();
    }

    public void setPaletteName(String paletteName)
    {
        // Setting the current name again does nothing; otherwise every marker, including both
        // extreme markers, takes the new palette's marker colour.
        if (palette.getName().equals(paletteName)) return;
        palette = Palettes.getByPaletteName(paletteName);
        synchronized (markers)
        {
            int markerColor = palette.getMarkerColor();
            for (int i = 0; i < markers.size(); i++)
            {
                markers.get(i).setMarkerColor(markerColor);
            }
            if (maxTempMarker != null) maxTempMarker.setMarkerColor(markerColor);
            if (minTempMarker != null) minTempMarker.setMarkerColor(markerColor);
        }
        postInvalidate();
    }

    /**
     * 同步标记
     *
     * @param referenceWidth
     * @param referenceHeight
     */
    public void synMarkers(int referenceWidth, int referenceHeight)
    {
        // The local variable shadows the field, so this.markers is the view's list and markers is
        // the adapter's.
        List<Marker> markers = irAdapter.getMarkers();
        if (markers != null)
        {
            // The adapter's list is copied before this.markers is cleared, so clearing cannot
            // empty the list being read when the adapter holds the view's own list.
            markers = new ArrayList<>(markers);
            this.markers.clear();
            for (int i = 0; i < markers.size(); i++)
            {
                // Each copy is built for the reference size and current scale, then re-added
                // through addMarker, which reassigns IDs and pushes the list to the adapter each
                // time; front insertion reverses the order, so [A,B,C] becomes [C,B,A].
                addMarker(markers.get(i).createMarker(referenceWidth, referenceHeight, scale));
            }
        }
    }

    /**
     * 同步标记
     */
    public void synMarkers()
    {
        List<Marker> markers = irAdapter.getMarkers();
        if (markers != null)
        {
            markers = new ArrayList<>(markers);
            this.markers.clear();
            for (int i = 0; i < markers.size(); i++)
            {
                // Same rebuild as the overload above, using the view's own width and height as the
                // reference size.
                addMarker(markers.get(i).createMarker(getWidth(), getHeight(), scale));
            }
        }
    }

    public void setDrawOrientation(int drawOrientation) {
        // Stored first so markers added later also take the new orientation.
        mCurrentOrientation = drawOrientation;
        synchronized (markers)
        {
            for (int i = 0; i < markers.size(); i++)
            {
                markers.get(i).setDrawOrientation(mCurrentOrientation);
            }
            if (maxTempMarker != null) maxTempMarker.setDrawOrientation(mCurrentOrientation);
            if (minTempMarker != null) minTempMarker.setDrawOrientation(mCurrentOrientation);
        }
        postInvalidate();
    }

    public interface OnMarkerRefreshListener
    {
        public void onMarkerRefresh(List<Marker> markers);
    }

    /**
     * Listeners are appended, not replaced, so the same listener registered twice is notified
     * twice.
     */
    private List<OnMarkerRefreshListener> onMarkerRefreshListeners = new ArrayList<>();

    public void setOnMarkerRefreshListener(OnMarkerRefreshListener onMarkerRefreshListener)
    {
        synchronized (onMarkerRefreshListeners)
        {
            this.onMarkerRefreshListeners.add(onMarkerRefreshListener);
        }
    }

    public void removeOnMarkerRefreshListener(OnMarkerRefreshListener onMarkerRefreshListener)
    {
        synchronized (onMarkerRefreshListeners)
        {
            if (onMarkerRefreshListeners != null)
            {
                onMarkerRefreshListeners.remove(onMarkerRefreshListener);
            }
        }
    }

    /**
     * 通知标记刷新监听
     */
    private void doMarkerRefresh()
    {
        synchronized (onMarkerRefreshListeners)
        {
            if (onMarkerRefreshListeners != null)
            {
                int size = onMarkerRefreshListeners.size();
                for (int i = 0; i < size; i++)
                {
                    // Each listener gets the live list itself, on the thread that called onDraw or
                    // the editing method.
                    onMarkerRefreshListeners.get(i).onMarkerRefresh(markers);
                }
            }
        }
    }

    /**
     * 选中标记改变的监听事件
     */
    public interface OnMarkerSelectedChangedListener
    {
        public void onMarkerSelectedChanged(int currentIndexInMarkers);
    }

    private OnMarkerSelectedChangedListener onChangedListener;

    public void setOnMarkerSelectedChangedListener(OnMarkerSelectedChangedListener onMarkerSelectedChangedListener)
    {
        this.onChangedListener = onMarkerSelectedChangedListener;
    }


    /**
     * index is a position in markers, 0 being the newest, or -1 when nothing is selected.
     */
    private void onChanged(int index)
    {
        if (this.onChangedListener != null)
        {
            this.onChangedListener.onMarkerSelectedChanged(index);
        }
    }

    private IRFrame irFrame;
    
    /**
     * When true, marker readings and extreme markers update on one refresh call in three; when
     * false, on every call.
     */
    public boolean Need_Refresh_By_Time_Tick = true;
    private final int TIME_TICK = 3;
    private int time_tick = TIME_TICK;
    
    /**
     * 刷新界面
     * @param irFrame
     */
    public void refresh(IRFrame irFrame)
    {
        // The frame is stored on every call, so drawing and newly finished markers use the latest
        // frame even when updates are skipped.
        this.irFrame = irFrame;
        
        if (Need_Refresh_By_Time_Tick)
        {
        	// time_tick starts at TIME_TICK, so the first call updates. It then goes to 0 and is
        	// incremented to 1; calls two and three only count up to 3, and the fourth call
        	// updates again.
        	if (time_tick == TIME_TICK)
        	{
        		 for (int i = 0; i < markers.size(); i++)
                 {
                     markers.get(i).refreshMarker(this.irFrame);
                 }
                 //同步最大值最小值
                 this.synMaxMinMarker();
                 time_tick = 0;
                 
                 this.postInvalidate();
        	}
        	
        	time_tick++;
        	
        	return;
        }
        
        // Unthrottled path: every call refreshes the markers, rebuilds the extreme markers and
        // redraws.
        for (int i = 0; i < markers.size(); i++)
        {
            markers.get(i).refreshMarker(this.irFrame);
        }
        //同步最大值最小值
        this.synMaxMinMarker();
        this.postInvalidate();
    }

    /**
     * 获取是否展示最大点
     * @return
     */
    public boolean isMaxTempEnabled()
    {
        return MaxTempEnabled;
    }

    /**
     * 获取是否展示最小点
     * @return
     */
    public boolean isMinTempEnabled()
    {
        return MinTempEnabled;
    }

    /**
     * 设置显示最大温度点和最小温度点
     */
    public void setMaxMinTempEnabled(boolean maxTempEnabled, boolean minTempEnabled)
    {
        // Only visibility changes; the extreme markers are still rebuilt on each frame whatever
        // the flags say.
        MaxTempEnabled = maxTempEnabled;
        MinTempEnabled = minTempEnabled;
        this.postInvalidate();
    }

    /**
     * 设置是否展示标记的温度信息
     * @param temperatureEnabled
     */
    public void setTemperatureEnabled(boolean temperatureEnabled)
    {

        // Stored so markers added later, through addMarker, take the same setting.
        this.temperatureEnabled = temperatureEnabled;
        //首先设置标记
        for (int i = 0; i < markers.size(); i++)
        {
            markers.get(i).setTemperatureEnabled(this.temperatureEnabled);
        }
        //刷新界面
        this.postInvalidate();
    }

    /**
     * 绘制图片
     * @param bitmap 需要绘制的图片
     */
    public void drawMarkerToCoverImage(Bitmap bitmap)
    {
        // Draws straight onto the given bitmap, which must be mutable for Canvas; the extreme
        // markers are drawn first, then the list.
        Canvas canvas = new Canvas(bitmap);
        // Only this view's flags are checked here, not SetHandler's visibility settings;
        // isMarkerShow does not apply either.
        if (MaxTempEnabled && maxTempMarker != null)
        {
        	maxTempMarker.drawToImage(canvas,scale);
        }
        if (MinTempEnabled && minTempMarker != null)
        {
        	minTempMarker.drawToImage(canvas,scale);
        }
        // Uses the view's scale field; the overload below takes the factor from the caller.
        for (int i = 0; i < markers.size(); i++)
        {
        	markers.get(i).drawToImage(canvas,scale);
        }
    }

    /**
     * 绘制图片(设置放大比例）
     * @param bitmap 需要绘制的图片
     * @param scale 放大比例
     */
    public void drawMarkerToCoverImage(Bitmap bitmap,float scale)
    {
        // Same order as the overload above, but every marker is drawn with the factor passed in.
        Canvas canvas = new Canvas(bitmap);
        if (MaxTempEnabled && maxTempMarker != null)
        {
        	maxTempMarker.drawToImage(canvas,scale);
        }
        if (MinTempEnabled && minTempMarker != null)
        {
        	minTempMarker.drawToImage(canvas,scale);
        }
        for (int i = 0; i < markers.size(); i++)
        {
        	markers.get(i).drawToImage(canvas,scale);
        }
    }

    //视频流中是否绘制标记
    private boolean isMarkerShow = true;

    public void setIsMarkerShow(boolean isMarkerShow)
    {
        this.isMarkerShow = isMarkerShow;
    }

    public boolean getIsMarkerShow()
    {
        return isMarkerShow;
    }

    /**
     * 判断是否是有效的绘制图标（验证能否继续绘制）
     * @param markerType 需要绘制的类型
     * @return
     */
    public boolean isValidDrawMarker(MarkerType markerType)
    {
        //当前绘制的标记数量
        int markerTypeCount = 0;
        // Counts existing markers of the requested type and compares the count against the
        // adapter's limit, so reaching the limit blocks one more.
        for (int i = 0; i < markers.size(); i++)
        {
            if (markers.get(i).getMarkerType() == markerType)
            {
                markerTypeCount++;
            }
        }
        switch (markerType)
        {
            case Rectangle:
                if (markerTypeCount < irAdapter.getMaxRectNum())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            case Point:
                if (markerTypeCount < irAdapter.getMaxPointNum())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            case Line:
                if (markerTypeCount < irAdapter.getMaxLineNum())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            default:
                break;
        }
        // Types without a limit, such as Default, always count as valid.
        return true;
    }

    public void setCallback(ITouchCallback callback) {
        // A null callback turns off forwarding of unconsumed touches.
        this.callback = callback;
    }
}
