/*
 * Seven quick taps on the About logo, followed by yes on the prompt that appears, wipe the local
 * gallery. Setup reports external storage mounted, loads settings and cloud data, and syncs the
 * gallery. It then creates one IR item with empty files at its image and thumbnail paths and adds
 * it to the gallery handler. The checks cover the file itself, the handler's grid list and a fresh
 * scan of storage.
 */
package com.ixbeza.genie.intl.view.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import irs.Business.FileType;
import irs.Business.Global;
import irs.Cloud.CloudHandler;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void sevenQuickTapsOnTheLogoClearTheGallery() throws Exception {
        // Storage is reported mounted before anything loads paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Global.loadData(RuntimeEnvironment.getApplication());
        CloudHandler.getInstance().loadData(RuntimeEnvironment.getApplication());
        IRGalleryHandler.getInstance().synLocalGallery();
        GalleryItemObject item = LocalGallery.Create(FileType.IR);
        // Empty files are enough, since only their existence is checked later.
        new FileOutputStream(item.getPath()).close();
        new FileOutputStream(item.getThumbnailPath()).close();
        IRGalleryHandler.getInstance().Add(item);

        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        View logo = activity.findViewById(R.id.iv_logo);
        // Seven taps in a row with no pause open the confirm dialog.
        for (int i = 0; i < 7; i++) {
            logo.performClick();
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Polls for the deletion for up to 5 s (100 × 50 ms) rather than assuming it is done once
        // the main looper is idle.
        for (int i = 0; i < 100 && new File(item.getPath()).exists(); i++) {
            Thread.sleep(50);
        }

        assertFalse(new File(item.getPath()).exists());
        assertEquals(0, IRGalleryHandler.getInstance().getGridItemList().size());
        // A rescan of storage shows nothing is left on disk, not just in the handler's list.
        LocalGallery.getInstance().ScanLocalGallery();
        assertEquals(0, LocalGallery.getInstance().GetDataSource().size());
    }
}
