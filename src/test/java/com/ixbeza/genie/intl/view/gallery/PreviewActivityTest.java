/*
 * Tests the share action of the preview screen. share() follows the app's own path: tap the only
 * picture in the gallery grid, build PreviewActivity from the intent the gallery fired, tap share,
 * and return the intent wrapped in the chooser. The tests check two things: a picture goes out as
 * an image content URI that the app's FileProvider resolves to the file's name and size, and a
 * video is typed video/mp4.
 */
package com.ixbeza.genie.intl.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import com.ixbeza.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

import irs.Business.FileType;
import irs.DataBase.GalleryItemObject;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Before
    public void emptyGallery() throws Exception {
        GalleryTestItems.reset();
    }

    /** Opens the gallery's only item in the preview, shares it, and returns what the chooser was given. */
    private static Intent share() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StickyGridHeadersGridView grid = gallery.findViewById(R.id.grid_local);
        int picture = GalleryTestItems.picture(grid, 0);
        // The tap makes the gallery fire the preview intent; the preview is then built from that
        // intent, not started by Robolectric.
        grid.performItemClick(grid.getChildAt(picture), picture, 0);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.rl_share).performClick();

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, and that intent is what the
        // tests inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsThePictureAsAContentUri() throws Exception {
        GalleryItemObject item = GalleryTestItems.add(FileType.IR, "2024-05-02 10:00:00", "");

        Intent send = share();

        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI is expected instead of a file path, with the authority named by the
        // provider_authorities string.
        assertEquals("content", uri.getScheme());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.provider_authorities), uri.getAuthority());
        // Querying through the content resolver shows the URI resolves. The display name must
        // equal the item's name and the size must equal the file's length on disk.
        try (Cursor file = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(item.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(item.getPath()).length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aVideoIsSharedAsMp4() throws Exception {
        GalleryTestItems.add(FileType.MP4, "2024-05-02 10:00:00", "");

        // The item is made the same way as a picture; only FileType.MP4 differs, and that alone
        // must change the MIME type.
        assertEquals("video/mp4", share().getType());
    }
}
