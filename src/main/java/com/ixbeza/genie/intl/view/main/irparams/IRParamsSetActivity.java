/*
 * Screen for editing the infrared measurement parameters that a caller passes in as Intent extras,
 * and for handing the edited set back both as the activity result and to a statically registered
 * callback. onCreate decides which rows appear. With extras, a row shows only when its key is
 * present and the matching OEM flag in AppConfig is on. Without extras, six rows follow the flags
 * alone, and wind speed and weather stay hidden. Each row opens a dialog, or for emissivity a
 * child activity, whose confirm handler updates the field, its label and the IRParamSetViewModel
 * singleton. doSave packs only the visible rows, so the visibility set in onCreate decides which
 * keys the result carries, and onFinish checks the view model's change flag to offer saving before
 * leaving.
 */
package com.ixbeza.genie.intl.view.main.irparams;

import IR.GaltaTec.DistanceConvert;
import IR.GaltaTec.TemperatureConvert;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Business.AppConfig;
import irs.DialogView.InputDialogView;
import irs.DialogView.InputSeekBarDialogView;
import irs.TinView.R;

public class IRParamsSetActivity extends AppBaseActivity {
    /**
     * Keys shared by the incoming extras and the outgoing result bundle. The six numeric
     * parameters are read and written as floats, and wind speed and weather as strings.
     * Temperatures are Kelvin on both sides, and distance is converted with mToLocal for display
     * and back with localToM on input.
     */
    public static final String Extra_Emissivity = "Extra.Emissivity";
    public static final String Extra_ReflectedTemperature = "Extra.ReflectedTemperature";
    public static final String Extra_AtmosphericTemperature = "Extra.AtmosphericTemperature";
    public static final String Extra_Humidity = "Extra.Humidity";
    public static final String Extra_Distance = "Extra.Distance";
    public static final String Extra_ExternalOpticsTransmission = "Extra.ExternalOpticsTransmission";
    public static final String Extra_WindSpeed = "Extra.WindSpeed";
    public static final String Extra_Weather = "Extra.Weather";

    /**
     * Request code for SetEmissivityActivity; onActivityResult accepts an emissivity only when the
     * returning request carries this value.
     */
    private static final int DialogCode_Emissivity = 1;

    /**
     * Defaults used when no extras arrive. doSave returns them unchanged for any row that is
     * visible but never edited.
     */
    private float emissivity = 0.95f;
    private float reflectedTemperature = 293.15f;
    private float atmosphericTemperature = 293.15f;
    private float humidity = 0.9f;
    private float distance = 1f;
    private float externalOpticsTransmission = 1f;
    /**
     * Wind speed and weather are free text; they are never parsed or range-checked.
     */
    private String windSpeed = "0.0 m/s";
    private String weather = "睛";
    private String temperatureUnit;

    /**
     * Row containers double as the record of which parameters are active, because doSave includes
     * a value only when its row is VISIBLE.
     */
    private View emissivityItem;

    private TextView tv_emissivity;
    private TextView tv_reflectedTemperature;
    private TextView tv_atmosphericTemperature;
    private TextView tv_humidity;
    private TextView tv_distance;
    private TextView tv_externalOpticsTransmission;
    private TextView tv_windSpeed;
    private TextView tv_weather;

    private View rl_reflectedTemperature;
    private View rl_atmosphericTemperature;
    private View rl_humidity;
    private View rl_distance;
    private View rl_externalOpticsTransmission;
    private View rl_windSpeed;
    private View rl_weather;

    /**
     * Passed to setResult as the result code; nothing in this class assigns it, so it stays 0.
     */
    private int dialogCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_params_set);

        /** 温度单位 */
        temperatureUnit = TemperatureConvert.GetLocalTemperatureUnit();

        // onClick below dispatches only rl_save of these two; rl_back is not matched there, so its
        // click is handled only by the base class's onClick.
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);

        emissivityItem = findViewById(R.id.rl_emissivity);
        // Every row starts hidden and the extras or OEM flags below decide which become visible.
        // Labels are filled with defaults first, so a row shown by the no-extras branch still has
        // text.
        emissivityItem.setVisibility(View.GONE);
        emissivityItem.setOnClickListener(this);
        tv_emissivity = findViewById(R.id.tv_emissivity);
        // Float concatenation uses Float.toString, so the default shows as "0.95".
        tv_emissivity.setText(emissivity + "");

        rl_reflectedTemperature = findViewById(R.id.rl_reflectedTemperature);
        rl_reflectedTemperature.setVisibility(View.GONE);
        rl_reflectedTemperature.setOnClickListener(this);
        tv_reflectedTemperature = findViewById(R.id.tv_reflectedTemperature);
        tv_reflectedTemperature.setText(TemperatureConvert.format(reflectedTemperature));

        rl_atmosphericTemperature = findViewById(R.id.rl_atmosphericTemperature);
        rl_atmosphericTemperature.setVisibility(View.GONE);
        rl_atmosphericTemperature.setOnClickListener(this);
        tv_atmosphericTemperature = findViewById(R.id.tv_atmosphericTemperature);
        tv_atmosphericTemperature.setText(TemperatureConvert.format(atmosphericTemperature));

        rl_humidity = findViewById(R.id.rl_humidity);
        rl_humidity.setVisibility(View.GONE);
        rl_humidity.setOnClickListener(this);
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_humidity.setText(humidity + "");

        rl_distance = findViewById(R.id.rl_distance);
        rl_distance.setVisibility(View.GONE);
        rl_distance.setOnClickListener(this);
        tv_distance = findViewById(R.id.tv_distance);
        // The initial label uses the raw value with an "m" suffix; the extras branch replaces it
        // with the converted local value and unit.
        tv_distance.setText(distance + "m");

        rl_externalOpticsTransmission = findViewById(R.id.rl_externalOpticsTransmission);
        rl_externalOpticsTransmission.setVisibility(View.GONE);
        rl_externalOpticsTransmission.setOnClickListener(this);
        tv_externalOpticsTransmission = findViewById(R.id.tv_externalOpticsTransmission);
        tv_externalOpticsTransmission.setText(externalOpticsTransmission + "");

        rl_windSpeed = findViewById(R.id.rl_windSpeed);
        // Wind speed and weather labels get no default text; they are filled only when their keys
        // arrive in the extras.
        rl_windSpeed.setOnClickListener(this);
        rl_windSpeed.setVisibility(View.GONE);
        tv_windSpeed = findViewById(R.id.tv_windSpeed);

        rl_weather = findViewById(R.id.rl_weather);
        rl_weather.setOnClickListener(this);
        rl_weather.setVisibility(View.GONE);
        tv_weather = findViewById(R.id.tv_weather);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // A key alone is not enough, because the OEM flag must also be on. A parameter the
            // caller sent but the flag disables stays hidden and is therefore left out of the
            // saved result.
            if(bundle.containsKey(Extra_Emissivity) && AppConfig.getOemConfig().isEmissivityEnable()){
                emissivityItem.setVisibility(View.VISIBLE);
                // containsKey already ensured the key exists, so the 0.95 default only applies
                // when the stored value is not a float.
                emissivity = bundle.getFloat(Extra_Emissivity, 0.95f);
                tv_emissivity.setText(emissivity + "");
            }

            if(bundle.containsKey(Extra_ReflectedTemperature) && AppConfig.getOemConfig().isReflectionTempEnable()){
                rl_reflectedTemperature.setVisibility(View.VISIBLE);
                // Temperatures travel in Kelvin. The default 293.15 K is 20 °C, matching the
                // field's initial value.
                reflectedTemperature = bundle.getFloat(Extra_ReflectedTemperature, 293.15f);
                tv_reflectedTemperature.setText(TemperatureConvert.format(reflectedTemperature));
            }

            if(bundle.containsKey(Extra_AtmosphericTemperature) && AppConfig.getOemConfig().isAmbientTempEnable()){
                rl_atmosphericTemperature.setVisibility(View.VISIBLE);
                atmosphericTemperature = bundle.getFloat(Extra_AtmosphericTemperature, 293.15f);
                tv_atmosphericTemperature.setText(TemperatureConvert.format(atmosphericTemperature));
            }

            if(bundle.containsKey(Extra_Humidity) && AppConfig.getOemConfig().isHumidityEnable()){
                rl_humidity.setVisibility(View.VISIBLE);
                humidity = bundle.getFloat(Extra_Humidity, 0.9f);
                tv_humidity.setText(humidity + "");
            }

            if(bundle.containsKey(Extra_Distance) && AppConfig.getOemConfig().isMeasureDistanceEnable()){
                rl_distance.setVisibility(View.VISIBLE);
                distance = bundle.getFloat(Extra_Distance, 1f);
                // Only the label uses the converted value; the distance field itself is kept
                // unconverted for doSave.
                float dis = DistanceConvert.mToLocal(distance);
                tv_distance.setText(DistanceConvert.format(dis) + " " + DistanceConvert.getLocalType());
            }

            if(bundle.containsKey(Extra_ExternalOpticsTransmission) && AppConfig.getOemConfig().isTransmittanceEnable()){
                rl_externalOpticsTransmission.setVisibility(View.VISIBLE);
                externalOpticsTransmission = bundle.getFloat(Extra_ExternalOpticsTransmission, 1f);
                tv_externalOpticsTransmission.setText(externalOpticsTransmission + "");
            }

            if(bundle.containsKey(Extra_WindSpeed) && AppConfig.getOemConfig().isWindSpeedEnable()){
                rl_windSpeed.setVisibility(View.VISIBLE);
                windSpeed = bundle.getString(Extra_WindSpeed, "0.0 m/s");
                tv_windSpeed.setText(windSpeed + "");
            }

            if(bundle.containsKey(Extra_Weather) && AppConfig.getOemConfig().isWeatherEnable()){
                rl_weather.setVisibility(View.VISIBLE);
                // Read without a default, unlike wind speed, so the label shows whatever string
                // the caller put under this key.
                weather = bundle.getString(Extra_Weather);
                tv_weather.setText(weather);
            }
        }else{
            // Without extras, only these six rows follow the OEM flags and show the field
            // defaults. Wind speed and weather have no line here and remain hidden, so doSave
            // never includes them in this case.
            emissivityItem.setVisibility(AppConfig.getOemConfig().isEmissivityEnable() ? View.VISIBLE : View.GONE);
            rl_reflectedTemperature.setVisibility(AppConfig.getOemConfig().isReflectionTempEnable() ? View.VISIBLE : View.GONE);
            rl_atmosphericTemperature.setVisibility(AppConfig.getOemConfig().isAmbientTempEnable() ? View.VISIBLE : View.GONE);
            rl_humidity.setVisibility(AppConfig.getOemConfig().isHumidityEnable() ? View.VISIBLE : View.GONE);
            rl_distance.setVisibility(AppConfig.getOemConfig().isMeasureDistanceEnable() ? View.VISIBLE : View.GONE);
            rl_externalOpticsTransmission.setVisibility(AppConfig.getOemConfig().isTransmittanceEnable() ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public boolean onFinish() {
        // Leaving with unsaved edits asks first. Yes saves and returns the bundle; No finishes
        // without a result bundle. Returning false while the dialog shows keeps the back key from
        // finishing the screen at once.
        boolean isChanged = IRParamSetViewModel.getInstance().isChanged();
        if(isChanged){
            new AlertDialog.Builder(this)
                    .setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))
                    .setMessage(GenieApplication.GetResourceString(R.string.param_changed_notify))
                    .setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_yes), (dialog, which) -> doSave())
                    .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_no), (dialog, which) -> {
                        finish();
                    })
                    .create()
                    .show();
            return false;
        }else{
            // With no recorded change, the screen closes at once and the method returns true.
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click. Unmatched IDs such as rl_back fall through
        // this chain untouched.
        super.onClick(v);
        int viewID = v.getId();
        if(viewID == R.id.rl_save){
            doSave();
        } else if(viewID == R.id.rl_emissivity){
            // Emissivity is edited in a separate activity rather than a dialog, so its new value
            // arrives later through onActivityResult.
            openEmissivityView();
        }  else if(viewID == R.id.rl_reflectedTemperature){
            doInputReflectedTemperature();
        } else if(viewID == R.id.rl_atmosphericTemperature){
            doInputAtmosphericTemperature();
        } else if(viewID == R.id.rl_humidity){
            doInputHumidity();
        } else if(viewID == R.id.rl_distance){
            doInputDistance();
        } else if(viewID == R.id.rl_externalOpticsTransmission){
            doInputExternalOpticsTransmission();
        } else if(viewID == R.id.rl_windSpeed){
            doInputWindSpeed();
        } else if(viewID == R.id.rl_weather){
            doInputWeather();
        }
    }

    /**
     * The dialog shows the Kelvin field converted to the local unit. On confirm the text is
     * converted back, clamped, and then written to the field, the view model and the label, in
     * that order.
     */
    private void doInputReflectedTemperature(){
        InputDialogView inputDialogView = new InputDialogView(this);
        float temp = TemperatureConvert.KelvinToLocalTemperature(reflectedTemperature);
        inputDialogView.setTitle(GenieApplication.GetResourceString(R.string.ir_params_reflected_temperature) + "(" + TemperatureConvert.GetLocalTemperatureUnit() + ")");
        // The (int) cast truncates toward zero, so 19.9 shows as 19 and -0.7 as 0. Confirming that
        // unchanged prefill stores the truncated value, not the original.
        inputDialogView.setValue(String.valueOf((int)temp));
        inputDialogView.showDialog();
        inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(String newText) {
                float temp = Float.MIN_VALUE;
                try {
                    // Input is in the local unit; the limits apply to the Kelvin value
                    temp = TemperatureConvert.LocalTemperatureToKelvin(Float.parseFloat(newText));
                    // Example: a conversion giving -26.85 is stored as 0 and one giving 6000 is
                    // stored as 5000; values in between pass unchanged.
                    if(temp < 0){
                        temp = 0;
                    }else if (temp > 5000f){
                        temp = 5000;
                    }
                }catch (Exception ex){
                    return;
                }

                reflectedTemperature = temp;
                IRParamSetViewModel.getInstance().setReflectedTemperature(reflectedTemperature);
                tv_reflectedTemperature.setText(TemperatureConvert.KelvinToLocalTemperature(reflectedTemperature, true));
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Same flow and 0–5000 K limits as the reflected-temperature editor, applied to atmospheric
     * temperature.
     */
    private void doInputAtmosphericTemperature(){
        InputDialogView inputDialogView = new InputDialogView(this);
        float temp = TemperatureConvert.KelvinToLocalTemperature(atmosphericTemperature);
        inputDialogView.setTitle(GenieApplication.GetResourceString(R.string.ir_params_atmospheric_temperature) + "(" + TemperatureConvert.GetLocalTemperatureUnit() + ")");
        inputDialogView.setValue(String.valueOf((int)temp));
        inputDialogView.showDialog();
        inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(String newText) {
                float temp = Float.MIN_VALUE;
                try {
                    // Input is in the local unit; the limits apply to the Kelvin value
                    temp = TemperatureConvert.LocalTemperatureToKelvin(Float.parseFloat(newText));
                    if(temp < 0){
                        temp = 0;
                    }else if (temp > 5000f){
                        temp = 5000;
                    }
                }catch (Exception ex){
                    return;
                }

                atmosphericTemperature = temp;
                IRParamSetViewModel.getInstance().setAtmosphericTemperature(atmosphericTemperature);
                tv_atmosphericTemperature.setText(TemperatureConvert.KelvinToLocalTemperature(atmosphericTemperature, true));
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * The slider dialog hands back a float that is stored as is. No range check is made here, so
     * the stored value is whatever InputSeekBarDialogView reports.
     */
    private void doInputHumidity(){
        InputSeekBarDialogView inputSeekBarDialogView = new InputSeekBarDialogView(this);
        inputSeekBarDialogView.setValue(humidity);
        inputSeekBarDialogView.setTitle(GenieApplication.GetResourceString(R.string.ir_params_humidity));
        inputSeekBarDialogView.showDialog();
        inputSeekBarDialogView.setCallBackListener(new InputSeekBarDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(float value) {
                humidity = value;
                tv_humidity.setText(humidity + "");
                IRParamSetViewModel.getInstance().setHumidity(humidity);
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * The dialog is prefilled with the stored distance converted to local units and formatted, and
     * it requests decimal number input.
     */
    private void doInputDistance(){
        InputDialogView inputDialogView = new InputDialogView(this);
        inputDialogView.setTitle(GenieApplication.GetResourceString(R.string.ir_params_distance) + "(" + DistanceConvert.getLocalType() + ")");
        inputDialogView.setValue(DistanceConvert.format(DistanceConvert.mToLocal(distance)));
        inputDialogView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputDialogView.showDialog();
        inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(String disStr) {
                float tempDis = Float.MIN_VALUE;
                try {
                    tempDis = Float.parseFloat(disStr);
                }catch (Exception ex){
                    return;
                }
                // Clamping happens in the local unit before converting back. For example, entering
                // 0 stores localToM(0.01) and entering 9000 stores localToM(5000).
                if (tempDis < 0.01f) {
                    tempDis = 0.01f;
                } else if (tempDis > 5000f) {
                    tempDis = 5000f;
                }

                String tempDisStr = DistanceConvert.format(tempDis);
                distance = DistanceConvert.localToM(tempDis);
                IRParamSetViewModel.getInstance().setDistance(distance);
                // This label joins number and unit with no space, while onCreate's extras branch
                // puts a space between them.
                tv_distance.setText(tempDisStr + DistanceConvert.getLocalType());
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Same slider flow as humidity: the value is stored without a range check and pushed to the
     * view model.
     */
    private void doInputExternalOpticsTransmission(){
        InputSeekBarDialogView inputSeekBarDialogView = new InputSeekBarDialogView(this);
        inputSeekBarDialogView.setTitle(GenieApplication.GetResourceString(R.string.ir_params_external_optics_transmission));
        inputSeekBarDialogView.setValue(externalOpticsTransmission);
        inputSeekBarDialogView.showDialog();
        inputSeekBarDialogView.setCallBackListener(new InputSeekBarDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(float value) {
                externalOpticsTransmission = value;
                tv_externalOpticsTransmission.setText(externalOpticsTransmission + "");
                IRParamSetViewModel.getInstance().setExternalOpticsTransmission(externalOpticsTransmission);
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Free-text editor whose title is a fixed literal rather than a string resource.
     */
    private void doInputWindSpeed(){
        InputDialogView inputDialogView = new InputDialogView(this);
        inputDialogView.setTitle("风速");
        inputDialogView.setValue(windSpeed);
        inputDialogView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputDialogView.showDialog();
        inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(String value) {
                // An empty or null confirm keeps the previous text, so wind speed cannot be
                // cleared from this dialog.
                if(value != null && !value.isEmpty()){
                    windSpeed = value;
                    tv_windSpeed.setText(windSpeed);
                    IRParamSetViewModel.getInstance().setWindSpeed(windSpeed);
                }
            }

            @Override
            public void doCancel() {

            }
        });
    }

    private void doInputWeather(){
        InputDialogView inputDialogView = new InputDialogView(this);
        inputDialogView.setTitle("天气");
        inputDialogView.setValue(weather);
        inputDialogView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputDialogView.showDialog();
        inputDialogView.setCallBackListener(new InputDialogView.DialogCallBackListener() {
            @Override
            public void doConfirm(String value) {
                // Same rule as wind speed: empty input leaves the previous weather text in place.
                if(value != null && !value.isEmpty()){
                    weather = value;
                    tv_weather.setText(weather);
                    IRParamSetViewModel.getInstance().setWeather(weather);
                }
            }

            @Override
            public void doCancel() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static callback drops the reference when the screen goes away, so a caller
        // must register again for a later instance.
        listener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked, not resultCode. The key matches the
        // one openEmissivityView sends, and 0.95 is used if it is absent.
        if(requestCode == DialogCode_Emissivity && data != null){
            emissivity = data.getExtras().getFloat("Extra.Emissivity.Value", 0.95f);
            tv_emissivity.setText(emissivity + "");
            IRParamSetViewModel.getInstance().setEmissivity(emissivity);
        }
    }
    /**
     * Sends the current emissivity under its own key, separate from Extra_Emissivity, and waits
     * for onActivityResult with request code DialogCode_Emissivity.
     */
    private void openEmissivityView(){
        Intent EmissivityIntent = new Intent(this, SetEmissivityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putFloat("Extra.Emissivity.Value", emissivity);
        EmissivityIntent.putExtras(bundle);
        startActivityForResult(EmissivityIntent, DialogCode_Emissivity);
    }

    /**
     * Builds the result from visible rows only, so keys hidden in onCreate are omitted rather than
     * sent with defaults. The same bundle goes to the registered callback first and then into the
     * result Intent. Both the Save button and the Yes path of onFinish end the screen here.
     */
    private void doSave(){
        Bundle bundle = new Bundle();
        if(emissivityItem.getVisibility() == View.VISIBLE){
            bundle.putFloat(Extra_Emissivity, emissivity);
        }

        if(rl_reflectedTemperature.getVisibility() == View.VISIBLE){
            bundle.putFloat(Extra_ReflectedTemperature, reflectedTemperature);
        }

        if(rl_atmosphericTemperature.getVisibility() == View.VISIBLE){
            bundle.putFloat(Extra_AtmosphericTemperature, atmosphericTemperature);
        }

        if(rl_humidity.getVisibility() == View.VISIBLE){
            bundle.putFloat(Extra_Humidity, humidity);
        }

        if(rl_distance.getVisibility() == View.VISIBLE){
            bundle.putFloat(Extra_Distance, distance);
        }

        if(rl_externalOpticsTransmission.getVisibility() == View.VISIBLE){
            bundle.putFloat(Extra_ExternalOpticsTransmission, externalOpticsTransmission);
        }

        if(rl_windSpeed.getVisibility() == View.VISIBLE){
            bundle.putString(Extra_WindSpeed, windSpeed);
        }

        if(rl_weather.getVisibility() == View.VISIBLE){
            bundle.putString(Extra_Weather, weather);
        }

        // The callback is optional; without a registration, only the activity result carries the
        // bundle.
        if(listener != null) {
            listener.doConfirm(bundle);
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(dialogCode, intent);
        finish();
    }

    /**
     * Receives the saved bundle synchronously from doSave, before setResult and finish run.
     */
    public interface CallBackListener{
        void doConfirm(Bundle bundle);
    }

    /**
     * Static, so one listener is shared by every instance. register replaces any earlier listener
     * and onDestroy sets it back to null.
     */
    private static CallBackListener listener;
    public static void register(CallBackListener callBackListener){
        listener = callBackListener;
    }
}
