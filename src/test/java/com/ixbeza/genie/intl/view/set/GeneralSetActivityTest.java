package com.ixbeza.genie.intl.view.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
public class GeneralSetActivityTest {

    @Test
    public void fahrenheitPickedShowsInTheTemperatureTexts() {
        SetHandler.getInstance().setTemperatureUnit(TemperatureConvert.CelsiurUnit);
        AlarmHandler.getInstance().setLowValue(293.15f);
        GeneralSetActivity general = Robolectric.setupActivity(GeneralSetActivity.class);
        general.findViewById(R.id.rl_temperature_unit).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(TemperatureConvert.FahrenheitUnit,
                ((TextView) general.findViewById(R.id.tv_temperature_unit)).getText().toString());

        AlarmSetActivity alarm = Robolectric.setupActivity(AlarmSetActivity.class);
        assertEquals("68.0℉", ((TextView) alarm.findViewById(R.id.tv_low_value)).getText().toString());
    }
}
