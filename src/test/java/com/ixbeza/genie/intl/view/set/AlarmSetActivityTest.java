/*
 * A high-alarm threshold typed while the unit is Fahrenheit is stored by AlarmHandler in kelvin
 * and shown back in ℉.
 */
package com.ixbeza.genie.intl.view.set;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import IR.GaltaTec.TemperatureConvert;
import irs.Business.AlarmHandler;
import irs.Business.SetHandler;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetActivityTest {

    @Test
    public void highThresholdTypedInFahrenheitIsKeptInKelvin() {
        // The unit lives in the SetHandler singleton and is set before the screen is built, so its
        // labels and input use ℉.
        SetHandler.getInstance().setTemperatureUnit(TemperatureConvert.FahrenheitUnit);
        AlarmSetActivity activity = Robolectric.setupActivity(AlarmSetActivity.class);
        // iv_high_alarm is tapped before the rl_high_alarm row, whose tap opens the input dialog
        // read below.
        activity.findViewById(R.id.iv_high_alarm).performClick();
        activity.findViewById(R.id.rl_high_alarm).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("212");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted before the values are checked.
        ShadowLooper.idleMainLooper();

        // 212 °F is (212 − 32) × 5/9 = 100 °C, stored as 373.15 K.
        assertEquals(373.15f, AlarmHandler.getInstance().getHighValue(), 0.01f);
        assertEquals("212.0℉", ((TextView) activity.findViewById(R.id.tv_high_value)).getText().toString());
    }
}
