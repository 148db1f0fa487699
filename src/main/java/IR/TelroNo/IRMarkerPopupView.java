/*
 * Builds a focusable popup of marker tools from a layout, as wide as Global.widthPixels and one
 * menu height tall, and sends every click to the listener given at construction. Five icon views
 * receive that listener directly. Five row containers receive it through menuItemOnClick, which
 * skips the call when the listener is null. A touch released above the top of the inner panel
 * dismisses the popup, and every touch on the content view is consumed.
 */
package IR.TelroNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import irs.Business.Global;
import irs.TinView.R;

/**
 * 实现一个PopupWindow,并设置好各个参数 自定义PopupWindow
 */

public class IRMarkerPopupView extends PopupWindow {

    private View mView;
    private View iv_marker_rect;
    private View iv_marker_line;
    private View iv_marker_point;
    private View iv_marker_move;
    private View iv_marker_delete;
    private int width;
    private int height;
    private View.OnClickListener onItemOnClick;

    public IRMarkerPopupView(final Activity context, View.OnClickListener itemOnClick) {
        super(context);
        this.onItemOnClick = itemOnClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.menu_ir_marker_view, null);
        iv_marker_rect = mView.findViewById(R.id.iv_marker_rect);
        // The listener is attached directly, so a null listener just leaves these icons without a
        // click handler.
        iv_marker_rect.setOnClickListener(this.onItemOnClick);
        iv_marker_line = mView.findViewById(R.id.iv_marker_line);
        iv_marker_line.setOnClickListener(this.onItemOnClick);
        iv_marker_point = mView.findViewById(R.id.iv_marker_point);
        iv_marker_point.setOnClickListener(this.onItemOnClick);
        iv_marker_move = mView.findViewById(R.id.iv_marker_move);
        iv_marker_move.setOnClickListener(this.onItemOnClick);
        iv_marker_delete = mView.findViewById(R.id.iv_marker_delete);
        iv_marker_delete.setOnClickListener(this.onItemOnClick);

        // The rows go through the wrapper, so a null listener is skipped when a row is clicked
        // rather than called.
        mView.findViewById(R.id.rl_marker_select).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_marker_rect).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_marker_line).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_marker_point).setOnClickListener(menuItemOnClick);
        mView.findViewById(R.id.rl_marker_delete).setOnClickListener(menuItemOnClick);

        // 设置弹出窗体的View
        this.setContentView(mView);
        // The height comes from a dimension resource, while the width comes from the shared Global
        // value, so the popup spans that width whatever the content is.
        height = context.getResources().getDimensionPixelSize(R.dimen.menu_height);
        width = Global.widthPixels;
        // 设置弹出窗体的宽
        this.setWidth(width);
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
        // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of the inner panel, in the content view's coordinates, is the threshold;
                // a release with a smaller y lies in the area above it.
                int height = mView.findViewById(R.id.pop_layout2).getTop();
                int y = (int) event.getY();
                // Only the release is checked, so a press that starts above the panel but is
                // lifted inside it keeps the popup open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including ones that do
                // not dismiss.
                return true;
            }
        });

    }

    private View.OnClickListener menuItemOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (onItemOnClick != null) {
                onItemOnClick.onClick(v);
            }
        }
    };

    private int mCurrentOrientation;

    /**
     * Records the new orientation only, and nothing in this popup is rotated.
     */
    public void onOrientationChanged(int orientation) {
        if (mCurrentOrientation == orientation) return;
        mCurrentOrientation = orientation;
    }
}
