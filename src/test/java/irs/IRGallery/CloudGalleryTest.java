/*
 * Robolectric tests that run the gallery's cloud round trip against the CloudFixture cloud. Each
 * test starts the fixture, registers and signs in its own account, then writes a local picture and
 * adds it to the gallery. One test uploads, syncs, finds the file name in the cloud listing,
 * deletes the local copy and checks a download restores the same bytes. One replaces the user's
 * token and expects the upload to leave the item unsynced. One checks that sync results reach the
 * grid group list only once the main looper runs. Upload and download finish asynchronously, so
 * the tests poll item flags with await.
 */
package irs.IRGallery;

import static irs.Cloud.CloudFixture.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import irs.Business.FileType;
import irs.Cloud.CallBackListener;
import irs.Cloud.CloudDir;
import irs.Cloud.CloudFile;
import irs.Cloud.CloudHandler;
import irs.Cloud.CloudFixture;
import irs.DataBase.GalleryItemObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudGalleryTest {

    @Test
    public void uploadedPictureIsListedInTheCloudAndDownloadsBack() throws Exception {
        CloudFixture.start();
        CloudFixture.register("7700900031", "gallery1", "secret1");
        CloudFixture.signIn("7700900031", "secret1");
        GalleryItemObject object = LocalGallery.Create(FileType.IR);
        byte[] picture = new byte[40000];
        // The seeded Random gives the same 40000 bytes on every run, and the final
        // assertArrayEquals compares the downloaded file against them.
        new Random(7).nextBytes(picture);
        IRGalleryHandler gallery = IRGalleryHandler.getInstance();
        GridViewItem item = addedToTheGallery(object, picture);

        assertTrue(gallery.Upload(item));
        // Upload only reports that it started; completion shows when is_syn is set and the
        // uploading flag clears.
        await(() -> item.is_syn && !item.getIsUploading());

        boolean[] synced = new boolean[1];
        // The callback records whether the message's what is 2002, and await polls that flag.
        gallery.synCloudGallery(new Handler(Looper.getMainLooper(), msg -> synced[0] = msg.what == 2002));
        await(() -> synced[0]);
        boolean listed = false;
        // Every file of every cloud dir is checked, and |= keeps listed true once any name
        // matches.
        for (CloudDir dir : CloudGallery.getInstance().getCloudDirsList()) {
            for (CloudFile file : dir.getFiles()) {
                listed |= file.get_file_name().equals(object.getName());
            }
        }
        assertTrue(listed);

        // Deleting the local copy keeps the picture as a cloud file, which downloads back.
        boolean[] deleted = new boolean[1];
        // deleted[0] is asserted right after Delete returns, so this test expects onSuccess to run
        // synchronously; onError leaves the flag false.
        gallery.Delete(item, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                deleted[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        assertTrue(deleted[0]);
        assertFalse(new File(object.getPath()).exists());
        assertTrue(gallery.Download(item));
        await(() -> !item.getIsDownloading());
        assertArrayEquals(picture, Files.readAllBytes(new File(object.getPath()).toPath()));
    }

    @Test
    public void uploadRejectedByTheCloudLeavesThePictureUnsynced() throws Exception {
        CloudFixture.start();
        CloudFixture.register("7700900032", "gallery2", "secret2");
        CloudFixture.signIn("7700900032", "secret2");
        // The signed-in user's token is overwritten with a fixed string, and the test expects the
        // cloud to reject the upload made with it.
        CloudHandler.getInstance().getCurrentUser().setToken("expiredtoken");
        GridViewItem item = addedToTheGallery(LocalGallery.Create(FileType.IR), new byte[]{4, 5, 6});

        assertTrue(IRGalleryHandler.getInstance().Upload(item));
        await(() -> !item.getIsUploading());
        // Upload still returned true, so the rejection shows only as is_syn staying false after
        // the upload ends.
        assertFalse(item.is_syn);
    }

    @Test
    public void cloudSyncMergesItsPicturesOnTheMainThread() throws Exception {
        CloudFixture.start();
        CloudFixture.register("7700900033", "gallery3", "secret3");
        CloudFixture.signIn("7700900033", "secret3");
        IRGalleryHandler gallery = IRGalleryHandler.getInstance();
        GridViewItem item = addedToTheGallery(LocalGallery.Create(FileType.IR), new byte[]{7, 8, 9});
        assertTrue(gallery.Upload(item));
        // Waiting for isCloudSynRunning to clear keeps the upload's own sync from overlapping the
        // one started below, and clear() empties the lists so the later check sees only the new
        // sync.
        await(() -> item.is_syn && !item.getIsUploading() && !CloudHandler.getInstance().isCloudSynRunning);
        gallery.clear();

        HandlerThread worker = new HandlerThread("sync");
        worker.start();
        CountDownLatch synced = new CountDownLatch(1);
        // The handler's looper belongs to the worker thread, so the latch can count down while the
        // main looper is paused.
        gallery.synCloudGallery(new Handler(worker.getLooper(), msg -> {
            synced.countDown();
            return true;
        }));
        assertTrue(synced.await(10, TimeUnit.SECONDS));
        // the sync has ended, but the lists that the gallery's adapters read change only when the
        // main thread runs
        assertTrue(gallery.getGridGroupList().isEmpty());
        // Running the main looper's queued tasks lets the merged pictures reach the grid group
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gallery.getGridGroupList().isEmpty());
        worker.quit();
    }

    // writes the picture and a thumbnail for the gallery entry, adds it and returns its grid item
    private GridViewItem addedToTheGallery(GalleryItemObject object, byte[] picture) throws Exception {
        Files.write(new File(object.getPath()).toPath(), picture);
        Files.write(new File(object.getThumbnailPath()).toPath(), new byte[]{1, 2, 3});
        IRGalleryHandler gallery = IRGalleryHandler.getInstance();
        gallery.Add(object);
        GridViewItem item = null;
        // If several items share the name the last match is kept, and null is returned when none
        // matches.
        for (GridViewItem i : gallery.getGridItemList()) {
            if (i.name.equals(object.getName())) item = i;
        }
        return item;
    }
}
