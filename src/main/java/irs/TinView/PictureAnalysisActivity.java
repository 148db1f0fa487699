/*
 * Opens a saved IR image in an ObraLinView for analysis and writes edits back to the gallery.
 * onCreate reads the image path, gallery item id and thumbnail path from the extras, adds the view
 * and shows a wait overlay. It then opens the file on a worker thread; handler hides the overlay
 * no sooner than 500 ms after opening began. The view's doSave callback updates the gallery record
 * and rewrites both thumbnail files, while onError posts a toast through handler. The back key and
 * clicks on iv_back both run close, which refreshes cached images and closes the shared view
 * instance before finishing.
 */
package irs.TinView;

import IR.TelroNo.ObraLinView;
import IR.TelroNo.ObraLinViewInstance;
import IR.TelroNo.ObraLinViewListener;
import IR.TelroNo.SnapshotHandler;
import IR.GaltaTec.ObraLinAdapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixbeza.base.BaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.NativeImageLoader;
import com.ixbeza.util.ToastHandler;

import irs.DataBase.GalleryItemExtendObject;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;

public class PictureAnalysisActivity extends BaseActivity {
    private ObraLinView obraLinView;
    private RelativeLayout rl_view;
    private String fileName;
    private int item_id;
    private String thumbnail_file_path;
    private RelativeLayout rl_wait;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.isHideNavigationBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ircamera);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry these extras, because getExtras is used without a null
        // check.
        fileName =  bundle.getString("Extra.Image.Path");
        item_id = bundle.getInt("Extra.Gallery.Item.Id");
        thumbnail_file_path = bundle.getString("Extra.Image.Thumbnail.Path");
        obraLinView = new ObraLinView(this);
        rl_view = (RelativeLayout)findViewById(R.id.rl_view);
        // Registers the activity as the click listener, so clicks on iv_back arrive in onClick.
        obraLinView.setOnClickListener(this);
        obraLinView.listener = new ObraLinViewListener() {
            @Override
            public void doSave(Bitmap bitmap, ObraLinAdapter adapter) {
                // A null bitmap skips both the gallery update and the thumbnail writes.
                if(bitmap != null){
                    GalleryItemObject object = LocalGallery.getInstance().GetItem(item_id);
                    if(object != null){
                        object.setQrCode(adapter.getQRCode());
                        GalleryItemExtendObject extendObject = object.getExtendObject();
                        // The extend data is replaced only when the view returns a non-null
                        // object; otherwise the stored one stays.
                        GalleryItemExtendObject newExtend = obraLinView.getExtendObject(extendObject);
                        if(newExtend != null){
                            object.setExtendObject(newExtend);
                        }
                        IRGalleryHandler.getInstance().UpdateObject(object);
                    }
                    // The thumbnail is written twice: once at the bare path and once with ".jpg"
                    // appended.
                    String path = thumbnail_file_path + ".jpg";
                    SnapshotHandler.saveThumbnail(bitmap,thumbnail_file_path);
                    SnapshotHandler.saveThumbnail(bitmap, path);
                }
            }

            @Override
            public void onError(String message) {
                // The message text is not used; handler shows the fixed save_error string.
                handler.sendEmptyMessage(-1);
            }
        };
        rl_view.addView(obraLinView, 0);
        rl_wait = (RelativeLayout)findViewById(R.id.rl_wait);
        rl_wait.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                obraLinView.open(fileName);
                long during = System.currentTimeMillis() - startTime;
                // Pads the wait to at least 500 ms. For example, an open taking 120 ms gives a 380
                // ms delay, and one taking 700 ms gives -200, which is clamped to 0.
                during = 500 - during;
                if(during <0){
                    during = 0;
                }
                handler.sendEmptyMessageDelayed(0, during);
            }
        }).start();
    }
    /**
     * what 0 hides the wait overlay and what -1 shows the save error; both run on the thread that
     * created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    rl_wait.setVisibility(View.GONE);
                    break;
                case -1:{
                    ToastHandler.toastMsg_SHORT(PictureAnalysisActivity.this,
                            GenieApplication.GetResourceString(R.string.save_error));
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(obraLinView != null){
            obraLinView.close();
            obraLinView.removeAllViews();
            obraLinView = null;
        }
        // rl_view is emptied only after the analysis view inside it has been closed.
        rl_view.removeAllViews();
        rl_view = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
        }
    }

    private void close(){
        // Refreshes the loader entries for both files, which doSave may have rewritten.
        NativeImageLoader.getInstance().refreshNativeImage(thumbnail_file_path);
        NativeImageLoader.getInstance().refreshNativeImage(fileName);
        ObraLinViewInstance.getInstance().close();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // close runs on the back key's ACTION_DOWN, and the event still goes to super afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            close();
        }
        return super.onKeyDown(keyCode, event);
    }
}
