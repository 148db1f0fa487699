/*
 * Shows centred toasts and keeps only one on screen: each new toast cancels the stored one before
 * replacing it. A null context makes the show methods return without showing anything.
 */
package com.ixbeza.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHandler {
    private static Toast toast;

    public static void toastClear() {
        if (toast != null)
            toast.cancel();
    }

    public static void toastMsg_LONG(Context context, String cardText) {
        if (null == context) {
            return;
        }
        toastMsg(context, cardText, Toast.LENGTH_LONG);
    }

    public static void toastMsg_SHORT(Context context, String cardText) {
        if (null == context) {
            return;
        }

        toastMsg(context, cardText, Toast.LENGTH_SHORT);
    }

    public static void toastMsg(Context baseContext, String cardText, int Mode) {

        if (baseContext == null) {
            return;
        }

        toastClear();

        toast = Toast.makeText(baseContext,
                cardText, Mode);

        // Gravity.CENTER with zero offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }
}
