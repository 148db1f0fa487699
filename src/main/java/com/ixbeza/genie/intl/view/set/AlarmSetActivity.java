/*
 * Lets the user turn the high and low temperature alarms on and off and edit their thresholds, all
 * kept in the AlarmHandler singleton. Thresholds are stored in Kelvin and converted to the user's
 * local unit for display and input through TemperatureConvert. Every change is followed by
 * showData, which re-reads all four values, and onResume does the same so the screen matches the
 * handler. A threshold dialog opens only while that alarm is on, and a confirmed value is clamped
 * so the high threshold never drops below an enabled low one, or the reverse.
 */
package com.ixbeza.genie.intl.view.set;

import IR.GaltaTec.TemperatureConvert;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Business.AlarmHandler;
import irs.DialogView.InputDialogView;
import irs.TinView.R;

public class AlarmSetActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView iv_high_alarm;
    private ImageView iv_low_alarm;
    private TextView tv_high_value;
    private TextView tv_low_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_set);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_high_alarm).setOnClickListener(this);
        findViewById(R.id.rl_low_alarm).setOnClickListener(this);
        iv_high_alarm = findViewById(R.id.iv_high_alarm);
        iv_low_alarm = findViewById(R.id.iv_low_alarm);
        iv_high_alarm.setOnClickListener(this);
        iv_low_alarm.setOnClickListener(this);
        tv_high_value = findViewById(R.id.tv_high_value);
        tv_low_value = findViewById(R.id.tv_low_value);

    }
    @Override
    protected void onResume() {
        super.onResume();
        showData();
    }
    /**
     * Reads the switch state and threshold for both alarms from AlarmHandler each time, so the
     * screen never holds its own copy that could go stale.
     */
    private void showData() {
        iv_low_alarm.setImageResource(AlarmHandler.getInstance().getLowEnabled()?R.drawable.genie_ic_switch_on:R.drawable.genie_ic_switch_off);
        tv_low_value.setText(TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getLowValue(), true));
        iv_high_alarm.setImageResource(AlarmHandler.getInstance().getHighEnabled()?R.drawable.genie_ic_switch_on:R.drawable.genie_ic_switch_off);
        tv_high_value.setText(TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getHighValue(), true));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if(id == R.id.iv_low_alarm){
            // Flips the stored flag and redraws; only the switch state changes, and the stored
            // threshold is left as it was.
            boolean value = !AlarmHandler.getInstance().getLowEnabled();
            AlarmHandler.getInstance().setLowEnabled(value);
            showData();
        }else if(id == R.id.iv_high_alarm){
            boolean value = !AlarmHandler.getInstance().getHighEnabled();
            AlarmHandler.getInstance().setHighEnabled(value);
            showData();
        }else if(id == R.id.rl_high_alarm){
            setHighThresholdValue();
        }else if(id == R.id.rl_low_alarm){
            setLowThresholdValue();
        }
    }

    /**
     * Does nothing while the high alarm is off. The dialog opens with the current high value in
     * local units, and the answer comes back as text through doConfirm.
     */
    private void setHighThresholdValue(){
        if(AlarmHandler.getInstance().getHighEnabled()){
            InputDialogView inputDialogView = new InputDialogView(this);
            inputDialogView.setTitle(GenieApplication.GetResourceString(R.string.alarm_view_high_t_alarm));
            inputDialogView.setValue(TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getHighValue(),false));
            inputDialogView.showDialog();
            inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
                @Override
                public void doConfirm(String value) {
                    // The loop runs once; parse or handler errors land in the catch, whose break
                    // leaves the value and screen unchanged.
                    do{
                        try {
                            float temp = Float.parseFloat(value);
                            // Clamps against the low value only when that alarm is on, e.g. with
                            // low at 20 and an entry of 15 the high threshold is stored as 20, so
                            // the two may end up equal.
                            if(AlarmHandler.getInstance().getLowEnabled()){
                                float tmp = TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getLowValue());
                                if(temp <= tmp){
                                    temp = tmp;
                                }
                            }
                            AlarmHandler.getInstance().setHighValue(TemperatureConvert.LocalTemperatureToKelvin(temp));
                            showData();
                        } catch (Exception e) {
                            break;
                        }
                    }while(false);
                }

                @Override
                public void doCancel() {

                }
            });
        }
    }
    /**
     * Mirrors setHighThresholdValue: nothing happens while the low alarm is off, and the dialog
     * opens with the current low value in local units.
     */
    private void setLowThresholdValue(){
        if(AlarmHandler.getInstance().getLowEnabled()){
            InputDialogView inputDialogView = new InputDialogView(this);
            inputDialogView.setTitle(GenieApplication.GetResourceString(R.string.alarm_view_low_t_alarm));
            inputDialogView.setValue(TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getLowValue(),false));
            inputDialogView.showDialog();
            inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
                @Override
                public void doConfirm(String value) {
                    do{
                        try {
                            float temp = Float.parseFloat(value);
                            // An entry at or above an enabled high threshold is pulled down to it,
                            // e.g. high 40 and entry 45 store 40.
                            if(AlarmHandler.getInstance().getHighEnabled()){
                                float tmp = TemperatureConvert.KelvinToLocalTemperature(AlarmHandler.getInstance().getHighValue());
                                if(temp >= tmp){
                                    temp = tmp;
                                }
                            }
                            AlarmHandler.getInstance().setLowValue(TemperatureConvert.LocalTemperatureToKelvin(temp));
                            showData();
                        } catch (Exception e) {
                            break;
                        }
                    }while(false);
                }

                @Override
                public void doCancel() {

                }
            });
        }
    }
}
