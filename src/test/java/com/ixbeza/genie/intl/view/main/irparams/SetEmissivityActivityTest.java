/*
 * Picking a material from the list and then confirming the exit prompt returns that material's
 * emissivity under Extra_Value.
 */
package com.ixbeza.genie.intl.view.main.irparams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class SetEmissivityActivityTest {

    @Test
    public void materialPickedThenBackAndYesReturnsItsEmissivity() {
        SetEmissivityActivity activity = Robolectric.setupActivity(SetEmissivityActivity.class);
        ListView list = activity.findViewById(R.id.lv_items);
        // A null view with position 2 is enough for the list's click listener to pick the third
        // material.
        list.performItemClick(null, 2, 0);

        // Back with a choice made asks first. The positive button accepts, and idling the main
        // looper runs the finish.
        activity.findViewById(R.id.rl_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The expected value comes from the same EmissivityDataSource table at index 2, so the
        // test holds whatever that table contains.
        assertEquals(EmissivityDataSource.get_EmissivityValues()[2],
                shadowOf(activity).getResultIntent().getFloatExtra(SetEmissivityActivity.Extra_Value, 0), 0.0001f);
    }
}
