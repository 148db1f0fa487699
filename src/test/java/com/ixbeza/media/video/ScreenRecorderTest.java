/*
 * Records a short video through MainActivity with MP4 screen recording enabled. It then checks
 * that this leaves a new top gallery item with an .mp4 path and a cover that decodes as an image.
 * The steps go through the irs.TinView StandInCamera helper, the record button and LocalGallery's
 * top item.
 */
package com.ixbeza.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.ixbeza.genie.intl.view.main.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import irs.Business.AppConfig;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.LocalGallery;
import irs.TinView.R;
import irs.TinView.StandInCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mp4RecordingLeavesAGalleryItemWithItsCover() throws Exception {
        StandInCamera.plugIn(folder.getRoot(), 19401);
        // the flavour that records the screen into an MP4
        AppConfig.getOemConfig().setSupportMediaRecord(true);
        MainActivity main = StandInCamera.startMain();
        // Kept so the wait can compare top items by reference; it may be null on an empty gallery,
        // and any new top item then differs from it.
        GalleryItemObject before = LocalGallery.getInstance().GetTopItem();
        StandInCamera.switchToVideo(main);
        main.findViewById(R.id.rl_video).performClick();
        // The recording-time label showing means recording has started; the 500 ms sleep lets some
        // real time pass before the second click stops it.
        StandInCamera.waitFor(() -> main.findViewById(R.id.tv_record_time_portrait).isShown());
        Thread.sleep(500);
        main.findViewById(R.id.rl_video).performClick();
        // Waits both for a new top item and for the switch control to be shown again before the
        // item is inspected.
        StandInCamera.waitFor(() -> LocalGallery.getInstance().GetTopItem() != before
                && main.findViewById(R.id.rl_switch).isShown());

        GalleryItemObject item = LocalGallery.getInstance().GetTopItem();
        assertTrue(item.getPath(), item.getPath().endsWith(".mp4"));
        byte[] cover = Files.readAllBytes(Paths.get(item.getThumbnailPath()));
        assertNotNull(BitmapFactory.decodeByteArray(cover, 0, cover.length));
    }
}
