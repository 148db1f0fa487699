/*
 * Builds a focusable popup of four menu rows, four top-bar heights wide and one high, and sends
 * each row click to the listener given at construction. setTmpHighLowEnabled picks one of four
 * icons for the high and low flags. onOrientationChanged turns the two icons with a 300 ms
 * rotation. As in the marker popup, a touch released above the inner panel dismisses it.
 */
package IR.TelroNo;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import irs.TinView.R;

/**
 * 实现一个PopupWindow,并设置好各个参数 自定义PopupWindow
 */

public class ObraLinMorePopupView extends PopupWindow {

    private View mMenuView;
    private ImageView iv_property;
    private ImageView iv_tmp_high_low;
    private View.OnClickListener onItemOnClick;

    public ObraLinMorePopupView(final Activity context, View.OnClickListener itemOnClick) {
        super(context);
        this.onItemOnClick = itemOnClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ir_file_menu_more_view, null);
        // These two icons are kept so they can be swapped and rotated later, and the rows below
        // only forward clicks.
        iv_tmp_high_low = (ImageView) mMenuView.findViewById(R.id.iv_tmp_high_low);
        iv_property = (ImageView) mMenuView.findViewById(R.id.iv_property);
        mMenuView.findViewById(R.id.rl_icon_edit).setOnClickListener(menuItemOnClick);
        mMenuView.findViewById(R.id.rl_tmp_high_low).setOnClickListener(menuItemOnClick);
        mMenuView.findViewById(R.id.rl_icon_palette).setOnClickListener(menuItemOnClick);
        mMenuView.findViewById(R.id.rl_property).setOnClickListener(menuItemOnClick);


        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        int height = context.getResources().getDimensionPixelSize(R.dimen.topbar_height);
        // 设置弹出窗体的宽
        this.setWidth(height * 4);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MarkerPopupStyle);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout2).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Each of the four flag combinations has its own icon, so the last branch is always taken when
     * the three before it fail.
     */
    public void setTmpHighLowEnabled(boolean high, boolean low) {
        if (high && low) iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_both);
        else if (high && !low)
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_high);
        else if (!high && low)
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_low);
        else if (!high && !low)
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_none);
    }

    private int mCurrentOrientation;

    /**
     * Works out start and end angles from the last orientation, which starts at 0, and the new
     * one. The same value twice does nothing.
     */
    public void onOrientationChanged(int orientation) {
        if (mCurrentOrientation == orientation) return;
        int _orientation = orientation;
        int _mCurrentOrientation = mCurrentOrientation;
        // Going from 270 to 0 is treated as 270 to 360, so the icons turn 90 degrees instead of
        // 270.
        if (mCurrentOrientation == 270 && orientation == 0) {
            _orientation = 360;
        } else if (mCurrentOrientation == 0 && orientation == 270) {
            _orientation = orientation;
            _mCurrentOrientation = 360;
        } else {
            _orientation = orientation;
            _mCurrentOrientation = mCurrentOrientation;
        }
        int startAngle;
        int endAngle;
        // An increase turns the icons backwards. For example, 0 to 90 animates from 0 to -90, and
        // 270 to 0 animates from -270 to -360.
        if (_orientation - _mCurrentOrientation > 0) {
            startAngle = -_mCurrentOrientation;
            endAngle = -_orientation;
        } else {
            // A decrease adds 360 to both angles. For example, 90 to 0 animates from 270 to 360,
            // and 0 to 270 animates from 0 to 90.
            startAngle = 360 - _mCurrentOrientation;
            endAngle = 360 - _orientation;
        }

        ObjectAnimator.ofFloat(iv_property, "rotation", new float[]{startAngle, endAngle}).setDuration(300).start();
        ObjectAnimator.ofFloat(iv_tmp_high_low, "rotation", new float[]{startAngle, endAngle}).setDuration(300).start();

        // The stored orientation is updated after the animations start, so the next call measures
        // from this target.
        mCurrentOrientation = orientation;
    }

    private View.OnClickListener menuItemOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are forwarded only when a listener was given; with null they do nothing.
            if (onItemOnClick != null) {
                onItemOnClick.onClick(v);
            }
        }
    };


}
