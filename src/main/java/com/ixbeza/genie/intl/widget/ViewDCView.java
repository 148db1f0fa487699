/*
 * A plain View with only the two standard constructors, one for code and one for layout inflation;
 * it draws nothing of its own and keeps no state.
 */
package com.ixbeza.genie.intl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder view of the phone camera's area on the picture-in-picture page; the page only shows
 * or hides it.
 */
public class ViewDCView extends View {

    public ViewDCView(Context context) {
        super(context);
    }

    public ViewDCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
