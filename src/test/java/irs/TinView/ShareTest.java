/*
 * Shares a picture through ShareHandler between accounts on CloudFixture's server and checks that
 * the receiving account sees it. share() writes a small picture and thumbnail, hands them to
 * ShareHandler as a gallery item and waits for the handler's answer message. One test finds the
 * received share on the shares screen. The other shares to nobody, re-shares that result from the
 * friend screen to a second account, and that account must then find it among its received items.
 */
package irs.TinView;

import static irs.Cloud.CloudFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Shares a picture file as the preview screen does; the answer message. */
    private static Message share(String name, List<String> to) throws Exception {
        // A bare activity supplies the context for doShare and the cache directory.
        AppCompatActivity preview = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File picture = new File(preview.getCacheDir(), name + ".jpg");
        // The file contents are a few arbitrary bytes; later asserts look only at file names.
        Files.write(picture.toPath(), new byte[]{10, 20, 30});
        File thumbnail = new File(preview.getCacheDir(), name + ".thumbnail");
        Files.write(thumbnail.toPath(), new byte[]{1, 2});
        GridViewItem item = new GridViewItem();
        item.name = picture.getName();
        item.file_path = picture.getPath();
        item.set_thumbnail_path(thumbnail.getPath());
        item.fileType = "IR";
        // A one-element array lets the lambda store the answer, and await polls it.
        Message[] result = new Message[1];
        ShareHandler.getInstance().doShare(preview, new Handler(Looper.getMainLooper(), msg -> {
            // The message is copied because Android recycles a Message once its handler returns.
            result[0] = Message.obtain(msg);
            return true;
        }), to, item);
        await(() -> result[0] != null);
        // Any answer other than SHARE_MSG_URL_OK fails here; the returned message's obj carries
        // the ShareItem that the second test reuses.
        assertEquals(ShareHandler.SHARE_MSG_URL_OK, result[0].what);
        return result[0];
    }

    private static ShareItem received(RefreshListView list) {
        // Returns the first adapter entry that is a ShareItem, skipping any others, or null when
        // there is none.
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
        // The receiver is named by its account number; the shared file's name is the picture's
        // name with .jpg added.
        share("IR_20240501_0001", List.of("7700900042"));

        CloudFixture.signIn("7700900042", "secret2");
        ShareActivity shares = Robolectric.buildActivity(ShareActivity.class).setup().get();
        shares.findViewById(R.id.rl_toMyShare).performClick();
        RefreshListView list = shares.findViewById(R.id.lv_shares);
        // The refresh starts loading, and await waits for the received item itself rather than for
        // the refresh call.
        list.doRefresh();
        await(() -> received(list) != null);
        assertEquals("IR_20240501_0001.jpg", received(list).fileName);
        // fromUser holds the sender's user name, not the account number used to sign in.
        assertEquals("sender1", received(list).fromUser);
    }

    @Test
    public void friendScreenSharesAShareAgainAndCloses() throws Exception {
        CloudFixture.start();
        CloudFixture.register("7700900043", "sender2", "secret1");
        CloudFixture.register("7700900044", "receiver2", "secret2");
        CloudFixture.signIn("7700900043", "secret1");
        Robolectric.buildActivity(ShareActivity.class).setup();
        // An empty recipient list still yields a ShareItem, and it is placed in the friend
        // screen's static field before that screen is built.
        ShareToFriendActivity.shareItem = (ShareItem) share("IR_20240501_0002", List.of()).obj;

        ShareToFriendActivity friends = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
        friends.findViewById(R.id.iv_add).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.et_input)).setText("7700900044");
        // The positive button adds the typed account, and the idle runs what that posts before OK
        // shares.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        friends.findViewById(R.id.btn_ok).performClick();
        await(friends::isFinishing);

        CloudFixture.signIn("7700900044", "secret2");
        // After signing in as the receiver, the re-shared file must appear among that account's
        // received items.
        await(() -> ShareHandler.getInstance().getToMeShareItems().stream()
                .anyMatch(item -> item.fileName.equals("IR_20240501_0002.jpg")));
    }
}
