/*
 * Shows the settings menu. onCreate binds the rows and routes their clicks to this activity.
 * onResume refreshes the alarm summary and the flip switch from shared singletons such as Global,
 * AlarmHandler and SetHandler. onClick dispatches on the clicked view's id to open a sub-screen,
 * toggle image flipping or open the feedback page.
 */
package com.ixbeza.genie.intl.view.set;

import IR.GaltaTec.TemperatureConvert;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Quatetia.DebugUtil;
import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.genie.intl.view.web.WebActivity;
import com.ixbeza.ir.camera.uvc.UvcManager;

import irs.Business.AlarmHandler;
import irs.Business.Global;
import irs.Business.SetHandler;
import irs.DebugView.DebugActivity;
import irs.TinView.R;

public class SetActivity extends AppBaseActivity {
    private View rl_alarm_set;
    private TextView tv_alarm_set;
    private View rl_general_set;
    private View rl_about;
    private View vImageFlipping;
    private ImageView ivImageFlipping;
    private View rl_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // The image-flipping row starts hidden, and its click listener is attached only later, in
        // setupView.
        vImageFlipping = findViewById(R.id.rl_image_flipping);
        vImageFlipping.setVisibility(View.GONE);
        ivImageFlipping = findViewById(R.id.iv_image_flipping);
        rl_alarm_set = findViewById(R.id.rl_alarm_set);
        rl_alarm_set.setOnClickListener(this);
        tv_alarm_set = findViewById(R.id.tv_alarm_set);
        rl_general_set = findViewById(R.id.rl_general_set);
        rl_general_set.setOnClickListener(this);
        rl_contact = findViewById(R.id.rl_contact);
        rl_contact.setOnClickListener(this);
        rl_about = findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);

        // The debug row is shown and clickable only when DebugUtil reports debugging enabled;
        // otherwise it is hidden with no listener, so its onClick branch cannot be reached.
        if (DebugUtil.getInstance().DebugEnabled()) {
            findViewById(R.id.rl_debug).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_debug).setOnClickListener(this);
        } else {
            findViewById(R.id.rl_debug).setVisibility(View.GONE);
        }
    }

    /**
     * This refreshes on every resume, so values changed in AlarmSetActivity or GeneralSetActivity
     * appear when the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupView();
    }

    private void setupView() {

        // With no camera adapter, both the alarm row and the flip row are hidden and the alarm
        // summary text is left untouched.
        if (Global.getIRCameraAdapter() == null) {
            rl_alarm_set.setVisibility(View.GONE);
            vImageFlipping.setVisibility(View.GONE);
        } else {
            if (!Global.getIRCameraAdapter().isTemperatureEnabled()) {
                rl_alarm_set.setVisibility(View.GONE);
            }
            // 设置显示
            String str = "";
            // The summary joins the enabled alarms. With both enabled it reads "<high
            // label>(<high>)/<low label>(<low>)", with only one enabled just that part, and with
            // neither the disabled label. Each value is converted from Kelvin by
            // KelvinToLocalTemperature.
            if (AlarmHandler.getInstance().getHighEnabled()) {
                str = GenieApplication.GetResourceString(R.string.alarm_view_high_t_alarm) + "(" + TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getHighValue(), true) + ")";
            }
            if (AlarmHandler.getInstance().getLowEnabled()) {
                // A slash is inserted only when the high-alarm part was already appended.
                if (str != "") {
                    str += "/";
                }
                str += GenieApplication.GetResourceString(R.string.alarm_view_low_t_alarm) + "(" + TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getLowValue(), true) + ")";
            }
            if (str == "") {
                str = GenieApplication.GetResourceString(R.string.alarm_view_disabled);
            }
            tv_alarm_set.setText(str);
            // The flip switch is wired up and its icon set from SetHandler only when the
            // CamareType string resource equals "IRUSB_UVC".
            if (TextUtils.equals(getString(R.string.CamareType), "IRUSB_UVC")) {
                vImageFlipping.setOnClickListener(this);
                ivImageFlipping.setImageResource(SetHandler.getInstance().isImageFlippingEnable() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
                vImageFlipping.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a view id registered with this listener in onCreate or setupView.
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.rl_back) {
            finish();
        }  else if (id == R.id.rl_debug) {
            Intent intent = new Intent();
            intent.setClass(this, DebugActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_about) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_general_set) {
            Intent intent = new Intent();
            intent.setClass(this, GeneralSetActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_alarm_set) {
            Intent intent = new Intent();
            intent.setClass(this, AlarmSetActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_image_flipping) {
            // This inverts the stored flag, sends the new value to UvcManager and redraws the
            // switch from the value read back, so the icon matches the stored setting.
            boolean isEanable = SetHandler.instance.isImageFlippingEnable();
            SetHandler.instance.setImageFlippingEnable(!isEanable);
            UvcManager.getUvcManagerInstance().setFlip(SetHandler.getInstance().isImageFlippingEnable());
            ivImageFlipping.setImageResource(SetHandler.getInstance().isImageFlippingEnable() ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
        } else if (id == R.id.rl_contact) {
            // The feedback row opens WebActivity with a title and URL taken from string resources.
            WebActivity.startWebActivity(SetActivity.this, getResources().getString(R.string.set_feedback), getResources().getString(R.string.feedback_url));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the view references once the activity is destroyed.
        rl_about = null;
        rl_alarm_set = null;
        rl_general_set = null;
        tv_alarm_set = null;
    }
}
