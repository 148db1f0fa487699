/*
 * Shows the general settings screen: switch rows flip flags in the SetHandler singleton and swap
 * the on/off drawable, and the unit and language rows open single-choice dialogs. onCreate binds
 * the views, sets visibility from the OEM config and draws the switches that depend only on stored
 * settings. onResume reloads the units and language into fields, and only when Global has a camera
 * adapter does it show the reset row, super-resolution and auto-close state. A reset runs on a
 * worker thread and reports back through msgHandler, which closes the progress dialog. Choosing a
 * different language destroys the application and kills the process.
 */
package com.ixbeza.genie.intl.view.set;

import IR.GaltaTec.DistanceConvert;
import IR.GaltaTec.TemperatureConvert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Business.AppConfig;
import irs.Business.Global;
import irs.Business.LanguageHandler;
import irs.Business.SetHandler;
import irs.System.AdminData;
import irs.TinView.R;

import java.util.List;

public class GeneralSetActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * Shown while a reset runs. It is assigned on the main thread in the confirm callback and
     * dismissed by msgHandler, so it is null until the first reset.
     */
    private ProgressDialog pd;

    private ImageView ivFullScreen;
    private ImageView iv_open_gallery;
    private ImageView ivAsSeparateJpeg;
    private ImageView iv_keep_screen_on;
    private ImageView iv_auto_close_power;
    private ImageView iv_sr_on;


    private TextView tv_distance_unit;
    private TextView tv_temperature_unit;
    private TextView tv_language;

    /**
     * Cached copies of the current settings. They are refreshed in onResume and after each dialog
     * choice, and the dialogs use them to preselect the current entry.
     */
    private LanguageHandler.LanguageEntity local_language;
    private String  local_temp_Unit;
    private String  local_distance_unit;

    private View rl_auto_close_power;
    private View rl_sr;

    /**
     * Only what == 1 is acted on. That message is posted one second after a reset finishes, and it
     * closes the progress dialog if one was shown.
     */
    Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if (pd != null)
                    pd.dismiss();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_set);

        ivFullScreen = findViewById(R.id.iv_full_screen);
        ivFullScreen.setOnClickListener(this);

        ivAsSeparateJpeg = findViewById(R.id.iv_jpeg);
        ivAsSeparateJpeg.setOnClickListener(this);

        rl_sr = findViewById(R.id.rl_sr);
        // Stays hidden until onResume finds a camera adapter that supports super-resolution.
        rl_sr.setVisibility(View.GONE);

        tv_language = (TextView) findViewById(R.id.tv_app_language);

        iv_open_gallery = findViewById(R.id.iv_open_gallery);
        iv_open_gallery.setOnClickListener(this);

        rl_auto_close_power = findViewById(R.id.rl_auto_close_power);
        iv_auto_close_power = findViewById(R.id.iv_auto_close_power);
        iv_auto_close_power.setOnClickListener(this);

        // Here the auto-close power row depends only on the OEM config; onResume hides it again
        // when no camera adapter is present.
        rl_auto_close_power.setVisibility(AppConfig.getOemConfig().isAutoCloseSource() ?
                View.VISIBLE : View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.rl_app_language).setOnClickListener(this);
        findViewById(R.id.rl_temperature_unit).setOnClickListener(this);
        findViewById(R.id.rl_reset_set).setOnClickListener(this);
        findViewById(R.id.ll_distance_unit).setOnClickListener(this);

        tv_temperature_unit = (TextView) findViewById(R.id.tv_temperature_unit);
        tv_distance_unit    = (TextView) findViewById(R.id.tv_distance_unit);

        iv_keep_screen_on = findViewById(R.id.iv_keep_screen_on);
        iv_keep_screen_on.setOnClickListener(this);

        iv_sr_on = findViewById(R.id.iv_sr_on);
        iv_sr_on.setOnClickListener(this);

        findViewById(R.id.item_jpg_format).setVisibility(AppConfig.getOemConfig().isSupportJpgFormat() ? View.VISIBLE : View.GONE);

        // These four switches reflect stored settings only, so they are drawn once here. The
        // super-resolution and auto-close switches need the camera adapter and are drawn in
        // onResume.
        iv_keep_screen_on.setImageResource(SetHandler.getInstance().getKeepScreenOn() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        iv_open_gallery.setImageResource(SetHandler.getInstance().getAutoOpenGallery() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        ivAsSeparateJpeg.setImageResource(SetHandler.getInstance().isAsSeparateJpegEnabled() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);

        ivFullScreen.setImageResource(SetHandler.getInstance().isFullScreen() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so values changed elsewhere appear when the user returns.
        local_temp_Unit                     = SetHandler.getInstance().getTemperatureUnit();
        local_distance_unit                 = SetHandler.getInstance().getDistanceUnit();
        local_language                      = LanguageHandler.getInstance().getCurrentLanguage();

        // A null current language leaves the label unchanged.
        if(local_language!=null){
            tv_language.setText(local_language.getName());
        }

        tv_temperature_unit.setText(local_temp_Unit);
        tv_distance_unit.setText(local_distance_unit);

        // Without a camera adapter nothing can be reset and super-resolution cannot be queried.
        // Those rows are hidden, and the method returns before it draws the super-resolution and
        // auto-close switch images.
        if (Global.getIRCameraAdapter() == null)
        {
            rl_auto_close_power.setVisibility(View.GONE);
            rl_sr.setVisibility(View.GONE);
            findViewById(R.id.rl_reset_set).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.rl_reset_set).setVisibility(View.VISIBLE);

        // The super-resolution row, with its stored on/off state, appears only when the adapter
        // reports support.
        if (Global.getIRCameraAdapter().isSuperResolutionEnabled()) {
            rl_sr.setVisibility(View.VISIBLE);
            boolean isOn = SetHandler.getInstance().isSuperResolutionOn();
            iv_sr_on.setImageResource(isOn ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else {
            rl_sr.setVisibility(View.GONE);
        }

        iv_auto_close_power.setImageResource(SetHandler.getInstance().getAutoClosePower() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by back or outside taps. On
     * confirm it shows a progress dialog, does the reset off the main thread and then posts
     * message 1 with a 1000 ms delay so msgHandler closes the dialog. Cancel does nothing.
     */
    private void doResetAllSettings(){
        String dialog_notify = GenieApplication.GetResourceString(R.string.reset_set_notify);
        Dialog dialog = new AlertDialog.Builder(this,R.style.MyDialogTheme)
                .setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))//set dialog title
                .setMessage(dialog_notify)//set dialog content
                .setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), (dialog1, which) -> {
                    pd = ProgressDialog.show(GeneralSetActivity.this, null, "");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(Global.getIRCameraAdapter() != null) {
                                // Order matters: resetSettings must run first, so the transmission
                                // and the five LUT inputs read back from AdminData are the reset
                                // values before they are pushed to the camera.
                                AdminData.getInstance().resetSettings(Global.getIRCameraAdapter());
                                Global.getIRCameraAdapter().setExternalOpticsTransmission(AdminData.getInstance().externalOpticsTransmission);
                                Global.getIRCameraAdapter().updateLUT(
                                        AdminData.getInstance().emissivity,
                                        AdminData.getInstance().reflectedTemperature,
                                        AdminData.getInstance().atmosphericTemperature,
                                        AdminData.getInstance().distance,
                                        AdminData.getInstance().humidity
                                );
                            }
                            // Sent even when no adapter was found, so the progress dialog is
                            // dismissed in both cases.
                            msgHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }).start();
                })
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), (dialogInterface, i) -> {
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Lists the supported languages by name and preselects the cached one. Choosing the language
     * that is already active (compared by id) only closes the dialog. Any other choice stores the
     * new id, updates the label, destroys the application and ends the process.
     */
    private void doSelectLanguage(){
        List<LanguageHandler.LanguageEntity> items = LanguageHandler.getInstance().getSupportLanguageList();
        final String[] languages = new String[items.size()];
        int select = 0;

        for(int idx=0;idx<items.size();idx++){
            languages[idx] = items.get(idx).getName();
        }

        // If the cached language is null or not in the list, select stays 0 and the first entry is
        // highlighted. A match at the third item gives select = 2.
        for (int idx=0;idx<items.size();idx++){
           if(items.get(idx).equals(local_language)){
               select = idx;
               break;
           }
        }

        new AlertDialog.Builder(GeneralSetActivity.this)
                .setTitle(getString(R.string.general_view_language))
                .setSingleChoiceItems(languages,select, (dialog1, which1) -> {
                    dialog1.dismiss();

                    // Compared with the language LanguageHandler reports now, not with the cached
                    // local_language field.
                    if(TextUtils.equals(items.get(which1).getId(),LanguageHandler.getInstance().getCurrentLanguage().getId())){
                        return;
                    }

                    LanguageHandler.getInstance().setLanguage(items.get(which1).getId());

                    local_language = LanguageHandler.getInstance().getCurrentLanguage();
                    if (local_language != null) {
                        tv_language.setText(local_language.getName());
                    }

                    GenieApplication.DestroyApplication();

                    // 退出程序
                    int pid = android.os.Process.myPid(); //获取PID
                    android.os.Process.killProcess(pid);   //杀死当前进程

                    System.exit(0);
                })
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel),null)
                .show();
    }

    /**
     * Preselects the stored temperature unit with a case-insensitive match against
     * TemperatureConvert.toArray(), falling back to index 0 when nothing matches. The choice is
     * saved through SetHandler and then read back, so the label shows the value SetHandler
     * returns.
     */
    private void doSelectTempUnit() {
        String localTemp = local_temp_Unit;
        String[] arrayTemp = TemperatureConvert.toArray();

        int select = 0;
        for (int idx = 0; idx < arrayTemp.length; idx++) {
            if (arrayTemp[idx].equalsIgnoreCase(localTemp)) {
                select = idx;
                break;
            }
        }

        new android.app.AlertDialog.Builder(GeneralSetActivity.this).setTitle(GenieApplication.GetResourceString(R.string.general_view_temp_unit))
                .setSingleChoiceItems(TemperatureConvert.toArray(), select, (dialog1, which) -> {
                    dialog1.dismiss();

                    SetHandler.getInstance().setTemperatureUnit(arrayTemp[which]);

                    local_temp_Unit = SetHandler.getInstance().getTemperatureUnit();
                    tv_temperature_unit.setText(local_temp_Unit);
                })
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), null).show();
    }

    /**
     * Follows the same flow as the temperature dialog, using DistanceConvert. Here one array feeds
     * both the visible list and the index lookup.
     */
    private void doSelectDistanceUnit(){

        String localDistance = local_distance_unit;
        String[] arrayDistance = DistanceConvert.toArray();

        int select = 0;

        for (int idx = 0; idx < arrayDistance.length; idx++) {
            if (arrayDistance[idx].equalsIgnoreCase(localDistance)) {
                select = idx;
                break;
            }
        }

        new android.app.AlertDialog.Builder(GeneralSetActivity.this).setTitle(GenieApplication.GetResourceString(R.string.general_distance_unit))
                .setSingleChoiceItems(arrayDistance, select, (dialog1, which) -> {
                    dialog1.dismiss();

                    SetHandler.getInstance().setDistanceUnit(arrayDistance[which]);

                    local_distance_unit = SetHandler.getInstance().getDistanceUnit();
                    tv_distance_unit.setText(local_distance_unit);
                })
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), null).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each switch branch reads the stored flag, writes its negation and
        // redraws the icon, and the row branches open the dialogs above.
        int id = v.getId();
        if (R.id.rl_reset_set == id) {
            doResetAllSettings();
        }else if(R.id.iv_back == id){
            finish();
        } else if(R.id.iv_open_gallery == id){
            boolean oldStatus = SetHandler.getInstance().getAutoOpenGallery();
            SetHandler.getInstance().setAutoOpenGallery(!oldStatus);
            iv_open_gallery.setImageResource(!oldStatus ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else if(R.id.iv_jpeg == id){
            // oldStatus already holds the negated value that gets written. The icon is then drawn
            // from the value read back from SetHandler.
            boolean oldStatus = !SetHandler.getInstance().isAsSeparateJpegEnabled();
            SetHandler.getInstance().setAsSeparateJpegEnabled(oldStatus);

            ivAsSeparateJpeg.setImageResource(SetHandler.getInstance().isAsSeparateJpegEnabled() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else if (R.id.iv_keep_screen_on == id) {
            boolean bOn = SetHandler.getInstance().getKeepScreenOn();
            SetHandler.getInstance().setKeepScreenOn(!bOn);
            iv_keep_screen_on.setImageResource(!bOn ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else if (R.id.iv_auto_close_power == id) {
            boolean bOn = SetHandler.getInstance().getAutoClosePower();
            SetHandler.getInstance().setAutoClosePower(!bOn);
            iv_auto_close_power.setImageResource(!bOn ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else if(R.id.iv_sr_on == id){
            boolean bOn = SetHandler.getInstance().isSuperResolutionOn();
            SetHandler.getInstance().setSuperResolutionOn(!bOn);
            iv_sr_on.setImageResource(!bOn ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else if(R.id.rl_temperature_unit == id){
            doSelectTempUnit();
        } else if(R.id.ll_distance_unit == id){
            doSelectDistanceUnit();
        } else if(R.id.rl_app_language == id){
            doSelectLanguage();
        } else if(R.id.iv_full_screen == id){
            boolean isFullScreen = SetHandler.getInstance().isFullScreen();
            SetHandler.getInstance().setFullScreen(!isFullScreen);
            // Drawn from the value read back after the write, not from the local negation.
            ivFullScreen.setImageResource(SetHandler.getInstance().isFullScreen() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        }
    }
}
