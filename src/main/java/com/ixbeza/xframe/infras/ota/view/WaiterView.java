/*
 * A layout that inflates a waiting icon into itself and runs a linear tween animation on it while
 * visible, clearing it when hidden. Only the (Context, AttributeSet) constructor inflates
 * children, so one built in code with just a Context has no icon and never animates.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixbeza.xframe.infras.ota.R;

public class WaiterView extends RelativeLayout {
    private ImageView ivIcon;

    public WaiterView(Context context) {
        super(context);
    }

    public WaiterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xframe_infras_ota_dialog_view_waiter,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children added by the constructor's inflate are already attached here, so the icon can
        // be found.
        ivIcon = findViewById(R.id.iv_icon);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires for visibility changes of this view or an ancestor; each time it becomes
        // visible a fresh animation is loaded and started.
        if(visibility==VISIBLE){
            if(ivIcon!=null){
                //补间动画
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.xframe_infras_ota_dialog_anim_waiter);
                //匀速插值
                animation.setInterpolator(new LinearInterpolator());
                ivIcon.startAnimation(animation);
            }
        }else{
            if(ivIcon!=null){
                // Stops the running animation so it does not keep going while hidden.
                ivIcon.clearAnimation();
            }
        }

    }
}
