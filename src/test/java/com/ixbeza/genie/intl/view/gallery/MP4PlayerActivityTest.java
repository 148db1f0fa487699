/*
 * Checks that MP4PlayerActivity, started with an MP4_FILE extra that holds a gallery video's path,
 * loads that path into its VideoView, starts playing it, and shows the item's name as the title.
 * The video item is created through GalleryTestItems with the MP4 type after a gallery reset.
 */
package com.ixbeza.genie.intl.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import irs.Business.FileType;
import irs.DataBase.GalleryItemObject;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class MP4PlayerActivityTest {

    @Before
    public void emptyGallery() throws Exception {
        GalleryTestItems.reset();
    }

    @Test
    public void playerStartsOnTheGivenFile() throws Exception {
        GalleryItemObject video = GalleryTestItems.add(FileType.MP4, "2024-05-02 10:00:00", "");
        Intent intent = new Intent().putExtra("MP4_FILE", video.getPath());

        MP4PlayerActivity player = Robolectric.buildActivity(MP4PlayerActivity.class, intent).setup().get();
        // Running 100 ms of main-looper time lets work that the player posts while starting up
        // complete before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(video.getPath(), videoView.getVideoPath());
        // ShadowVideoView records the last state that was requested, so START means start() was
        // the latest call on the view.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals(video.getName(), ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }
}
