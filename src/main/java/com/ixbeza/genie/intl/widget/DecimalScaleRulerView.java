/*
 * Keeps the ruler's position as offset, and onDraw places tick i at centre + i*itemSpacing -
 * offset, so the tick under the centre mark is the current value. setValue turns a value into an
 * offset. Dragging changes offset directly, and updateValue turns it back into a value rounded to
 * a step and to one decimal. initViewParam must run before use, because it sets the range, the
 * step and the tick count.
 */
package com.ixbeza.genie.intl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler to pick a decimal value by dragging: the value under the centre mark is the
 * current one. Small lines are one step apart (factor tenths), middle lines every five steps and
 * long lines with their value every ten; a release snaps to the nearest step.
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private int itemSpacing = 20;
    private int maxLineHeight = 60;
    private int middleLineHeight = 45;
    private int minLineHeight = 30;
    private int textMarginTop = 30;
    private int textSize = 30;

    private float value;
    private float minValue;
    private float maxValue;
    private float step = 0.1f;
    /**
     * Number of steps from min to max; ticks 0 to totalSteps inclusive are drawn.
     */
    private int totalSteps;
    /** Distance in pixels of the centre mark from the minimum's line. */
    private float offset;
    /**
     * Last touch x, so each move shifts the ruler by the delta only.
     */
    private float lastX;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener listener;

    public DecimalScaleRulerView(Context context) {
        super(context);
        init();
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(Color.GREEN);
        markPaint.setStrokeWidth(4);
    }

    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight,
                         int textMarginTop, int textSize) {
        this.itemSpacing = itemSpacing;
        this.maxLineHeight = maxLineHeight;
        this.middleLineHeight = middleLineHeight;
        this.minLineHeight = minLineHeight;
        this.textMarginTop = textMarginTop;
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void initViewParam(float defaultValue, float minValue, float maxValue, int factor) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Example: factor 1 gives step 0.1 and factor 5 gives 0.5; min 0 and max 10 at step 0.1
        // give 100 steps.
        this.step = factor / 10f;
        this.totalSteps = Math.round((maxValue - minValue) / step);
        textPaint.setTextSize(textSize);
        setValue(defaultValue);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the ruler to the value without telling the listener.
     */
    public void setValue(float value) {
        // Clamped into range, so a default outside it lands on min or max.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        // Example: value 1.5 with min 0, step 0.1 and spacing 20 gives offset 300.
        offset = (this.value - minValue) / step * itemSpacing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        for (int i = 0; i <= totalSteps; i++) {
            float x = centerX + i * itemSpacing - offset;
            // Ticks outside the view are skipped, but the loop still visits every step.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            int lineHeight = i % 10 == 0 ? maxLineHeight : (i % 5 == 0 ? middleLineHeight : minLineHeight);
            canvas.drawLine(x, 0, x, lineHeight, linePaint);
            if (i % 10 == 0) {
                // The label is rounded to one decimal to hide float error such as 0.30000001.
                String label = String.valueOf(Math.round((minValue + i * step) * 10) / 10f);
                canvas.drawText(label, x, maxLineHeight + textMarginTop + textSize, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, maxLineHeight, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                if (getParent() != null) {
                    // Stops parents such as a pager from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right (x grows) lowers offset and so lowers the value; offset stays
                // between 0 and the max's line.
                offset = Math.max(0, Math.min(totalSteps * itemSpacing, offset - (x - lastX)));
                lastX = x;
                updateValue();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest tick: offset 305 at spacing 20 rounds 15.25 to 15 and
                // becomes 300.
                offset = Math.round(offset / itemSpacing) * (float) itemSpacing;
                updateValue();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateValue() {
        float newValue = minValue + Math.round(offset / itemSpacing) * step;
        // The second rounding removes float drift, so the comparison below sees clean values.
        newValue = Math.round(newValue * 10) / 10f;
        // The listener fires only on a change, so a move within one step sends nothing.
        if (newValue != value) {
            value = newValue;
            if (listener != null) {
                listener.onValueChange(value);
            }
        }
    }
}
