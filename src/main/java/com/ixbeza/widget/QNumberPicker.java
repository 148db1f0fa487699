/*
 * A NumberPicker whose EditText children get white text at size 18 as they are added. Each addView
 * overload calls the parent method first and then passes the child to updateView. updateView
 * ignores any child that is not an EditText.
 */
package com.ixbeza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class QNumberPicker extends NumberPicker {
    public QNumberPicker(Context context) {
        super(context);
    }

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All three addView overloads are covered, so a child added through any of them is restyled.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * 修改EditText样式
     */
    public void updateView(View view) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setTextColor(Color.parseColor("#FFFFFF"));
            // setTextSize with a plain number uses scaled pixels (sp), so 18 follows the user's
            // font scale.
            et.setTextSize(18);
        }
    }
}
