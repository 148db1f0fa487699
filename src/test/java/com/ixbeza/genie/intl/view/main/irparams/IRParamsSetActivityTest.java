/*
 * Checks IRParamsSetActivity's edit flow. A value typed in the dialog is read in the current unit
 * (°C here) and kept in kelvin. Leaving with an edit pending asks first, and a value below
 * absolute zero is held at 0 K. The confirm helper fills the input dialog, presses its positive
 * button, then runs the main looper so posted work finishes before the assertions.
 */
package com.ixbeza.genie.intl.view.main.irparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import IR.GaltaTec.TemperatureConvert;
import irs.Business.SetHandler;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class IRParamsSetActivityTest {

    /**
     * With null the dialog is confirmed as it stands, which suits the yes/no exit prompt.
     */
    private static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAfterAnEditAsksFirstAndYesReturnsTheValueInKelvin() {
        SetHandler.getInstance().setTemperatureUnit(TemperatureConvert.CelsiurUnit);
        // Seeds the shared view-model singleton so this test starts from known parameters.
        IRParamSetViewModel.getInstance().init(0.95f, 293.15f, 293.15f, 0.5f, 1f, 1f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IRParamsSetActivity.class)
                .putExtra(IRParamsSetActivity.Extra_ReflectedTemperature, 293.15f);
        IRParamsSetActivity activity = Robolectric.buildActivity(IRParamsSetActivity.class, intent).setup().get();

        activity.findViewById(R.id.rl_reflectedTemperature).performClick();
        // 30 °C replaces 20 °C, so the screen now holds an unsaved edit.
        confirm("30");
        // A full back press, down then up; with the edit pending it opens a prompt instead of
        // finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        // Yes on the prompt closes the screen.
        confirm(null);
        assertTrue(activity.isFinishing());
        // The result carries 30 °C as 30 + 273.15 = 303.15 K.
        assertEquals(303.15f, shadowOf(activity).getResultIntent()
                .getFloatExtra(IRParamsSetActivity.Extra_ReflectedTemperature, 0), 0.01f);
    }

    @Test
    public void reflectedTemperatureBelowAbsoluteZeroIsKeptAtZeroKelvin() {
        SetHandler.getInstance().setTemperatureUnit(TemperatureConvert.CelsiurUnit);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IRParamsSetActivity.class)
                .putExtra(IRParamsSetActivity.Extra_ReflectedTemperature, 293.15f);
        IRParamsSetActivity activity = Robolectric.buildActivity(IRParamsSetActivity.class, intent).setup().get();

        activity.findViewById(R.id.rl_reflectedTemperature).performClick();
        // −300 °C is −26.85 K, below absolute zero, so the stored value is raised to 0 K.
        confirm("-300");
        assertEquals(0f, IRParamSetViewModel.getInstance().getReflectedTemperature(), 0.01f);
    }
}
