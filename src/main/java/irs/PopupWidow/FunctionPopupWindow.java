/*
 * Shows a small popup menu whose layout, size and animation depend on the screen orientation when
 * it is built. The landscape layout gets a fixed 46 dp width and wrapped height; the portrait
 * layout gets a fixed dimension height and wrapped width. Its three function rows all report
 * clicks to the single listener passed in. A touch release above the inner pop_layout2 view closes
 * the popup. onOrientationChanged only records a value and does not rebuild anything.
 */
package irs.PopupWidow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixbeza.util.DensityUtil;

import irs.TinView.R;

public class FunctionPopupWindow extends PopupWindow {

    private View mView;
    private int mCurrentOrientation;

    private ImageView iv_ir_camera;
    private ImageView iv_dc_camera;
    private ImageView iv_pip;

    private View.OnClickListener onItemOnClick;

    public FunctionPopupWindow(Activity context, View.OnClickListener onItemOnClick) {
        super(context);
        this.onItemOnClick = onItemOnClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Orientation is read once here, so a popup built in one orientation keeps that layout and
        // size even if the device rotates later.
        int i = context.getResources().getConfiguration().orientation;
        if (i == Configuration.ORIENTATION_LANDSCAPE) {
            this.mView = inflater.inflate(R.layout.popup_function, null);
        } else if (i == Configuration.ORIENTATION_PORTRAIT) {
            this.mView = inflater.inflate(R.layout.menu_view_mode_h, null);
        }
        iv_ir_camera = (ImageView) mView.findViewById(R.id.iv_ir_camera);
        iv_dc_camera = (ImageView) mView.findViewById(R.id.iv_dc_camera);
        iv_pip = (ImageView) mView.findViewById(R.id.iv_pip);
        // All three rows share one listener, so the caller must tell them apart by the clicked
        // view's id.
        mView.findViewById(R.id.ll_function_thermal).setOnClickListener(onItemOnClick);
        mView.findViewById(R.id.ll_function_camera).setOnClickListener(onItemOnClick);
        mView.findViewById(R.id.ll_function_pip).setOnClickListener(onItemOnClick);
        setContentView(mView);

        if (i == Configuration.ORIENTATION_LANDSCAPE) {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // The 46 dp width is converted to pixels for the current screen density.
            setWidth(DensityUtil.dip2px(context, 46));
            setAnimationStyle(R.style.FunctionPopupHStyle);
        } else if (i == Configuration.ORIENTATION_PORTRAIT) {
            setHeight(context.getResources().getDimensionPixelSize(R.dimen.menu_height));
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setAnimationStyle(R.style.FunctionPopupStyle);
        }
        setFocusable(true);
        // The background colour has zero alpha, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch y is in mView coordinates and is compared with the top of pop_layout2
                // (the variable named left holds that top). For example, with a top of 200, a
                // release at y=150 dismisses and a release at y=250 does not. Every event is
                // consumed, because the listener always returns true.
                View popView = mView.findViewById(R.id.pop_layout2);
                int left = popView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < left) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void onOrientationChanged(int type) {
        // A repeated value returns early; otherwise the new value is only stored and the layout
        // stays as built.
        if (mCurrentOrientation == type) {
            return;
        }
        mCurrentOrientation = type;
    }

}
