/*
 * Helpers shared by the gallery tests. reset clears gallery state between tests, add writes one
 * item's image, thumbnail and database row, and picture turns the n-th visible picture into a grid
 * child index. reset has to run before add, because add goes through the singletons that reset
 * rebuilds.
 */
package com.ixbeza.genie.intl.view.gallery;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import com.ixbeza.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

import IR.TelroNo.SnapshotHandler;
import irs.Business.FileType;
import irs.DataBase.DataBaseHelper;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;
import irs.TinView.R;

/** Gallery items made through the app's own save path, for the gallery tests. */
class GalleryTestItems {

    /**
     * Starts each test from an empty gallery on a mounted SD card: the gallery's singletons (and
     * FileProvider's cached folders) outlive a test's application and its folders, so they are
     * dropped, then the gallery is loaded as the app's start does.
     */
    static void reset() throws Exception {
        // The gallery's files are kept on external storage, so the storage is reported as mounted
        // before the gallery is loaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Class<?> c : new Class<?>[]{IRGalleryHandler.class, LocalGallery.class, DataBaseHelper.class}) {
            // Each of the three classes keeps its singleton in a static field named instance;
            // setting it to null makes the next getInstance build a fresh one.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps its path strategies in the static sCache map; clearing it makes them
        // be built again for the current test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        IRGalleryHandler.getInstance().synLocalGallery();
    }

    /** A new gallery file as the snapshot screen saves one (its file, thumbnail and row), taken at time. */
    static GalleryItemObject add(FileType type, String time, String tag) throws Exception {
        // LocalGallery.Create supplies the item's file path and thumbnail path for the given type;
        // the image is written to those paths below.
        GalleryItemObject item = LocalGallery.Create(type);
        item.setTime(time);
        item.setQrCode(tag);
        // A solid red 64×48 JPEG gives a real file with a nonzero length, which the preview test
        // compares with the size that the content provider reports.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(item.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SnapshotHandler.saveThumbnail(bitmap, item.getThumbnailPath());
        IRGalleryHandler.getInstance().Add(item);
        return item;
    }

    /** The grid position of the n-th picture on screen, counting from 0 (headers and blank cells skipped). */
    static int picture(StickyGridHeadersGridView grid, int n) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // n-- == 0 compares before it decrements, and only pictures decrement n. For example,
            // n = 1 skips the first picture and returns the index of the second, with headers
            // passed over.
            if (grid.getChildAt(i).findViewById(R.id.grid_item) != null && n-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no picture " + n);
    }
}
