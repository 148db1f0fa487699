package irs.TinView;

import static irs.Cloud.CloudFixture.await;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import irs.Cloud.CloudFixture;
import irs.Cloud.ShareHandler;
import irs.Cloud.ShareItem;
import irs.CustomView.RefreshListView;
import irs.IRGallery.GridViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static ShareItem received(RefreshListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ShareItem) return (ShareItem) adapter.getItem(i);
        }
        return null;
    }

    @Test
    public void shareToAnotherAccountIsListedInItsReceivedShares() throws Exception {
        CloudFixture.start();
        CloudFixture.register("7700900041", "sender1", "secret1");
        CloudFixture.register("7700900042", "receiver1", "secret2");
        CloudFixture.signIn("7700900041", "secret1");

        AppCompatActivity preview = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File picture = new File(preview.getCacheDir(), "IR_20240501_0001.jpg");
        Files.write(picture.toPath(), new byte[]{10, 20, 30});
        File thumbnail = new File(preview.getCacheDir(), "IR_20240501_0001.thumbnail");
        Files.write(thumbnail.toPath(), new byte[]{1, 2});
        GridViewItem item = new GridViewItem();
        item.name = picture.getName();
        item.file_path = picture.getPath();
        item.set_thumbnail_path(thumbnail.getPath());
        item.fileType = "IR";
        int[] result = new int[1];
        ShareHandler.getInstance().doShare(preview, new Handler(Looper.getMainLooper(), msg -> {
            result[0] = msg.what;
            return true;
        }), Collections.singletonList("7700900042"), item);
        await(() -> result[0] != 0);
        assertEquals(ShareHandler.SHARE_MSG_URL_OK, result[0]);

        CloudFixture.signIn("7700900042", "secret2");
        ShareActivity shares = Robolectric.buildActivity(ShareActivity.class).setup().get();
        shares.findViewById(R.id.rl_toMyShare).performClick();
        RefreshListView list = shares.findViewById(R.id.lv_shares);
        list.doRefresh();
        await(() -> received(list) != null);
        ShareItem received = received(list);
        assertEquals(picture.getName(), received.fileName);
        assertEquals("sender1", received.fromUser);
    }
}
