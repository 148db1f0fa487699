/*
 * Tests the gallery search. It adds four tagged items on three days, opens SearchActivity from the
 * gallery's search button, and sets a start and a stop date through the screen's date-picker
 * fragments. It then searches for a tag fragment and reads the results from IRGalleryHandler's
 * search list. pickDate finds each picker by its fragment tag, so the tags passed in must match
 * the ones the screen uses.
 */
package com.ixbeza.genie.intl.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import irs.Business.FileType;
import irs.IRGallery.GridViewItem;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void emptyGallery() throws Exception {
        GalleryTestItems.reset();
    }

    /** Picks a date in the search screen's date picker, opened from the given field. */
    private static void pickDate(SearchActivity search, int field, String tag, int year, int month, int day) {
        search.findViewById(field).performClick();
        // Idling lets the fragment transaction that shows the picker commit, so findFragmentByTag
        // can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag(tag);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePicker counts months from 0, so callers pass 4 for the fifth month.
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button hands the date to the screen; idling again lets the field update
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchByDatesAndTagFindsOnlyTheMatchingItems() throws Exception {
        GalleryTestItems.add(FileType.IR, "2024-05-01 09:00:00", "PUMP-1");
        String pump2 = GalleryTestItems.add(FileType.IR, "2024-05-02 10:00:00", "PUMP-2").getName();
        GalleryTestItems.add(FileType.IR, "2024-05-02 11:00:00", "VALVE-2");
        // This item is at 23:00 on the stop day, and it is expected in the results, so the stop
        // date must include the whole day.
        String pump3 = GalleryTestItems.add(FileType.IR, "2024-05-03 23:00:00", "PUMP-3").getName();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.rl_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();

        // The window runs from day 2 to day 3 of the fifth month (month index 4), which leaves out
        // the PUMP-1 item from day 1.
        pickDate(search, R.id.et_start_date, "date-picker-start", 2024, 4, 2);
        pickDate(search, R.id.et_stop_date, "date-picker-stop", 2024, 4, 3);
        ((EditText) search.findViewById(R.id.et_search)).setText("PUMP");
        search.findViewById(R.id.btn_search).performClick();

        List<String> found = new ArrayList<>();
        for (GridViewItem item : IRGalleryHandler.getInstance().getSearchGridItemList()) {
            found.add(item.name);
        }
        // VALVE-2 falls inside the window but lacks "PUMP", so only two items remain, listed
        // newest first.
        assertEquals(Arrays.asList(pump3, pump2), found);
    }
}
