/*
 * Draws a circular progress ring with a centered percentage. A grey full circle is stroked first.
 * A white arc then starts at the top and sweeps clockwise in proportion to current over max, and
 * the integer percentage is drawn in the middle. setCurrent redraws at once, setMax does not, and
 * all geometry comes from the measured width alone.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixbeza.xframe.infras.ota.R;

public class MyCircleProgress extends View {

    /**
     * Progress value; together with max it sets the sweep and the percentage.
     */
    private int _current = 1;
    private int _max = 100;
    private float _arcWidth = 30;
    private float _textSize = 40;

    private Paint _paint;
    private RectF _rectF;
    private Rect _rect;

    private float _width;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor chains here, so the default stroke width and text size above are
        // always replaced by dimension resources.
        _arcWidth = this.getResources().getDimension(R.dimen.ota_dialog_bg_radius);
        _textSize = this.getResources().getDimension(R.dimen.ota_dialog_title_text_size);

        _paint = new Paint();
        _paint.setAntiAlias(true);

        _rectF = new RectF();
        _rect = new Rect();
    }

    public void setCurrent(int current) {
        _current = current;
        this.invalidate();
    }

    public void setMax(int max) {
        // No redraw is requested, so the new max shows on the next draw. Must be non-zero, since
        // onDraw divides by it with integer division.
        _max = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the width is kept; the ring is centered at (width/2, width/2), so the drawing
        // assumes a square area of this width.
        _width = this.getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆弧
         */
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeWidth(_arcWidth);
        _paint.setColor(Color.parseColor("#575757"));
        float center = _width / 2;
        // The stroke is centered on the radius, so its outer edge sits arcWidth/2 inside the view
        // edge.
        float radius = center - _arcWidth;
        canvas.drawCircle(center, center, radius, _paint);

        /**
         * 画进度百分比
         */
        _paint.setColor(Color.WHITE);
        // Oval inset by arcWidth on each side, which gives the same radius as the circle above, so
        // the arc lies exactly over it.
        _rectF.set(_arcWidth, _arcWidth, _width - _arcWidth, _width - _arcWidth);
        // Integer math: current 25 of max 100 gives 360*25/100 = 90 degrees starting from the top
        // (-90); results truncate, e.g. 1 of 3 gives 120 degrees and "33%".
        canvas.drawArc(_rectF, -90, 360 * _current / _max, false, _paint);

        String text = _current * 100 / _max + "%";
        // Zero width gives a hairline stroke, so the text isn't drawn with the ring's thick
        // stroke.
        _paint.setStrokeWidth(0);
        _paint.setTextSize(_textSize);
        _paint.getTextBounds(text, 0, text.length(), _rect);

        /**
         * 画提示符
         */
        _paint.setColor(Color.WHITE);
        // The measured bounds center the text: x is shifted left by half its width and the
        // baseline down by half its height.
        canvas.drawText(text,
                center - _rect.width() / 2,
                center + _rect.height() / 2, _paint);
    }
}
