/*
 * A segmented selector: a FrameLayout that holds a slider view behind a horizontal row of
 * equal-width text labels. setOptions builds the labels and, once they are laid out, places the
 * slider under the default one. Clicks and setSelectedIndexSilently both go through
 * moveSliderToInternal, which stores currentIndex, enlarges that label's text, resizes the slider
 * to the label and animates the slider's x. The slider's size and position come from the labels'
 * laid-out widths and positions, so selection has a visible effect only after layout.
 */
package com.ixbeza.genie.intl.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import irs.TinView.R;

import java.util.ArrayList;
import java.util.List;

public class ZoomSelectorView extends FrameLayout {

    private LinearLayout labelContainer;
    private View slider;
    /**
     * Index of the selected label, or -1 when none is selected; moveSliderToInternal ignores a
     * request for the index already held here.
     */
    private int currentIndex = -1;
    /**
     * Own copy of the label texts, kept in the same order as the label views, so one index refers
     * to both.
     */
    private List<String> options = new ArrayList<>();
    private OnOptionSelectedListener listener;

    public ZoomSelectorView(Context context) {
        super(context);
        init(context);
    }

    public ZoomSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 背景为深色圆角矩形
        setBackgroundResource(R.drawable.bg_dark_rounded);

        // 添加滑块（浅色圆角背景）
        slider = new View(context);
        slider.setBackgroundResource(R.drawable.bg_light_rounded);
        // Starts zero wide; moveSliderToInternal sets its width to match the selected label.
        LayoutParams sliderParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        slider.setLayoutParams(sliderParams);
        // Added before the label row so it is drawn beneath the text.
        addView(slider);

        // 添加文字容器
        labelContainer = new LinearLayout(context);
        labelContainer.setOrientation(LinearLayout.HORIZONTAL);
        labelContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        labelContainer.setLayoutParams(containerParams);
        addView(labelContainer);
    }

    public void setOptions(List<String> options, int defaultIndex) {
        // A null or empty list leaves the old options, labels and selection untouched.
        if (options == null || options.isEmpty()) return;
        this.options.clear();
        this.options.addAll(options);

        labelContainer.removeAllViews();

        // 计算最大文字宽度
        int maxTextWidth = 0;
        // Each text is measured unconstrained at the normal size plus 40 px of padding on each
        // side, and the widest result becomes every label's width. For example, 100 px of text
        // makes every slot 180 px.
        for (String text : options) {
            TextView temp = new TextView(getContext());
            temp.setText(text);
            temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
            temp.setPadding(40, 0, 40, 0);
            temp.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int w = temp.getMeasuredWidth();
            if (w > maxTextWidth) maxTextWidth = w;
        }

        // 创建选项 TextView
        for (int i = 0; i < this.options.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(this.options.get(i));
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
            tv.setClickable(true);

            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(maxTextWidth, LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(plp);

            int index = i;
            // Runs on every click, including a click on the label already selected, and reports
            // the option after moving the slider.
            tv.setOnClickListener(v -> {
                moveSliderTo(index);
                if (listener != null) listener.onSelected(index, this.options.get(index));
            });

            labelContainer.addView(tv);
        }

        // Deferred with post so the labels are measured and placed before their width and x are
        // read. currentIndex is cleared first so the same index can be applied again. The listener
        // fires only when the clamped target differs from the old selection: with an old index of
        // 2, a default of 5 and three options, the target is 2 and there is no callback. A
        // negative default is rejected inside moveSliderToInternal.
        labelContainer.post(() -> {
            int target = Math.min(defaultIndex, this.options.size() - 1);
            int previousIndex = currentIndex;
            currentIndex = -1;
            moveSliderToInternal(target, target != previousIndex);
        });
    }

    /**
     * 按当前选中项刷新各选项的字体大小（选中项放大）
     */
    private void refreshTextSize() {
        // Only the label at currentIndex gets the big size and every other label goes back to
        // normal, so calling this after changing currentIndex is enough to move the emphasis.
        int count = labelContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = labelContainer.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(i == currentIndex ? R.dimen.text_big : R.dimen.text_normal));
            }
        }
    }

    /**
     * 动态更新某个选项的文字
     */
    public void updateOption(int index, String text) {
        // Replaces the text of an existing label in place without measuring the slot widths again;
        // an out-of-range index does nothing.
        if (index >= 0 && index < options.size()) {
            options.set(index, text);
            View child = labelContainer.getChildAt(index);
            if (child instanceof TextView) {
                ((TextView) child).setText(text);
            }
        }
    }

    /**
     * 基于当前 options 列表重新创建子 view
     */
    public void refresh() {
        // Passes a copy because setOptions clears this.options before copying from its argument,
        // so passing the field itself would empty it. The current index becomes the default and
        // equals the previous one, so the listener is not called.
        setOptions(new ArrayList<>(options), currentIndex);
    }

    /**
     * 移动滑块
     */
    private void moveSliderToInternal(int index, boolean triggerListener) {
        // Indexes outside the existing labels are ignored, including -1 and any call made before
        // setOptions, and so is the index already selected.
        if (index < 0 || index >= labelContainer.getChildCount()) return;
        if (currentIndex == index) return;

        // Stored before refreshTextSize, which reads it to pick the enlarged label.
        this.currentIndex = index;

        refreshTextSize();
        View child = labelContainer.getChildAt(index);
        int width = child.getWidth();
        float targetX = child.getX();

        // The width is set through layout params and takes effect on the next layout, while x is
        // animated over 200 ms. The listener is called only when the slider actually has to
        // change, so a slider that is already in place reports nothing.
        if (slider.getX() != targetX || slider.getWidth() != width) {
            LayoutParams lp = (LayoutParams) slider.getLayoutParams();
            lp.width = width;
            slider.setLayoutParams(lp);

            ObjectAnimator anim = ObjectAnimator.ofFloat(slider, "x", targetX);
            anim.setDuration(200);
            anim.start();

            if (triggerListener && listener != null) {
                listener.onSelected(index, options.get(index));
            }
        }
    }

    /**
     * 默认行为：移动并触发监听
     */
    private void moveSliderTo(int index) {
        moveSliderToInternal(index, true);
    }

    /**
     * 公开方法：只设置选中（不触发 listener）
     */
    public void setSelectedIndexSilently(int index) {
        // Performs the same move as a click but never calls the listener.
        moveSliderToInternal(index, false);
    }

    /**
     * 设置选中回调
     */
    public void setOnOptionSelectedListener(OnOptionSelectedListener l) {
        this.listener = l;
    }

    /**
     * Receives the selected index and that option's current text.
     */
    public interface OnOptionSelectedListener {
        void onSelected(int index, String text);
    }
}
