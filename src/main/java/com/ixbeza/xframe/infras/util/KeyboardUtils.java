/*
 * Hides the soft keyboard when a touch event falls outside the bounds of a given EditText; null
 * views and views of other types are ignored, and exceptions are printed.
 */
package com.ixbeza.xframe.infras.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideKeyboard(MotionEvent event, View view, Activity activity) {
        try {
            if (view != null) {
                if (view instanceof EditText) {
                    int[] l = {0, 0};
                    view.getLocationInWindow(l);
                    // Bounds come from the view's location in its window plus its size. For
                    // example, a view at (100, 200) sized 300 by 80 spans x 100 to 400 and y 200
                    // to 280, so a touch at x 50 hides the keyboard.
                    int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
                    if (event.getRawX() < left || event.getRawX() > right || event.getY() < top || event.getRawY() > bottom) {
                        // 点击位置在EditText之外，隐藏键盘。
                        IBinder token = view.getWindowToken();
                        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
