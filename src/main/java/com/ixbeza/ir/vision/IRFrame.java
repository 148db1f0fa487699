/*
 * Holds one frame of raw AD values as a two-dimensional array and turns it into a colour bitmap or
 * into temperature readings. Images and rectangle readings go through the IRFrameJNI singleton,
 * while single points and point lists are read from the array directly. An IRAdapter converts
 * between AD values and temperatures in both directions. When frameData carries an enabled crop,
 * view coordinates are divided by its zoom value and shifted by its offsets, and the orientation
 * stored by set_Orientation decides which offset goes with which array index. set_Orientation
 * rotates the array itself, so readings taken afterwards use the rotated array.
 */
package com.ixbeza.ir.vision;

import IR.ObraLin.FrameData;
import IR.PelroLor.Palette;
import IR.GaltaTec.IRAdapter;
import IR.GaltaTec.MarkerTemperature;
import IR.GaltaTec.TemperaturePoint;
import IR.Rensabex.IRFrameJNI;
import IR.Rensabex.JNITemperatureEntry;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Date;
import java.util.List;

/**
 * 一帧图像
 */
public class  IRFrame implements Cloneable{

    /**
     * Indexed as values[first][second]; getWidth reports the first dimension and getHeight the
     * second. The constructor taking FrameData shares frameData.adValues here, and set_Orientation
     * may later replace it with a rotated copy.
     */
    public int[][] values;
    public int frame_index;
    public Date date;
    protected FrameData frameData;

    /**
     * Last angle passed to set_Orientation, stored even for angles other than 90, 180 and 270; the
     * crop code reads it to decide which offset applies to which array index.
     */
    private int _Orientation = 0;
    /**
     * 构造函数
     */
    public IRFrame() {
    }
    /**
     * Needs a non-null frameData, since its adValues and date are read directly.
     */
    public IRFrame(FrameData frameData) {
        this.frameData = frameData;
        this.frame_index = 0;
        this.values = frameData.adValues;
        this.date = frameData.date;
    }

    /**
     * 构造函数
     *
     * @param values 二维数组的温度ad_value
     * @param date   日期
     */
    public IRFrame(int[][] values, Date date) {
        this.frame_index = 0;
        this.values = values;
        this.date = date;
    }

    /**
     * Each call rotates the current array, not the one in frameData, so two calls with 90 give a
     * half turn while _Orientation records only the last angle. Any other angle leaves the array
     * unchanged. An empty outer array throws when values[0] is read.
     */
    public void set_Orientation(int orientation){
        if(this.values != null){
            this._Orientation=orientation;
            int h = this.values.length;
            int w = this.values[0].length;

            if(orientation == 90) {
                int[][] temp = new int[w][h];
                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        // Example with h 2 and w 3: values[0][0] lands at temp[2][0] and
                        // values[1][2] at temp[0][1], so the result has w rows and h columns.
                        temp[w - j - 1][i] = this.values[i][j];
                    }
                }
                this.values = temp;
            }else if (orientation == 180) {
                // This branch builds an h by w array, keeping the shape of a plain half turn.
                int[][] temp = new int[h][w];

                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        // Example with h 2 and w 3: values[0][0] moves to temp[1][2], the opposite
                        // corner.
                        temp[h - i - 1][w - j - 1] = this.values[i][j];
                    }
                }
                this.values = temp;
            }else if (orientation == 270) {
                int[][] temp = new int[w][h];

                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        // Example with h 2 and w 3: values[0][0] lands at temp[0][1] and
                        // values[1][2] at temp[2][0].
                        temp[j][h - i - 1] = this.values[i][j];
                    }
                }
                this.values = temp;
            }
        }
    }

    /**
     * 获取frameData
     *
     * @return frameData
     */
    public FrameData getFrameData() {
        return frameData;
    }

    /**
     * 得到图片宽度
     *
     * @return 图片宽度
     */
    public int getWidth() {

        // Length of the outer array, which after a 90 or 270 rotation is the former inner length.
        return values.length;
    }

    /**
     * 得到图片高度
     *
     * @return 图片高度
     */
    public int getHeight() {
        return values[0].length;
    }
    /**
     * The rectangle ends one short of each size, so its width is getWidth() - 1 and the size check
     * in getTemperature passes; with crop enabled it is scaled like any other rectangle.
     */
    public TemperaturePoint[] getMaxMinTemperaturePoint(IRAdapter adapter){
        // The hottest and coldest points of the whole frame.
        MarkerTemperature whole = getTemperature(adapter, new Rect(0, 0, getWidth() - 1, getHeight() - 1));
        // For a whole-frame rectangle getTemperature returns null only for a null adapter, and
        // that null is passed on.
        if (whole == null)
            return null;
        return new TemperaturePoint[]{whole.getMax(), whole.getMin()};
    }

    /**
     * 得到图片
     *
     * @param adapter 图片适配器
     * @return 图片
     */
    public Bitmap getImage(IRAdapter adapter) {
        if (adapter.isTemperatureEnable()) {  //用户输入指定温度
            float max = adapter.getScaleMax();
            float min = adapter.getScaleMin();
            Bitmap mImage;
            int areaMinScale = adapter.getPaletteMinScale();
            switch (adapter.getScaleMode()) {
                case Auto: {
                    // Auto mode widens a span narrower than the palette minimum around its middle.
                    // Example: max 30, min 28 and minimum 5 give middle 29; 5 / 2 is integer
                    // division, so min becomes 27 and max 31.
                    if (max - min < areaMinScale) {
                        float middle = (max + min) / 2;
                        min = middle - areaMinScale / 2;
                        max = middle + areaMinScale / 2;
                    }
                }
                break;
                // Other scale modes keep the adapter's limits as they are.
                default:
                    break;
            }
            mImage = getImage(adapter, max, min);
            return mImage;

        } else {//用户没有输入指定温度
            // Without fixed limits the range comes from getMaxMinTemperaturePoint.
            TemperaturePoint[] temps = getMaxMinTemperaturePoint(adapter);
            if (temps!=null){
                int tMax = temps[0].getAdValue();
                int tMin = temps[1].getAdValue();
                // These limits are already AD values, so the palette overload is called directly,
                // skipping the temperature conversion of the float overload.
                return getImage(adapter.getPalette(), tMax, tMin);
            }
            return null;

        }
    }
    /**
     * 获取图像
     *
     * @param pallette 调色板
     * @param pMax     最大值
     * @param pMin     最小值
     * @return 图像
     */
    public Bitmap getImage(Palette pallette, int pMax, int pMin) {
        // A null palette yields null rather than an image.
        if (pallette != null) {
            int[] colors = pallette.getColors();
            //generate image
            Bitmap oBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            // The native call fills the bitmap in place from values, the palette colours and the
            // AD limits; the bitmap is sized getWidth() by getHeight(), so a rotation changes its
            // shape.
            IRFrameJNI.getInstance().GetImageWithMaxMin(oBitmap, values, colors, pMax, pMin);
            return oBitmap;
        }
        return null;
    }


    public Bitmap getImage(IRAdapter adapter, float max, float min) {
        // The temperature limits are turned into AD values by the adapter before colouring.
        int pMax = adapter.TemperatureToAD(max);
        int pMin = adapter.TemperatureToAD(min);
        return getImage(adapter.getPalette(), pMax, pMin);
    }
    public MarkerTemperature getTemperature(IRAdapter adapter,Rect areaFrame){
        // Returns null for a null adapter or rectangle, or when the rectangle is wider or taller
        // than the frame; its position is not checked here.
        if (adapter != null
                && areaFrame != null
                && areaFrame.width() <= this.getWidth()
                && areaFrame.height() <= this.getHeight()) {
            Point p_max = new Point();
            Point p_min = new Point();
            TemperaturePoint max = new TemperaturePoint();
            TemperaturePoint min = new TemperaturePoint();


            int tRectWidth = areaFrame.width();
            int tRectheight = areaFrame.height();
            int tRectLeft = areaFrame.left;
            int tRectTop = areaFrame.top;

            int v_start_x = 0;
            int v_start_y = 0;
            // With crop enabled, view coordinates are mapped back to the array: the offsets go to
            // the native call and the rectangle is divided by the zoom value. Orientations 0 and
            // 270 take offset_y for the first index and offset_x for the second; every other
            // orientation takes them as named.
            if (frameData != null && frameData.cropParameter.isCropEnabled()) {
                if(this._Orientation==0||this._Orientation==270) {
                    v_start_x = frameData.cropParameter.offset_y;
                    v_start_y = frameData.cropParameter.offset_x;
                }else{
                    v_start_x = frameData.cropParameter.offset_x;
                    v_start_y = frameData.cropParameter.offset_y;
                }
                // Example with zoom 2: left 40 and width 100 become 20 and 50; the casts truncate
                // toward zero.
                tRectLeft = (int) (tRectLeft / frameData.cropParameter.zoom_value);
                tRectTop = (int) (tRectTop / frameData.cropParameter.zoom_value);

                tRectWidth = (int) (tRectWidth / frameData.cropParameter.zoom_value);
                tRectheight = (int) (tRectheight / frameData.cropParameter.zoom_value);
            }
            JNITemperatureEntry JNITe = new JNITemperatureEntry();
            // The native call gets the rectangle as left, top, right and bottom in array units
            // plus the crop start, and returns the extremes, their positions and the average AD
            // value in the entry.
            JNITe = IRFrameJNI.getInstance().GetRectTemperatureEntry(this.values,
                            JNITe,
                            tRectLeft,
                            tRectTop,
                            tRectLeft+tRectWidth,
                            tRectTop+tRectheight,
                            v_start_x,
                            v_start_y);
            int t_max_v = JNITe.max_adValue;
            int t_min_v = JNITe.min_adValue;
            p_max.set(JNITe.max_x, JNITe.max_y);
            p_min.set(JNITe.min_x, JNITe.min_y);

            // Positions from the native call are scaled back to view coordinates; example with
            // zoom 2, max_x 25 becomes 50.
            if (frameData != null && frameData.cropParameter.isCropEnabled()) {
                p_max.set((int) (p_max.x * frameData.cropParameter.zoom_value),
                            (int) (p_max.y * frameData.cropParameter.zoom_value));
                p_min.set((int) (p_min.x * frameData.cropParameter.zoom_value),
                            (int) (p_min.y * frameData.cropParameter.zoom_value));
            }
                max.setAdValue(t_max_v);
                max.setValue(adapter.ADToTemperature(t_max_v));
                max.setPoint(p_max);

                min.setAdValue(t_min_v);
                min.setValue(adapter.ADToTemperature(t_min_v));
                min.setPoint(p_min);
                // The average carries only an AD value and a temperature; no point is set.
                TemperaturePoint avg = new TemperaturePoint();
                avg.setAdValue(JNITe.avg_adValue);
                avg.setValue(adapter.ADToTemperature(JNITe.avg_adValue));

                MarkerTemperature markerTemperature = new MarkerTemperature();
                markerTemperature.setMax(max);
                markerTemperature.setMin(min);
                markerTemperature.setAvg(avg);

                return markerTemperature;
        }
        return null;
    }

    /**
     * Reads each listed point straight from the array, without the native code. frameData must be
     * non-null, since its crop settings are read on every call.
     */
    public TemperaturePoint[] getMaxMinTemperaturePoint(IRAdapter adapter,List<Point> lines)
    {
        TemperaturePoint[] maxAndMin = new TemperaturePoint[2];
        Point p_max = new Point();
        Point p_min = new Point();
        int v_start_x = 0;
        int v_start_y = 0;
        if (frameData.cropParameter.isCropEnabled()) {
            if(_Orientation==0||_Orientation==270) {
                v_start_x = frameData.cropParameter.offset_y;
                v_start_y = frameData.cropParameter.offset_x;
            }else{
                v_start_x = frameData.cropParameter.offset_x;
                v_start_y = frameData.cropParameter.offset_y;
            }
        }

        // Starting sentinels: an empty list returns max -999999 and min 999999, with both points
        // at the default (0, 0).
        int max = -999999;
        int min = 999999;
        for (int i=0; i< lines.size(); i++){
            Point line = lines.get(i);
            int x = line.x;
            int y = line.y;
            // The bound check uses view coordinates before zoom division; a single point outside
            // the frame makes the whole result null.
            if (x >= this.getWidth() || y >= this.getHeight()) {
                return null;
            }
            if (frameData.cropParameter.isCropEnabled()) {
                x = (int) (x / frameData.cropParameter.zoom_value);
                y = (int) (y / frameData.cropParameter.zoom_value);
            }
            // The index adds the crop start to the zoomed-down coordinates, as getTemperature
            // does.
            int p_temp = values[x + v_start_x][y + v_start_y];
            // Strict comparisons keep the first point reached when several share an extreme; the
            // stored point is the caller's view coordinate, not the array index.
            if (p_temp > max){
                p_max = new Point(line.x,line.y);
                max = p_temp;
            }
            if (p_temp < min){
                p_min = new Point(line.x,line.y);
                min = p_temp;
            }
        }

        TemperaturePoint temperatureMax = new TemperaturePoint();
        temperatureMax.setPoint(p_max);
        temperatureMax.setAdValue(max);
        temperatureMax.setValue(adapter.ADToTemperature(max));
        maxAndMin[0] = temperatureMax;


        TemperaturePoint temperatureMin = new TemperaturePoint();
        temperatureMin.setPoint(p_min);
        temperatureMin.setAdValue(min);
        temperatureMin.setValue(adapter.ADToTemperature(min));
        maxAndMin[1] = temperatureMin;

        return maxAndMin;

    }

    /**
     * 获取点温
     *
     * @param adapter 适配器
     * @param point   点
     * @return 温度值
     */
    public TemperaturePoint getTemperaturePoint(IRAdapter adapter, Point point) {
        // Any exception, such as a null frameData or an index past the array, becomes a null
        // result.
        try {
            int x, y;
            x = point.x;
            y = point.y;
            //crop
            int v_start_x = 0;
            int v_start_y = 0;
            if (frameData.cropParameter.isCropEnabled()) {
                if(_Orientation==0||_Orientation==270) {
                    v_start_x = frameData.cropParameter.offset_y;
                    v_start_y = frameData.cropParameter.offset_x;
                }else{
                    v_start_x = frameData.cropParameter.offset_x;
                    v_start_y = frameData.cropParameter.offset_y;
                }
                // Example with zoom 2 and both offsets 10: view point (30, 40) reads
                // values[25][30].
                x = (int) (x / frameData.cropParameter.zoom_value);
                y = (int) (y / frameData.cropParameter.zoom_value);
            }

            // The bound check runs on the zoomed-down coordinate before the crop start is added.
            if (x < this.getWidth() && y < this.getHeight()) {
                int ad_value = values[x + v_start_x][y + v_start_y];

                TemperaturePoint temperaturePoint = new TemperaturePoint();
                // The caller's point is kept, not the array position.
                temperaturePoint.setPoint(point);
                temperaturePoint.setAdValue(ad_value);
                temperaturePoint.setValue(adapter.ADToTemperature(ad_value));
                return temperaturePoint;
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 生成一个新的对象，它的内容和this一样
     *
     * @return 一个新的IRFrame对象，该对象的内容和this对象一模一样
     */
    @Override
    public Object clone() {
        IRFrame newIRFrame = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares the values array with this
            // frame.
            newIRFrame = (IRFrame) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // frameData is replaced by its own clone; a null frameData throws here.
        newIRFrame.frameData = (FrameData) this.frameData.clone();
        return newIRFrame;
    }

    /**
     * 生成一个新的对象，它的内容和this一样
     *
     * @return 一个新的IRFrame对象，该对象的内容和this对象一模一样
     */
    public IRFrame deepClone() {

        // The copy is built from the cloned frameData; rotated values and the orientation are
        // copied over so the copy matches this frame.
        FrameData newFrameData = this.frameData.deepClone();
        // The constructor takes values and date from the new frameData and sets frame_index to 0,
        // so the frame index is not carried over.
        IRFrame newIRFrame = new IRFrame( newFrameData);
        newIRFrame._Orientation = this._Orientation;
        // Rows are copied only when values no longer is frameData's array, as after a rotation;
        // otherwise the copy's values already come from the cloned frameData.
        if (this.values != null && this.values != this.frameData.adValues) {
            int[][] copy = new int[this.values.length][];
            for (int i = 0; i < this.values.length; i++) {
                copy[i] = this.values[i].clone();
            }
            newIRFrame.values = copy;
        }
        return newIRFrame;
    }


}
