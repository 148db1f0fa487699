/*
 * Shows the app's about screen: its version, the connected camera's model, firmware version and
 * serial number, and links to the agreement and privacy pages. Setup happens in onCreate, and
 * onResume refreshes the camera details. Hidden tap gestures are also handled here: six quick taps
 * on the version switch UpdateVersionManager into test mode, and seven taps on the logo within
 * three seconds offer a full data and settings reset. Background threads do the slow work and
 * report back through msgHandler, which shows dialogs and dismisses the progress dialog on the UI
 * thread.
 */
package com.ixbeza.genie.intl.view.set;

import IR.GaltaTec.IRCameraAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.genie.intl.view.web.WebActivity;
import com.ixbeza.xframe.infras.ota.utils.ToastUtils;

import irs.Business.AppConfig;
import irs.Business.Global;
import irs.Business.UpdateAPPHandler;
import irs.Business.UpdateVersionManager;
import irs.Business.VersionCheckHandler;
import irs.System.AdminData;
import irs.TinView.R;

public class AboutActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView tv_version;
    private TextView tv_device_type;
    private TextView tv_device_version;
    private View rl_serial;
    private View rl_version;
    private TextView tv_serialNumber;
    private TextView tv_newVersion;

    private TextView tv_agreement;
    private TextView tv_privacy;
    private View rl_serialNumber;

    /**
     * Starts true and nothing here changes it, so onCreate shows the version joined to the version
     * code, e.g. Version "2.1" with VersionCode 15 shows "2.1.15".
     */
    private boolean isDebug = true;


    private ProgressDialog pd;
    private Dialog dialog;

    /**
     * Set by doCheckVersion before its background check starts, and cleared by msgHandler case 2
     * once the result dialog is up.
     */
    private boolean isChecking = false;

    /**
     * Counts taps on the version text; the count only survives while each tap comes within 500 ms
     * of the one before.
     */
    private int clickCount = 0;

    /**
     * Posted 500 ms after every tap short of the sixth, so a pause longer than half a second
     * resets the count.
     */
    private Runnable clearClickCountRunnable = () -> clickCount = 0;

    /**
     * Tied to the main looper, so the reset runnable runs on the same thread as the taps that
     * change clickCount.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(this);

        rl_serial = findViewById(R.id.rl_hardware_serial);
        rl_version = findViewById(R.id.rl_hardware_version);
        rl_serialNumber = findViewById(R.id.rl_serialNumber);

        tv_version = findViewById(R.id.tv_version);
        tv_serialNumber = findViewById(R.id.tv_serialNumber);

        tv_newVersion = findViewById(R.id.tv_newVersion);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_privacy = findViewById(R.id.tv_privacy);


        // The check-update row gets a listener only when auto-update is on; otherwise it is hidden
        // and onClick never sees its id.
        if (AppConfig.getInstance().isAutoUpdate()) {
            tv_newVersion.setText(UpdateVersionManager.getInstance().getNewVersion());
            findViewById(R.id.rl_check_update).setOnClickListener(this);
        } else {
            findViewById(R.id.rl_check_update).setVisibility(View.GONE);
        }

        if (isDebug) {
            tv_version.setText(Global.Version + "." + Global.VersionCode);
        }else{
            tv_version.setText(Global.Version);
        }

        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_version = findViewById(R.id.tv_device_version);

        // Tapping the logo seven times within three seconds offers a full reset
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            static final int COUNTS = 7;
            static final long DURATION = 3000;
            // Holds the uptime of the last COUNTS taps, oldest first; unused slots stay 0, so
            // fewer than seven taps cannot pass the test once uptime exceeds DURATION.
            long[] mHits = new long[COUNTS];

            @Override
            public void onClick(View v) {
                // Drops the oldest time and appends now; if the oldest of the seven is still
                // inside the window, all seven fell within it, e.g. taps at 0, 400, … 2400 ms pass
                // because 0 >= 2400 - 3000.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    doClearSystem();
                }
            }
        });

        tv_agreement.setOnClickListener(view -> WebActivity.startWebActivity(this,getResources().getString(R.string.service_agreement),getResources().getString(R.string.agreement_url)));
        tv_privacy.setOnClickListener(view -> WebActivity.startWebActivity(this,getResources().getString(R.string.privacy_policy),getResources().getString(R.string.privacy_url)));

        tv_version.setOnClickListener(view -> {
            doClickVersion();
        });
    }

    /**
     * Each tap cancels the pending reset before counting, so only an unbroken run of six taps
     * inside the time window sets test mode; the count then goes back to 0.
     */
    private void doClickVersion() {

        mMainHandler.removeCallbacks(clearClickCountRunnable);
        clickCount++;
        if(clickCount >= 6){
            UpdateVersionManager.getInstance().setTest(true);
            clickCount = 0;
            ToastUtils.showToast(this,"To Test");
        }else{
            mMainHandler.postDelayed(clearClickCountRunnable,500);
        }
    }

    /**
     * Asks for confirmation in a dialog that can't be dismissed outside its buttons; on confirm it
     * shows a progress dialog and resets on a worker thread so the UI thread stays responsive.
     */
    private void doClearSystem() {
        String msg = GenieApplication.GetResourceString(R.string.clear_all_data_and_settings);
        Dialog dialog = new AlertDialog.Builder(this).setTitle(GenieApplication.GetResourceString(R.string.dialog_notify)).setMessage(msg).setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), (dialogInterface, i) -> {
            // Kept in a field so msgHandler case 3 can dismiss it from the UI thread.
            pd = ProgressDialog.show(AboutActivity.this, null, "");
            new Thread(() -> {

                // With a camera attached, the stored settings are reset first and the fresh
                // transmission and measurement values are then pushed to the camera, before
                // Global.clearSystem runs.
                if (Global.getIRCameraAdapter() != null) {
                    AdminData.getInstance().resetSettings(Global.getIRCameraAdapter());
                    Global.getIRCameraAdapter().setExternalOpticsTransmission(AdminData.getInstance().externalOpticsTransmission);
                    Global.getIRCameraAdapter().updateLUT(AdminData.getInstance().emissivity, AdminData.getInstance().reflectedTemperature, AdminData.getInstance().atmosphericTemperature, AdminData.getInstance().distance, AdminData.getInstance().humidity);
                }
                Global.clearSystem();
                // Message 3 arrives one second later and closes the progress dialog.
                msgHandler.sendEmptyMessageDelayed(3, 1000);
            }).start();
        }).setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), (dialogInterface, i) -> {

        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Created while the activity is built, so it runs on the main thread and can touch views for
     * the worker threads. Message 1 reports a failed check, 2 a finished check, 3 the end of the
     * reset, and 200 releases the orientation lock.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog = new AlertDialog.Builder(AboutActivity.this).setCancelable(false).setTitle(GenieApplication.GetResourceString(R.string.about_notify)).setMessage(GenieApplication.GetResourceString(R.string.check_error)).setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
                    dialog.show();
                    break;
                case 2:
                    // The instance is also handed to UpdateAPPHandler before its dialog appears.
                    if (VersionCheckHandler.getInstance().isNeedUpdate()) {

                        UpdateAPPHandler.getInstance(AboutActivity.this).setMsgHandler(msgHandler);
                        // Locks the screen to its current orientation so rotating doesn't recreate
                        // the activity under the update dialog; 0 and 180 map to portrait, 90 and
                        // 270 to landscape.
                        int nCurrentRotation = getWindowManager().getDefaultDisplay().getRotation();
                        switch (nCurrentRotation) {
                            case Surface.ROTATION_0:
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;

                            case Surface.ROTATION_90:
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;

                            case Surface.ROTATION_180:
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;

                            case Surface.ROTATION_270:
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                            default:
                                break;
                        }
                        UpdateAPPHandler.getInstance(AboutActivity.this).showUpdateNotifyDialog();
                    } else {
                        dialog = new AlertDialog.Builder(AboutActivity.this).setCancelable(false).setTitle(GenieApplication.GetResourceString(R.string.about_notify)).setMessage(GenieApplication.GetResourceString(R.string.about_current_version_is_ok)).setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                        dialog.show();
                    }
                    isChecking = false;
                    break;

                case 3:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
                case 200:
                    // Releases the lock taken in case 2 so the activity follows the sensor again.
                    AboutActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the camera details refresh after returning to this screen; with
        // no camera adapter the three hardware rows are hidden and nothing is read.
        IRCameraAdapter camera = Global.getIRCameraAdapter();
        if (camera == null) {
            rl_serial.setVisibility(View.GONE);
            rl_version.setVisibility(View.GONE);
            rl_serialNumber.setVisibility(View.GONE);
            return;
        }
        tv_device_type.setText(camera.getCameraMode());
        tv_device_version.setText(camera.getCameraVersion());
        tv_serialNumber.setText(camera.getSerialNumber());
        if(TextUtils.equals("com.irs.cardinal.pcitc","com.ixbeza.cardinal.genie")){
            rl_serial.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_check_update) {
            // The version check happens inside UpdateVersionManager; the callback starts the
            // update once the check calls it.
            UpdateVersionManager.getInstance().doCheckVersion(AboutActivity.this, () -> {
                UpdateVersionManager.getInstance().doUpdate(AboutActivity.this);
            });
        }
    }


    /**
     * Queries for a new version off the UI thread; success posts message 2 after 500 ms, while
     * failure posts message 1 at once.
     */
    private void doCheckVersion() {
        isChecking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (VersionCheckHandler.getInstance().newVersionCheck()) {
                    msgHandler.sendEmptyMessageDelayed(2, 500);
                } else {
                    msgHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
