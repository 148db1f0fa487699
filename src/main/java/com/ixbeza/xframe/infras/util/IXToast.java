/*
 * Chainable settings for a toast, ended by show with a context and the text; each implementation
 * decides how width, waiter, focus, delay and duration affect the display.
 */
package com.ixbeza.xframe.infras.util;

import android.content.Context;

/**
 * A toast that an app may register with DIUtil in place of the platform Toast; each setter
 * returns the toast so calls chain.
 */
public interface IXToast {
    IXToast setWidth(int width);

    IXToast setShowWaiter(boolean showWaiter);

    IXToast setFocusable(boolean focusable);

    IXToast setDelay(int delay);

    IXToast setDuration(int duration);

    void show(Context context, String msg);
}
