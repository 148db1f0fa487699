/*
 * UI tests for the gallery screen, run on items made by GalleryTestItems after the gallery is
 * reset before every test. openGrid starts GalleryActivity step by step. cells reduces the
 * laid-out grid to header titles and "item" markers, so a whole layout can be compared as one
 * list. The tests cover grouping by day, deleting a multi-selection (files, thumbnails and
 * database rows), and the navigation of the shares button.
 */
package com.ixbeza.genie.intl.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ixbeza.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

import irs.Business.FileType;
import irs.Business.Global;
import irs.DataBase.DataBaseHelper;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.R;
import irs.TinView.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void emptyGallery() throws Exception {
        GalleryTestItems.reset();
    }

    private StickyGridHeadersGridView openGrid() {
        // Only create runs here, so Global.initView gets the activity before start and resume run;
        // setup() would run every stage in one call.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).create();
        Global.initView(controller.get());
        GalleryActivity activity = controller.start().resume().visible().get();
        // Idling the main looper lets posted work, such as loading the gallery and laying out the
        // grid, finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.grid_local);
    }

    /** The grid's cells top to bottom: header titles, and "item" for each picture. */
    private static List<String> cells(StickyGridHeadersGridView grid) {
        List<String> cells = new ArrayList<>();
        // Only the children the grid has laid out are visited, so the list shows what is on
        // screen, not the whole adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView header = cell.findViewById(R.id.header);
            if (header != null) {
                cells.add(header.getText().toString());
            } else if (cell.findViewById(R.id.grid_item) != null) {
                cells.add("item");
            }
        }
        return cells;
    }

    @Test
    public void gridGroupsTwoDaysUnderTwoHeadersNewestFirst() throws Exception {
        GalleryTestItems.add(FileType.IR, "2024-05-01 09:00:00", "");
        GalleryTestItems.add(FileType.IR, "2024-05-02 10:00:00", "");
        GalleryTestItems.add(FileType.IR, "2024-05-02 11:00:00", "");

        StickyGridHeadersGridView grid = openGrid();

        // Days are ordered newest first, with each day's pictures below its header. Three pictures
        // over two days therefore give five cells.
        assertEquals(Arrays.asList("2024-05-02", "item", "item", "2024-05-01", "item"), cells(grid));
    }

    @Test
    public void deletingASelectionRemovesItsFilesAndRows() throws Exception {
        GalleryItemObject kept = GalleryTestItems.add(FileType.IR, "2024-05-01 09:00:00", "");
        GalleryItemObject first = GalleryTestItems.add(FileType.IR, "2024-05-02 10:00:00", "");
        GalleryItemObject second = GalleryTestItems.add(FileType.IR, "2024-05-02 11:00:00", "");
        StickyGridHeadersGridView grid = openGrid();

        // long-press the newest picture, then tap the next one
        int newest = GalleryTestItems.picture(grid, 0), next = GalleryTestItems.picture(grid, 1);
        // The long-press starts selection on the newest picture and the tap adds the next one,
        // leaving the oldest unselected. Positions come from picture(), so header cells are
        // skipped.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(newest), newest, 0);
        grid.performItemClick(grid.getChildAt(next), next, 0);
        ((View) grid.getRootView().findViewById(R.id.rl_delete)).performClick();
        // Confirms the delete in the dialog that the delete button opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for at most 200 × 50 ms = 10 s while the handler reports its delete task as
        // running.
        for (int wait = 0; wait < 200 && IRGalleryHandler.getInstance().getDeleteTaskStatus(); wait++) {
            Thread.sleep(50); // the delete runs on its own thread
        }
        // A further second of main-looper time lets results posted back from the delete reach the
        // grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (GalleryItemObject deleted : new GalleryItemObject[]{first, second}) {
            assertFalse(new File(deleted.getPath()).exists());
            assertFalse(new File(deleted.getThumbnailPath()).exists());
        }
        assertTrue(new File(kept.getPath()).exists());
        // Only the kept picture's row may remain in ImageTable.
        Cursor rows = DataBaseHelper.getInstance().query("ImageTable");
        assertEquals(1, rows.getCount());
        rows.close();
        // The newer day's header disappears together with both of its pictures.
        assertEquals(Arrays.asList("2024-05-01", "item"), cells(grid));
    }

    @Test
    public void sharesButtonOpensTheShares() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        gallery.findViewById(R.id.rl_share).performClick();

        // Only the intent the button fired is checked; Robolectric does not start the next
        // activity by itself.
        assertEquals(ShareActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
