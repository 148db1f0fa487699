/*
 * Creates the camera view in code and adds it to the root layout. It then logs the view into the
 * camera adapter held by the USB camera watcher singleton. onDestroy closes the camera, so it
 * stays open for the activity's whole life.
 */
package irs.TinView;

import IR.TelroNo.IRCameraView;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixbeza.base.BaseActivity;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;

/**
 * The live thermal view over the whole screen, with only a back button.
 */
public class IRFullViewActivity extends BaseActivity {
    private IRCameraView irCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irfull_view);
        RelativeLayout rlMainView = findViewById(R.id.rl_MainView);
        irCameraView = new IRCameraView(this);
        rlMainView.addView(irCameraView);
        irCameraView.LoginCamera(USBCameraWatcher.GetInstance().getCameraAdapter());
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        irCameraView.CloseCamera();
        super.onDestroy();
    }
}
