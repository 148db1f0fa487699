/*
 * A dialog that shows a waiting indicator with an optional title and message, and can close itself
 * after a timeout. The setters only store values. show applies the title, message, transparent
 * background and back-key handling, and onStart applies the dim amount and schedules the timeout
 * on the main thread. dismiss clears the listener, which is how a pending timeout learns that the
 * dialog has already closed. setContentView must be called with a layout holding the waiter,
 * message and title views before show; otherwise those steps are skipped.
 */
package com.ixbeza.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import irs.TinView.R;

import java.lang.ref.WeakReference;

public class WaiterDialog extends Dialog {


    private String message;
    private String title;
    private TextView tvMessage;
    private TextView tvTitle;
    private WaiterView vWaiter;
    private WeakReference<OnTimeoutListener> wrOnTimeoutListener;
    private OnTimeoutListener onTimeoutListener;
    /**
     * -1 means unset, and onStart then keeps the window's default dim.
     */
    private float dimAmount = -1;
    /**
     * Zero or below, including the -1 default, turns the timeout off.
     */
    private long timeoutMills = -1;
    private Thread timeoutThread = null;
    private int gravity = Gravity.CENTER;
    private int x = 0;
    private int y = 0;

    public WaiterDialog(Context context) {
        super(context);
    }

    /**
     * 设置超时监听器，当{@link WaiterDialog#timeoutMills}毫秒后
     * 如果Dialog内容还没有被dismiss，则触发{@link OnTimeoutListener#onTimeout()}事件
     */
    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        // A null argument leaves any earlier listener in place rather than clearing it.
        if (onTimeoutListener != null) {
            this.wrOnTimeoutListener = new WeakReference<>(onTimeoutListener);
            this.onTimeoutListener = this.wrOnTimeoutListener.get();
        }
    }

    /**
     * 设置超时毫秒数
     */
    public void setTimeout(long timeoutMills) {
        this.timeoutMills = timeoutMills;
    }

    /**
     * 清空监听器
     */
    private void clearListener() {
        // The guard matters because wrOnTimeoutListener exists only after a listener was set.
        if (onTimeoutListener != null) {
            onTimeoutListener = null;
            wrOnTimeoutListener.clear();
        }
    }

    /**
     * 设置背景遮罩的透明度，0-1
     */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    /**
     * 设置Message内容
     */
    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
            // An empty or null message hides the view so it takes no space.
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setGravity(int gravity, int x, int y) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    public void setTitle(String title) {
        // Only stored; the title view is updated in show, so a call on a dialog that is already
        // showing has no visible effect.
        this.title = title;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dimAmount != -1) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = dimAmount;
            getWindow().setAttributes(lp);
        }
        // The delay is counted from onStart, that is, from when the dialog starts showing.
        if (timeoutMills > 0 && onTimeoutListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // listener is cleared when the dialog was dismissed before the timeout
                    if (onTimeoutListener != null) {
                        onTimeoutListener.onTimeout();
                        // The listener runs before the dialog closes; dismiss then clears it, so a
                        // later show needs setOnTimeoutListener again to get another timeout.
                        WaiterDialog.this.dismiss();
                    }
                }
            }, timeoutMills);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are looked up right after the layout is set; a layout without these IDs leaves the
        // fields null, and show skips them.
        vWaiter = findViewById(R.id.v_waiter);
        tvMessage = findViewById(R.id.tv_message);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void show() {
        // Set on every show, so the dialog cannot be cancelled by the system; the back key is
        // handled by the listener below instead.
        setCancelable(false);
        if (tvMessage != null) {
            tvMessage.setText(message);
            // Unlike setMessage, this branch only hides the view and never makes it visible again.
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            }
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
        }
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (vWaiter != null) {
            // Making the view visible starts WaiterView's animation.
            vWaiter.post(() -> vWaiter.setVisibility(View.VISIBLE));
        }
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the key release, so one back press dismisses once; returning false
                // lets other handling still see the event.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        super.show();
    }

    private boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener after super.dismiss stops a pending timeout runnable from firing.
        clearListener();
        if (vWaiter != null) {
            // Hiding the view makes WaiterView clear its animation.
            vWaiter.post(() -> vWaiter.setVisibility(View.GONE));
        }
    }

    public interface OnTimeoutListener {
        /**
         * 超时事件
         */
        void onTimeout();
    }
}
