/*
 * Activity base that sets its hide-navigation-bar flag from the stored full-screen setting, before
 * super.onCreate runs.
 */
package com.ixbeza.cardinal.genie;

import android.os.Bundle;

import com.ixbeza.base.BaseActivity;

import irs.Business.SetHandler;

public class AppBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideNavigationBar = SetHandler.getInstance().isFullScreen();
        super.onCreate(savedInstanceState);
    }
}
