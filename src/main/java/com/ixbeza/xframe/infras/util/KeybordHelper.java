/*
 * Detects the soft keyboard opening and closing by watching the activity's visible window height
 * on each global layout pass. The caller must add the listener from getGlobalLayoutListener to a
 * view tree observer itself. The first pass sets a baseline height, and a different height later
 * is reported as a keyboard of the difference. A return to the baseline is reported as the
 * keyboard closing.
 */
package com.ixbeza.xframe.infras.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

public class KeybordHelper {
    /**
     * Set on the first layout and never updated, so every later height is compared with that first
     * one.
     */
    private int mWindowHeight = 0;//记录上次窗口高度
    private int keyboardHeight = 0; //键盘高度

    private int cacheKeyboardHeight = 0;

    private Activity activity;
    private ICallback callback;

    public KeybordHelper(Activity activity, ICallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener() {
        return mGlobalLayoutListener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    //监听布局变化
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            //1、获取当前窗口可视区域
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int windowHeight = r.height();

            //2、第一次布局、键盘弹出、键盘关闭三种状态
            if (mWindowHeight == 0) {
                //第一次布局，记录窗口高度
                mWindowHeight = windowHeight;
            } else if (mWindowHeight != windowHeight) {
                //键盘弹出
                cacheKeyboardHeight = mWindowHeight - windowHeight;
                //3、判断是否是属于伪键盘弹出
                if(cacheKeyboardHeight != keyboardHeight)//说明真实弹出来
                {
                    keyboardHeight = cacheKeyboardHeight;
                    if (callback != null && keyboardHeight > 0) {
                        callback.onKeyboardUp(keyboardHeight);
                    }
                }

            } else {
                //键盘关闭
                if (callback != null && keyboardHeight > 0) {
                    keyboardHeight = 0;
                    callback.onKeyboardDown();
                }
            }
        }
    };

    public interface ICallback {
        void onKeyboardUp(int keyboardHeight);

        void onKeyboardDown();
    }
}
