/*
 * The index is checked against whichever list ShareHandler holds for the chosen type. The screen
 * closes if the index is out of range, including the default -1 when the extra is missing. The
 * download is tagged with the activity so onDestroy can cancel it, and the file is saved in the
 * cache folder under the share's key.
 */
package irs.TinView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import irs.Cloud.CloudHandler;
import irs.Cloud.ShareHandler;
import irs.Cloud.ShareItem;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows the picture of one share: extras "Extra.Index" (its index among the shares) and
 * "Share-Type" (1 my shares, 0 shares to me). The cached thumbnail shows at once; the file itself
 * is fetched into the cache folder and replaces it once it arrives, if it decodes as an image.
 */
public class SharePictureViewActivity extends AppCompatActivity {
    private ImageView iv_image_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_picture_view);
        getSupportActionBar().hide();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int index = getIntent().getIntExtra("Extra.Index", -1);
        // Any value other than 1 picks the shares to me; a missing extra counts as 1, my shares.
        List<ShareItem> items = getIntent().getIntExtra("Share-Type", 1) == 1
                ? ShareHandler.getInstance().getMineShareItems() : ShareHandler.getInstance().getToMeShareItems();
        if (index < 0 || index >= items.size()) {
            finish();
            return;
        }
        ShareItem item = items.get(index);
        ((TextView) findViewById(R.id.tv_file_name)).setText(item.fileName);
        iv_image_show = findViewById(R.id.iv_image_show);
        Bitmap thumbnail = item.getThumbnail();
        if (thumbnail != null) {
            iv_image_show.setImageBitmap(thumbnail);
        }
        OkGo.get(CloudHandler.getInstance().toUrl("downloadsharefile.ashx")).tag(this)
                .params("key", item.key).params("type", "file")
                .execute(new FileCallback(getCacheDir().getPath(), item.key) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
                        // A null decode, as for a file that is not an image, leaves the thumbnail
                        // in place.
                        if (picture != null) {
                            iv_image_show.setImageBitmap(picture);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag keeps the callback from touching the view after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
