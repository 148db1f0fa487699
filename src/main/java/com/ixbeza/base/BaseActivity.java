/*
 * Full-screen base activity that hides the action bar and navigation bar, follows device
 * orientation through the shared CustomOrientationEventListener, and routes back buttons, the back
 * key and Handler messages to overridable hooks. Orientation tracking starts only when a subclass
 * calls initOrientation; until then hasInitOrientation is false, so the focus and configuration
 * callbacks skip rotation and onDestroy skips unregistering. isHideNavigationBar is read in
 * onCreate, so a subclass must set it before calling super.onCreate, while isAutoRotation is read
 * later, in initOrientation and the listener. The activity is passed to
 * GenieApplication.PushActivity on create and to PopupActivity on destroy.
 */
package com.ixbeza.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Listener.CustomOrientationEventListener;
import irs.Listener.OrientationChangedListener;
import irs.TinView.R;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;
    private View decorView;
    protected boolean isAutoRotation = true; // default true
    protected boolean isHideNavigationBar = true;
    private boolean hasInitOrientation = false;

    /**
     * Flag set applied by hideNavigationBar and applied again whenever the system clears the
     * fullscreen bit.
     */
    private int hideNavigationBarFlags = 5894;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        getSupportActionBar().hide();
        decorView = getWindow().getDecorView();
        if (isHideNavigationBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            hideNavigationBar();
        }

        GenieApplication.PushActivity(this);
    }

    public void initOrientation() {
        if (!hasInitOrientation) {
            // The guard keeps the listener registered only once even if initOrientation is called
            // again; with auto rotation off the listener is still registered, but the activity is
            // pinned to portrait instead of following the device.
            CustomOrientationEventListener.getInstance().registerListener(orientationChangedListener);
            if (!isAutoRotation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                doRotation();
            }
            hasInitOrientation = true;
        }
    }

    public boolean isHasInitOrientation() {
        return hasInitOrientation;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isHideNavigationBar && hasInitOrientation) {
            hideNavigationBar();
            doRotation();
        }
    }

    protected void hideNavigationBar() {
        decorView.setSystemUiVisibility(hideNavigationBarFlags);
        // Whenever the system reports the fullscreen bit cleared, meaning the bars came back, the
        // same flags are set again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(hideNavigationBarFlags);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only configuration orientation values 0 and 8 trigger a re-check, and only after
        // initOrientation has run.
        if (hasInitOrientation && (newConfig.orientation == 0 || newConfig.orientation == 8)) {
            doRotation();
        }
    }

    private void doRotation() {
        int orientation = CustomOrientationEventListener.getInstance().getCurrentOrientation();
        // Device angles 0 and 180 map to portrait and reverse portrait; any other angle, such as
        // 90, leaves the requested orientation unchanged.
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
                // A target of -1 returns early, which also skips the onOrientationChanged hook;
                // with auto rotation off the hook still runs, just without rotating.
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
        // rl_about, iv_back and rl_back all close the activity through onFinish, so a subclass can
        // override onFinish to intercept every one of them.
        switch (v.getId()) {
            case R.id.rl_about:
            case R.id.iv_back:
            case R.id.rl_back:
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
        // Pending messages are dropped before the handler is nulled, so no queued message reaches
        // onHandleMessage after destroy.
        msgHandler.removeCallbacksAndMessages(null);
        msgHandler = null;
        context = null;
        decorView = null;
        if (hasInitOrientation) {
            CustomOrientationEventListener.getInstance().unrRegisterListener(orientationChangedListener);
        }
        GenieApplication.PopupActivity(this);
    }

    public Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // If an overridden onFinish returns false the back key is consumed here; a true result
            // lets the default key handling run as well.
            if (!onFinish()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onOrientationChanged(int currentDegreen, int lastDegreen) {
    }

    protected void onOrientationChangedFromTo(int from, int to) {
    }

    protected void onHandleMessage(Message msg) {
    }
}
