/*
 * Two parallel lists back the checkable list view: accounts holds the phone numbers sent to the
 * server and labels holds the shown text. Both are only ever appended to together, so list
 * position i is index i in each. The list is filled from the cached users at once, and again when
 * ShareUserHandler reports that its sync finished; duplicate phone numbers are skipped. One
 * main-looper handler receives both the sync result and the share result.
 */
package irs.TinView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.util.ToastHandler;

import irs.Cloud.CloudHandler;
import irs.Cloud.ShareHandler;
import irs.Cloud.ShareItem;
import irs.Cloud.ShareUserHandler;
import irs.Cloud.ShareUserItem;
import irs.Entry.UserObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one share (put in shareItem before the start) with friends in the app. The list holds the
 * accounts this user shares with or gets shares from (ShareUserHandler, synced at the start); the
 * add button puts another account's phone number on it, checked. Share sends the checked accounts
 * through ShareHandler.doShare and closes the screen once the server took them.
 */
public class ShareToFriendActivity extends AppCompatActivity {
    /**
     * Static and read only when Share is pressed, so the caller must set it before starting the
     * screen.
     */
    public static ShareItem shareItem;

    /** Phone numbers, in list order. */
    private final List<String> accounts = new ArrayList<>();
    /**
     * Shown text for each entry: name and phone for known users, the bare number for numbers added
     * by hand.
     */
    private final List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lv_friend;

    /**
     * Messages from ShareUserHandler and ShareHandler arrive on the main looper, so the list and
     * toasts are touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ShareUserHandler.SHARE_USER_SYN_FINISHED:
                    loadFriends();
                    break;
                case ShareHandler.SHARE_MSG_URL_OK:
                    ToastHandler.toastMsg_SHORT(ShareToFriendActivity.this, getString(R.string.share_view_share_succeed));
                    // The screen closes only on success; on error it stays open with the checks
                    // kept, so Share can be pressed again.
                    finish();
                    break;
                case ShareHandler.SHARE_MSG_URL_ERROR:
                    ToastHandler.toastMsg_SHORT(ShareToFriendActivity.this, getString(R.string.share_view_user_unregister));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend);
        getSupportActionBar().hide();
        lv_friend = findViewById(R.id.lv_friend);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels);
        lv_friend.setAdapter(adapter);
        // Shows the cached users before the sync, which may add more entries when it finishes.
        loadFriends();
        ShareUserHandler.getInstance().syn(handler);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> checked = new ArrayList<>();
                // Walks accounts by index, relying on list position i matching accounts index i,
                // since the list has no header row.
                for (int i = 0; i < accounts.size(); i++) {
                    if (lv_friend.isItemChecked(i)) {
                        checked.add(accounts.get(i));
                    }
                }
                // With nothing checked, the button does nothing.
                if (!checked.isEmpty()) {
                    ShareHandler.getInstance().doShare(ShareToFriendActivity.this, handler, checked, shareItem);
                }
            }
        });
    }

    private void loadFriends() {
        // Users this account shares to come first, then users who share to it; a user in both
        // lists appears once, with the label from the first.
        List<ShareUserItem> users = new ArrayList<>(ShareUserHandler.getInstance().getToArray());
        users.addAll(ShareUserHandler.getInstance().getFromArray());
        for (ShareUserItem user : users) {
            addFriend(user.PhoneNumber, user.UserName + " (" + user.PhoneNumber + ")", false);
        }
    }

    private void addFriend(String phone, String label, boolean checked) {
        // Duplicates are found by phone number; a repeat keeps its first label and position.
        if (!accounts.contains(phone)) {
            accounts.add(phone);
            labels.add(label);
            adapter.notifyDataSetChanged();
        }
        if (checked) {
            // Checking applies even to an entry that was already present, located by its index.
            lv_friend.setItemChecked(accounts.indexOf(phone), true);
        }
    }

    private void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_add_frient_view, null);
        final EditText et_input = view.findViewById(R.id.et_input);
        new AlertDialog.Builder(this)
                .setTitle(R.string.share_view_add_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phone = et_input.getText().toString().trim();
                        UserObject user = CloudHandler.getInstance().getCurrentUser();
                        if (phone.isEmpty()) {
                            return;
                        }
                        // Compares the input with both the user's phone number and account name,
                        // so neither can be added.
                        if (phone.equals(user.getPhoneNumber()) || phone.equals(user.getAccountName())) {
                            ToastHandler.toastMsg_SHORT(ShareToFriendActivity.this, getString(R.string.share_view_error_to_myself));
                        } else if (accounts.contains(phone)) {
                            ToastHandler.toastMsg_SHORT(ShareToFriendActivity.this, getString(R.string.share_view_error_user_is_exist));
                        } else {
                            // A number added by hand shows as its own label and starts checked; it
                            // exists only in this screen's lists.
                            addFriend(phone, phone, true);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
