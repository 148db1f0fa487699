/*
 * Shows a message through an IXToast resolved from DIUtil when one is available, otherwise through
 * a plain Android Toast.
 */
package com.ixbeza.xframe.infras.ota.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixbeza.xframe.infras.util.DIUtil;
import com.ixbeza.xframe.infras.util.IXToast;

public class ToastUtils {
    public static void showToast(Context context,String msg){
        IXToast toast = DIUtil.getInstance().resolve(IXToast.class);
        if(toast != null){
            // The injected toast is full width, with no waiter, no focus, no delay and a duration
            // of 2000; the fallback uses LENGTH_LONG.
            toast.setWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                    .setShowWaiter(false)
                    .setFocusable(false)
                    .setDelay(0)
                    .setDuration(2000)
                    .show(context,msg);
        }
        else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
