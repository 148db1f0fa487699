/*
 * Draws a filled triangle pointing at one point, with an optional text label moved as needed to
 * stay inside the view. The direction given to the constructor selects the color and the side the
 * triangle sits on. Only 0 and 2 are drawn; for any other value both draw methods return without
 * drawing. createMarker must run before moveMarker or either draw method, since they read point.
 * drawMarker works in view coordinates with formatSize-scaled sizes and the instance paints, while
 * drawToImage divides the point by a scale and uses small fixed sizes with paints built on each
 * call.
 */
package IR.GaltaTec;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * 描述:三角形点标记
 */
public class TrianglePointMarker extends Marker {
    /**
     * Null until createMarker runs; moveMarker keeps it within 0..viewWidth and 0..viewHeight.
     */
    private PointF point;//中心点
    private Paint borderBrush = new Paint();
    private Paint sBrush = new Paint();
    private Paint txtBrush = new Paint();
    private int direction = 0;//标记方向
    private int markerColor_0 = Color.argb(255, 132, 0, 0);
    private int markerColor_2 = Color.argb(255, 8, 28, 132);
    /**
     * Label set by setNotifyText; when empty it measures zero width, and it is drawn only while
     * temperatureEnabled is true.
     */
    private String tempValueStr = "";

    public TrianglePointMarker(float controlWidth, float controlHeight, int direction) {
        super(null);
        markerType = MarkerType.TrianglePoint;
        viewHeight = controlHeight;
        viewWidth = controlWidth;
        borderBrush.setAntiAlias(true);//设置画笔为抗锯齿
        // This default color stays for directions other than 0 and 2.
        borderBrush.setColor(markerColor_0);//画笔颜色
        switch (direction) {
            case 0:
                borderBrush.setColor(markerColor_0);
                break;
            case 2:
                borderBrush.setColor(markerColor_2);
                break;
            default:
                break;
        }
        borderBrush.setStrokeJoin(Paint.Join.ROUND);//线条的结合处样式 (图形还有BEVEL,)
        borderBrush.setStrokeWidth(com.ixbeza.util.SizeFormat.formatSize(4));//线条的宽度
        borderBrush.setStyle(Paint.Style.FILL);//画笔类型

        sBrush.setAntiAlias(true);
        sBrush.setColor(Color.argb(255, 255, 255, 255));
        // White outline stroked over the filled triangle in drawMarker.
        sBrush.setStyle(Paint.Style.STROKE);
        sBrush.setStrokeJoin(Paint.Join.ROUND);
        sBrush.setStrokeWidth(com.ixbeza.util.SizeFormat.formatSize(2));

        txtBrush.setAntiAlias(true);//设置画笔为抗锯齿
        // Replaced by markerColor at the start of every drawMarker call.
        txtBrush.setColor(Color.argb(255, 32, 245, 223));//画笔颜色
        txtBrush.setStyle(Paint.Style.STROKE);
        txtBrush.setStrokeJoin(Paint.Join.ROUND);//线条的结合处样式 (图形还有BEVEL,)
        txtBrush.setTextSize(com.ixbeza.util.SizeFormat.formatSize(36));
        this.direction = direction;
    }

    public void setNotifyText(String str){
        tempValueStr = str;
    }

    /**
     * Ignored; this marker moves only through moveMarker.
     */
    @Override
    public void setMoveDirection(int moveDirection) {
    }

    @Override
    public void createMarker(PointF p) {
        // Copies the coordinates, so later changes to the caller's PointF do not move the marker.
        point = new PointF();
        point.set(p.x, p.y);
    }

    @Override
    public boolean isValidMarker() {
        return true;
    }

    @Override
    public void moveMarker(PointF p) {
        // p is an offset added to the current point, and each axis is then clamped to the view:
        // point (10, 10) moved by (-15, 5) becomes (0, 15).
        float x = point.x + p.x;
        float y = point.y + p.y;
        x = x < 0 ? 0 : x;
        x = x > viewWidth ? viewWidth : x;
        y = y < 0 ? 0 : y;
        y = y > viewHeight ? viewHeight : y;
        point.set(x, y);
    }

    /**
     * This method and isInEditMarker both return false, so these hit tests never select or edit
     * this marker.
     */
    @Override
    public boolean isInMarker(PointF p) {
        return false;
    }

    @Override
    public boolean isInEditMarker(PointF p) {
        return false;
    }

    @Override
    public String getMarkerName(int index) {
        return "";
    }

    @Override
    public void resizeMarker(PointF p) {
    }

    @Override
    public void refreshMarker() {
    }

    @Override
    public void drawToImage(Canvas canvas, float scale) {
        // The paints are built fresh on each call with fixed, unscaled sizes: text size 12 and
        // stroke width 4.
        Paint txtBrush = new Paint();
        txtBrush.setAntiAlias(true);//设置画笔为抗锯齿
        txtBrush.setColor(markerColor);//画笔颜色
        txtBrush.setStyle(Paint.Style.STROKE);
        txtBrush.setStrokeJoin(Paint.Join.ROUND);//线条的结合处样式 (图形还有BEVEL,)
        txtBrush.setTextSize(12f);
        Path path = new Path();
        float txtW = txtBrush.measureText(tempValueStr);
        Paint.FontMetrics fontMetrics = txtBrush.getFontMetrics();
        float txtH = fontMetrics.descent - fontMetrics.ascent;
        // Maps the view point into image coordinates: (300, 150) at scale 2 gives (150, 75). The
        // right and bottom limits are divided by scale in the same way.
        PointF c = new PointF(point.x / scale, point.y / scale);
        PointF txtPoint = new PointF();
        switch (direction) {
            case 0:
                // The apex is on the point and the base is 10 above and 12 wide, so the triangle
                // points down; the label is centered, with its baseline one text height below the
                // point.
                path.moveTo(c.x, c.y);
                path.lineTo(c.x + 6, c.y - 10);
                path.lineTo(c.x - 6, c.y - 10);
                path.close();
                txtPoint.x = c.x - txtW / 2f;
                txtPoint.y = c.y + txtH;
                // Fallbacks in order: past the left edge the label starts at the point; past the
                // right edge it ends at the point and rises by 1; past the bottom its baseline
                // moves to the point and the label starts 2 to the right.
                if (txtPoint.x < 0) {
                    txtPoint.x = c.x;
                }
                if (txtPoint.x + txtW > viewWidth / scale) {
                    txtPoint.x = c.x - txtW;
                    txtPoint.y = (c.y + txtH - 1);
                }
                if (txtPoint.y > viewHeight / scale) {
                    txtPoint.y = c.y;
                    txtPoint.x = c.x + 2;
                }
                break;
            case 2:
                // The apex is on the point and the base is 10 below, so the triangle points up;
                // the label baseline sits 2 above the point.
                path.moveTo(c.x - 6, c.y + 10);
                path.lineTo(c.x + 6, c.y + 10);
                path.lineTo(c.x, c.y);
                path.close();
                txtPoint.x = c.x - txtW / 2f;
                txtPoint.y = c.y - 2;
                if (txtPoint.x < 0) {
                    txtPoint.x = c.x;
                }
                if (txtPoint.x + txtW > viewWidth / scale) {
                    txtPoint.x = c.x - txtW;
                }
                // If the top of the label would be above 0, its baseline drops to 10 below the
                // point and the label moves beside the triangle: it starts at c.x + 12, or, if c.x
                // + 6 + txtW passes the right edge, it ends 6 left of the point.
                if ((txtPoint.y - txtH) < 0) {
                    txtPoint.y = c.y + 10;
                    if ((c.x + 6 + txtW) > (viewWidth / scale)) {
                        txtPoint.x = c.x - 6 - txtW;
                    } else {
                        txtPoint.x = c.x + 6 + 6;
                    }
                }
                break;
            default:
                // Nothing is drawn for other directions.
                return;
        }

        Paint borderBrush = new Paint();
        borderBrush.setAntiAlias(true);//设置画笔为抗锯齿
        borderBrush.setColor(markerColor_0);//画笔颜色
        switch (direction) {
            case 0:
                borderBrush.setColor(markerColor_0);
                break;
            case 2:
                borderBrush.setColor(markerColor_2);
                break;
            default:
                break;
        }
        borderBrush.setStrokeJoin(Paint.Join.ROUND);//线条的结合处样式 (图形还有BEVEL,)
        borderBrush.setStrokeWidth(4);//线条的宽度
        borderBrush.setStyle(Paint.Style.FILL);//画笔类型

        // LinePaint takes markerColor just before it outlines the triangle, replacing any color it
        // held.
        MarkerPaint.LinePaint.setColor(markerColor);
        // A nonzero mCurrentOrientation rotates the path and label by that many degrees about c;
        // save and restore keep the rotation off anything drawn later on the canvas.
        if (mCurrentOrientation != 0) {
            canvas.save();
            canvas.rotate(mCurrentOrientation, c.x, c.y);
            canvas.drawPath(path, borderBrush);
            canvas.drawPath(path, MarkerPaint.LinePaint);
            if(temperatureEnabled) {
                canvas.drawText(tempValueStr, txtPoint.x, txtPoint.y , txtBrush);
            }
            canvas.restore();
        } else {
            canvas.drawPath(path, borderBrush);
            canvas.drawPath(path, MarkerPaint.LinePaint);
            if(temperatureEnabled) {
                canvas.drawText(tempValueStr, txtPoint.x, txtPoint.y, txtBrush);
            }
        }
    }

    @Override
    public void drawMarker(Canvas canvas) {
        txtBrush.setColor(markerColor);
        Path path = new Path();
        float txtW = txtBrush.measureText(tempValueStr);
        Paint.FontMetrics fontMetrics = txtBrush.getFontMetrics();
        float txtH = fontMetrics.descent - fontMetrics.ascent;
        PointF txtPoint = new PointF();
        switch (direction) {
            case 0:
                // The base is formatSize(40) below the point and formatSize(40) wide, with the
                // apex on the point, so the triangle points up; the label baseline sits
                // formatSize(10) above the point.
                path.moveTo(point.x - com.ixbeza.util.SizeFormat.formatSize(20), point.y + com.ixbeza.util.SizeFormat.formatSize(40));
                path.lineTo(point.x + com.ixbeza.util.SizeFormat.formatSize(20), point.y + com.ixbeza.util.SizeFormat.formatSize(40));
                path.lineTo(point.x, point.y);
                path.close();
                txtPoint.x = point.x - txtW / 2f;
                txtPoint.y = point.y - com.ixbeza.util.SizeFormat.formatSize(10);
                // Centering example: a label 60 wide at x 20 would start at -10, so it starts at
                // 20 instead; past the right edge it ends at the point.
                if (txtPoint.x < 0) {
                    txtPoint.x = point.x;
                }
                if (txtPoint.x + txtW > viewWidth) {
                    txtPoint.x = point.x - txtW;
                }
                // If the top of the label would pass the top edge, its baseline becomes point.y +
                // txtH - formatSize(10) and the label moves formatSize(20) to the right, or ends
                // formatSize(20) left of the point if the right-hand position would pass
                // viewWidth.
                if ((txtPoint.y - txtH) < 0) {
                    txtPoint.y = point.y + txtH - com.ixbeza.util.SizeFormat.formatSize(10);
                    if ((point.x + com.ixbeza.util.SizeFormat.formatSize(20) + txtW) > viewWidth) {
                        txtPoint.x = point.x - com.ixbeza.util.SizeFormat.formatSize(20) - txtW;
                    } else {
                        txtPoint.x = point.x + com.ixbeza.util.SizeFormat.formatSize(20);
                    }
                }
                break;
            case 2:
                // The apex is on the point and the base is formatSize(40) above, so the triangle
                // points down; the label baseline sits one text height below the point.
                path.moveTo(point.x, point.y);
                path.lineTo(point.x + com.ixbeza.util.SizeFormat.formatSize(20), point.y - com.ixbeza.util.SizeFormat.formatSize(40));
                path.lineTo(point.x - com.ixbeza.util.SizeFormat.formatSize(20), point.y - com.ixbeza.util.SizeFormat.formatSize(40));
                path.close();
                txtPoint.x = point.x - txtW / 2f;
                txtPoint.y = point.y + txtH;
                if (txtPoint.x < 0) {
                    txtPoint.x = point.x;
                }
                // Past the right edge the label ends at the point and its baseline rises by
                // formatSize(10); past the bottom its baseline moves to the point and the label
                // starts formatSize(20) to the right.
                if (txtPoint.x + txtW > viewWidth) {
                    txtPoint.x = point.x - txtW;
                    txtPoint.y = point.y + txtH - com.ixbeza.util.SizeFormat.formatSize(10);
                }
                if (txtPoint.y > viewHeight) {
                    txtPoint.y = point.y;
                    txtPoint.x = point.x + com.ixbeza.util.SizeFormat.formatSize(20);
                }
                break;
            default:
                return;
        }
        // Rotates by 360 minus mCurrentOrientation degrees about the point; save and restore
        // confine the rotation to this marker.
        if (mCurrentOrientation != 0) {
            canvas.save();
            canvas.rotate(360 - mCurrentOrientation, point.x, point.y);
            canvas.drawPath(path, borderBrush);
            canvas.drawPath(path, sBrush);
            if(temperatureEnabled) {
                canvas.drawText(tempValueStr, txtPoint.x, txtPoint.y, txtBrush);
            }
            canvas.restore();
        } else {
            canvas.drawPath(path, borderBrush);
            canvas.drawPath(path, sBrush);
            if(temperatureEnabled) {
                canvas.drawText(tempValueStr, txtPoint.x, txtPoint.y, txtBrush);
            }
        }
    }
}
