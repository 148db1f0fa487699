/*
 * Base activity on the platform Activity class with the same orientation and back handling as the
 * full-screen base, but it starts orientation tracking directly in onCreate and leaves navigation
 * hiding off by default. onCreate registers the orientation listener, then either pins portrait or
 * rotates to the current device angle, and onDestroy always unregisters it, nulls it and swaps in
 * the activity_empty layout. Bar hiding uses immersive sticky flags and is applied again on focus
 * and whenever the fullscreen bit is cleared. Handler messages, orientation changes and back
 * presses are forwarded to overridable hooks.
 */
package com.ixbeza.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Listener.CustomOrientationEventListener;
import irs.Listener.OrientationChangedListener;
import irs.TinView.R;

public class BaseTranslucentActivity extends Activity implements View.OnClickListener {

    protected Context context;
    protected boolean isHideNavigationBar = false; // default false
    protected boolean isAutoRotation = true; // default true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Both flags are read here, so a subclass must set isHideNavigationBar and isAutoRotation
        // before calling super.onCreate; later changes to isAutoRotation still affect the
        // listener.
        if (isHideNavigationBar) {
            hideNavigationBar();
        }

        CustomOrientationEventListener.getInstance().registerListener(orientationChangedListener);
        if (!isAutoRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            doRotation();
        }

        GenieApplication.PushActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isHideNavigationBar) {
            hideNavigationBar();
        }
    }

    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The listener below applies these options again whenever the system reports the
        // fullscreen bit cleared, so the bars are hidden again after being revealed.
        decorView.setSystemUiVisibility(uiOptions);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike the full-screen base there is no initialization guard, because the listener is
        // already registered in onCreate; only values 0 and 8 trigger the re-check.
        if (newConfig.orientation == 0 || newConfig.orientation == 8) {
            doRotation();
        }
    }

    private void doRotation() {
        int orientation = CustomOrientationEventListener.getInstance().getCurrentOrientation();
        // Angle 0 gives portrait and 180 reverse portrait; other angles, such as 90, leave the
        // requested orientation as it is.
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 180) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }


    private OrientationChangedListener orientationChangedListener = new OrientationChangedListener() {


        @Override
        public void onChanged(int from, int to) {
            if (isAutoRotation) {
                // A target of -1 returns before the onOrientationChanged hook runs; with auto
                // rotation off the hook runs without any rotation.
                if (to == -1) {
                    return;
                }
                doRotation();
            }
            onOrientationChanged(from, to);
        }

        @Override
        public void onChangFromTo(int from, int to) {
            onOrientationChangedFromTo(from, to);
        }
    };

    @Override
    public void onClick(View v) {
        // Only rl_about and iv_back are handled here; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.rl_about:
            case R.id.iv_back:
                onFinish();
                break;
        }
    }

    public boolean onFinish() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GenieApplication.PopupActivity(this);
        // The same listener object that was registered must be passed here before the field is
        // nulled, or it could no longer be removed from the shared listener.
        CustomOrientationEventListener.getInstance().unrRegisterListener(orientationChangedListener);
        orientationChangedListener = null;
        setContentView(R.layout.activity_empty);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A false result from an overridden onFinish consumes the back key; true lets the
            // default key handling run too.
            if (!onFinish()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onOrientationChanged(int currentDegreen, int lastDegreen) {

    }

    public Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message reaches the onHandleMessage hook before the default Handler processing.
            onHandleMessage(msg);
            super.handleMessage(msg);
        }
    };

    protected void onHandleMessage(Message msg) {
    }

    protected void onOrientationChangedFromTo(int from, int to) {

    }
}
