/*
 * A container that inflates the waiting-indicator layout and animates its icon only while visible.
 * onVisibilityChanged starts the waiter animation when the view becomes VISIBLE and clears it for
 * any other state.
 */
package com.ixbeza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import irs.TinView.R;

public class WaiterView extends RelativeLayout {

    public WaiterView(Context context) {
        // This constructor inflates nothing, so ivIcon stays null and visibility changes have no
        // effect.
        super(context);
    }

    public WaiterView(Context context, AttributeSet attrs) {
       super(context, attrs);
       // Attaching with true makes the layout's children direct children of this view.
       LayoutInflater.from(context).inflate(R.layout.libandroid_view_waiter, this, true);
    }

    private ImageView ivIcon;

    @Override
    protected void onFinishInflate() {
       super.onFinishInflate();
       // Runs after the view is inflated from XML, which is after the constructor's own inflate,
       // so iv_icon can be found here.
       ivIcon = findViewById(R.id.iv_icon);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor changes visibility, and changedView is then that
        // ancestor.
        if (visibility == View.VISIBLE) {
            if (ivIcon != null) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.libandroid_anim_waiter);
                // A linear interpolator keeps the animation at a constant speed.
                animation.setInterpolator(new LinearInterpolator());
                ivIcon.startAnimation(animation);
            }
        } else {
            if (ivIcon != null) {
                ivIcon.clearAnimation();
            }
        }
    }
}
