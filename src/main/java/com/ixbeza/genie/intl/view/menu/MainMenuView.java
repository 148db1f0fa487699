/*
 * Builds a full-width popup menu of camera actions and passes every item click to the one listener
 * given by the caller, which tells items apart by view id. Which rows appear depends on the OEM
 * configuration and the Global range flag, and on each drop-down show also on whether the USB
 * camera adapter reports temperature support. A touch released above the pop_layout2 panel
 * dismisses the menu. The caller also pushes state in: the isotherm and high/low icons, and the
 * device orientation, which turns the icons with a short animation.
 */
package com.ixbeza.genie.intl.view.menu;

import IR.ObraLin.IsothermType;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixbeza.ir.camera.usb.USBCameraWatcher;

import irs.Business.AppConfig;
import irs.Business.Global;
import irs.TinView.R;

public class MainMenuView extends PopupWindow {

    /**
     * Root of the inflated layout; all later lookups and visibility changes go through it.
     */
    private View mView;

    private View.OnClickListener onItemOnClick;
    /**
     * One handler for every clickable item; it forwards the clicked view unchanged and does
     * nothing when no listener was passed.
     */
    private View.OnClickListener menuItemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemOnClick != null) {
                onItemOnClick.onClick(v);
            }
        }
    };

    private ImageView iv_tmp_high_low;
    private ImageView iv_set;
    private ImageView iv_range;
    private ImageView iv_zoom;
    private ImageView iv_isotherm;
    private ImageView iv_osd;
    private ImageView iv_more_set;
    private View nucView;

    /**
     * Orientation in degrees from the last onOrientationChanged call, starting at 0; it is the
     * start angle of the next rotation.
     */
    private int mCurrentOrientation;

    public MainMenuView(Activity context, View.OnClickListener onClick) {
        super(context);
        onItemOnClick = onClick;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.menu_view_main, null);
        iv_tmp_high_low = (ImageView) mView.findViewById(R.id.iv_tmp_high_low);
        mView.findViewById(R.id.rl_tmp_high_low).setOnClickListener(menuItemOnClick);
        iv_set = (ImageView) mView.findViewById(R.id.iv_set);
        mView.findViewById(R.id.rl_set).setOnClickListener(menuItemOnClick);
        iv_osd = (ImageView) mView.findViewById(R.id.iv_osd);
        mView.findViewById(R.id.rl_osd).setOnClickListener(menuItemOnClick);
        iv_range = (ImageView) mView.findViewById(R.id.iv_range);
        mView.findViewById(R.id.rl_range).setOnClickListener(menuItemOnClick);
        iv_zoom = (ImageView) mView.findViewById(R.id.iv_zoom);
        mView.findViewById(R.id.rl_zoom).setOnClickListener(menuItemOnClick);
        // Zoom, isotherm, NUC and range rows show only when the OEM config enables them; range
        // also needs Global.isRangeEnable.
        mView.findViewById(R.id.rl_zoom).setVisibility(AppConfig.getOemConfig().isZoomEnable() ? View.VISIBLE : View.GONE);
        iv_isotherm = (ImageView) mView.findViewById(R.id.iv_isotherm);
        mView.findViewById(R.id.rl_isotherm).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_isotherm).setVisibility(AppConfig.getOemConfig().isIsothermEnable() ? View.VISIBLE : View.GONE);
        iv_more_set = (ImageView) mView.findViewById(R.id.iv_more_set);
        // Both the icon and its row get the listener, so the callback may receive either view for
        // this item; the same holds for the max and NUC items.
        iv_more_set.setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_more_set).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.iv_max).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_max).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_nuc).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.iv_nuc).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_nuc).setVisibility(AppConfig.getOemConfig().isNucEnable() ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rl_range).setVisibility(AppConfig.getOemConfig().isRangeEnable() && Global.isRangeEnable() ? View.VISIBLE : View.GONE);
        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(Global.widthPixels);
        // 设置弹出窗体的高
        this.setHeight(context.getResources().getDimensionPixelSize(R.dimen.menu_height));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MarkerPopupStyle);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On ACTION_UP, a y above the top of pop_layout2 dismisses the popup; true is
                // returned for every event, so all touches on the root are consumed.
                int height = mView.findViewById(R.id.pop_layout2).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        MainMenuView.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Only the three listed isotherm types change the icon; any other value leaves the current
     * one.
     */
    public void RefreshIsothermView(IsothermType isotherm) {

        if (isotherm == IsothermType.Default) {
            iv_isotherm.setImageResource(R.drawable.isotherm);
        } else if (isotherm == IsothermType.Above) {
            iv_isotherm.setImageResource(R.drawable.isotherm_above);
        } else if (isotherm == IsothermType.Below) {
            iv_isotherm.setImageResource(R.drawable.isotherm_below);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Runs after super shows the window: range first follows the OEM and Global flags, then
        // without temperature support the settings, range and isotherm rows are hidden, while with
        // it settings is shown and isotherm follows the OEM flag. The high/low row is hidden in
        // both cases.
        super.showAsDropDown(anchor, xoff, yoff);
        mView.findViewById(R.id.rl_range).setVisibility(AppConfig.getOemConfig().isRangeEnable() && Global.isRangeEnable() ? View.VISIBLE : View.GONE);
        //不支持测温时隐藏测温相关选项
        if (!USBCameraWatcher.GetInstance().getCameraAdapter().isTemperatureEnabled()) {
            mView.findViewById(R.id.rl_set).setVisibility(View.GONE);
            mView.findViewById(R.id.rl_range).setVisibility(View.GONE);
            mView.findViewById(R.id.rl_isotherm).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.rl_set).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.rl_isotherm).setVisibility(AppConfig.getOemConfig().isIsothermEnable() ? View.VISIBLE : View.GONE);
        }
        //隐藏高低温选项
        mView.findViewById(R.id.rl_tmp_high_low).setVisibility(View.GONE);
    }

    /**
     * Rotates each icon opposite to the device over 300 ms. The 270/0 pairs use 360 so the turn is
     * 90 degrees across zero instead of 270: 270 to 0 animates -270 to -360, and 0 to 270 animates
     * 0 to 90. Other increases negate both angles (0 to 90 gives 0 to -90); decreases use 360
     * minus each angle (180 to 90 gives 180 to 270).
     */
    public void onOrientationChanged(int newOrientation) {
        int fromDegress = mCurrentOrientation;
        // Same orientation: no animation, and the stored angle is kept.
        if (fromDegress == newOrientation) {
            return;
        }
        long duration = 300;

        int toDegress = newOrientation;
        if (fromDegress == 270 && newOrientation == 0) {
            toDegress = 360;
        } else if (fromDegress == 0 && newOrientation == 270) {
            fromDegress = 360;
        }
        int fromRotation;
        int toRotation;
        if (toDegress - fromDegress > 0) {
            fromRotation = -fromDegress;
            toRotation = -toDegress;
        } else {
            fromRotation = 360 - fromDegress;
            toRotation = 360 - toDegress;
        }
        ObjectAnimator animator_tmp_high_low = ObjectAnimator.ofFloat(iv_tmp_high_low, "rotation", fromRotation, toRotation);
        animator_tmp_high_low.setDuration(duration).start();
        ObjectAnimator animator_set = ObjectAnimator.ofFloat(iv_set, "rotation", fromRotation, toRotation);
        animator_set.setDuration(duration).start();
        ObjectAnimator animator_range = ObjectAnimator.ofFloat(iv_range, "rotation", fromRotation, toRotation);
        animator_range.setDuration(duration).start();
        ObjectAnimator animator_zoom = ObjectAnimator.ofFloat(iv_zoom, "rotation", fromRotation, toRotation);
        animator_zoom.setDuration(duration).start();
        ObjectAnimator animator_isotherm = ObjectAnimator.ofFloat(iv_isotherm, "rotation", fromRotation, toRotation);
        animator_isotherm.setDuration(duration).start();
        ObjectAnimator animator_more_set = ObjectAnimator.ofFloat(iv_more_set, "rotation", fromRotation, toRotation);
        animator_more_set.setDuration(duration).start();
        ObjectAnimator nuc_more_set = ObjectAnimator.ofFloat(nucView, "rotation", fromRotation, toRotation);
        nuc_more_set.setDuration(duration).start();
        mCurrentOrientation = newOrientation;
    }

    /**
     * Picks one of four icons; the branches cover every combination of the two flags.
     */
    public void setTmpHighLowEnabled(boolean high, boolean low) {
        if (high && low) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_both);
        } else if (high && !low) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_high);
        } else if (!high && low) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_low);
        } else if (!high && !low) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_none);
        }
    }
}
