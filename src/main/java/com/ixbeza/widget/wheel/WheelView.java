/*
 * The wheel's position is currentItem plus scrollingOffset, a pixel shift kept within one item
 * height. Drags feed doScroll directly; flings and the final alignment run through the Scroller,
 * which computeScroll turns into doScroll steps on each frame before handing over to settle.
 * doScroll trades each whole itemHeight of offset for one item step, and onDraw lays the rows out
 * from both values. itemHeight is recomputed from the view height in onSizeChanged.
 */
package com.ixbeza.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚轮视图: the adapter's items in a vertical wheel, the current one in the middle between two
 * lines. Dragging or flinging turns the wheel, which then settles on the nearest item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 400;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int itemHeight;

    // how far the wheel is turned past currentItem, in pixels (positive: items moved down)
    private int scrollingOffset = 0;
    private Scroller scroller;
    /**
     * Scroller reports absolute positions from 0; lastScrollY turns them into deltas and is reset
     * before each start.
     */
    private int lastScrollY;
    // the part of a drag below one pixel, kept for the next move
    private float dragRest = 0;
    private final GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(SizeFormat.formatSize(60));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        itemHeight = (int) (textPaint.getTextSize() * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or settle so that a touch catches the wheel; returning
                // true lets the detector go on to deliver scroll and fling.
                scroller.forceFinished(true);
                dragRest = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current one, so it is negated; whole
                // pixels are applied and the fraction is kept, so two moves of 0.6 apply 0 and
                // then 1, leaving 0.2.
                dragRest -= distanceY;
                doScroll((int) dragRest);
                dragRest -= (int) dragRest;
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -itemHeight * 1000, itemHeight * 1000);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            // A current item past the new end is clamped: 7 with 5 items becomes 4, and an empty
            // adapter gives 0.
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        // A fling or settle under way stops where it is when the Scroller is swapped.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentItemValue() {
        return adapter.getItem(currentItem);
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps from both sides: with 5 items, -1 becomes 4 and 12 becomes 2.
            index = (index % count + count) % count;
        }
        currentItem = index;
        invalidate();
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = adapter.getItemsCount();
        // Integer division truncates toward zero: with itemHeight 100, an offset of 30 plus 150
        // makes 180, one item back with 80 left, while -250 means two items forward with -50 left.
        int pos = currentItem - scrollingOffset / itemHeight;
        scrollingOffset %= itemHeight;
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else {
            pos = Math.max(0, Math.min(count - 1, pos));
            // the ends of a plain wheel stop it
            if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
                scrollingOffset = 0;
            }
        }
        currentItem = pos;
        invalidate();
    }

    // turns the wheel the rest of the way onto the nearest item
    private void settle() {
        int target = 0;
        // Past half a row it rolls on to the next item, otherwise it rolls back: with itemHeight
        // 100, offset 60 scrolls +40 and offset 30 scrolls -30, and exactly half rolls back.
        if (scrollingOffset > itemHeight / 2) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2) {
            target = -itemHeight;
        }
        // Nothing starts once the wheel is aligned, which ends the chain of computeScroll calling
        // settle after each finished scroll.
        if (scrollingOffset != target) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target - scrollingOffset, SETTLE_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        // Here the detector reports ACTION_UP as handled only for a fling, so a plain release
        // settles at once, and a fling settles in computeScroll when it ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
        // The width is the widest item plus two characters, counted in widths of "0" and at least
        // 2 characters: 4 characters at 30 px each give 180 px.
        int width = (int) (textPaint.measureText("0") * (length + 2));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the height holds VISIBLE_ITEMS items, also when the layout gives less than asked
        if (h >= VISIBLE_ITEMS) {
            // Requiring at least VISIBLE_ITEMS pixels keeps itemHeight above 0 for the divisions
            // in doScroll and onDraw; a 500 px view gives rows of 100 and text of at most 50.
            itemHeight = h / VISIBLE_ITEMS;
            textPaint.setTextSize(Math.min(SizeFormat.formatSize(60), itemHeight / 2f));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            // Rows on either side of the middle, plus one, so that rows half scrolled in at the
            // edges are drawn: 500 px with rows of 100 gives 3, seven rows in all.
            int half = getHeight() / itemHeight / 2 + 1;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = (index % count + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float y = centerY + i * itemHeight + scrollingOffset;
                // items fade with their distance from the middle
                float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
                // Alpha runs from 255 in the middle to 76 at two and a half rows or farther.
                textPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x20, 0x20, 0x20));
                // Subtracting half of ascent plus descent centres the glyphs on y rather than
                // putting the baseline there.
                canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
