/*
 * Shows gallery items full screen, one per page, with a strip of thumbnails underneath and
 * per-item actions: share, select, play, analyse, upload, download and delete. The launching
 * intent supplies the list type, the view mode and the start index. refreshDataSource fills
 * imageDataSource from IRGalleryHandler, and both adapters are built from that list.
 * showSelectedView keeps CurrentItemIndex, the highlight flags, the button visibility and the
 * property panel in step whenever the page changes. Delete results and deferred work reach
 * viewMsgHandler, which rebuilds the pager and the strip on the main thread. Opening analysis sets
 * isEditOpen, so onResume rebuilds the pager when the user comes back.
 */
package com.ixbeza.genie.intl.view.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.FenviZa.BitmapLruCache;
import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.DateTimeUtil;
import com.ixbeza.util.DecimalFormatUtil;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.util.ToastHandler;
import com.net.NetworkUtility;
import com.polites.android.GestureImageView;

import irs.Business.AppConfig;
import irs.Business.Global;
import irs.Cloud.CallBackListener;
import irs.Cloud.CloudHandler;
import irs.Cloud.ShareHandler;
import irs.Cloud.ShareItem;
import irs.Cloud.ShareType;
import irs.CustomView.HorizontalScrollViewAdapter;
import irs.CustomView.RecyclerHorizontalScrollView;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.GridViewItem;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;
import irs.TinView.LoginActivity;
import irs.TinView.PictureAnalysisActivity;
import irs.TinView.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends AppBaseActivity {
    /**
     * Message codes for viewMsgHandler. MSG_ERROR_MESSAGE expects a String-convertible obj and
     * MSG_START_SHARE expects a ShareItem obj; the other two carry no payload.
     */
    private static final int MSG_ERROR_MESSAGE = 0;
    private static final int MSG_LOAD_VIEW = 1;
    private static final int MSG_LOAD_BUTTON_VIEW = 2;
    private static final int MSG_START_SHARE = 100;

    /**
     * One cache serves both the pager adapter and the thumbnail adapter, each given it through a
     * WeakReference; onDestroy releases it after the pager adapter.
     */
    private BitmapLruCache bitmapLruCache;
    private View rl_report;
    private View rl_edit;
    private View rl_upload;
    private View rl_download;
    private ImageView iv_select;
    private ImageView iv_play;
    private TextView tv_select;
    private TextView tvName;
    private TextView tvType;
    private TextView tvDateTime;
    private TextView tvSize;
    private TextView tvFilePath;
    private RecyclerHorizontalScrollView hScrollView;
    private HorizontalScrollViewAdapter hScrollViewAdapter;

    private ViewPager pager;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Index into imageDataSource of the page on screen; showSelectedView is where it changes, and
     * MSG_LOAD_VIEW clamps it after a deletion.
     */
    private int CurrentItemIndex=0;
    /**
     * Set when PictureAnalysisActivity is launched; onResume clears it and rebuilds the pager so
     * the analysed image is decoded again.
     */
    private boolean isEditOpen=false;
    /**
     * The list as handed out by IRGalleryHandler; this activity writes isSelected, the select-rect
     * flag and the holder directly onto its items.
     */
    private List<GridViewItem> imageDataSource=null;
    private Bundle bundle;
    /**
     * Either "LOCAL" or "SEARCH"; refreshDataSource uses it to pick which IRGalleryHandler list to
     * read.
     */
    private String type;
    /**
     * "SELECT" replaces the toolbar with a checkbox and a selected count; any other value shows
     * the toolbar.
     */
    private String view_mode;
    private NetworkUtility networkUtility;
    /**
     * Passed to ShareHandler.share when MSG_START_SHARE is handled.
     */
    private ShareType shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cache must exist before the pager and thumbnail adapters are built further down,
        // because each of them unwraps it from a WeakReference.
        networkUtility=new NetworkUtility(this);
        bitmapLruCache=new BitmapLruCache();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        tvName=(TextView)findViewById(R.id.tv_file_name);
        tvDateTime=(TextView)findViewById(R.id.tv_dateTime);
        tvType=(TextView)findViewById(R.id.tv_type);
        tvSize=(TextView)findViewById(R.id.tv_size);
        tvFilePath=(TextView)findViewById(R.id.tv_path);
        rl_report=findViewById(R.id.rl_report);
        //设置相册当前布局
        hScrollView=(RecyclerHorizontalScrollView)findViewById(R.id.view_gallery);

       rl_edit=findViewById(R.id.rl_edit);
        rl_upload=findViewById(R.id.rl_upload);
        rl_download=findViewById(R.id.rl_download);
        // Every click target is routed to this activity's onClick, which dispatches on the view
        // id.
        rl_download.setOnClickListener(this);
        iv_select=(ImageView)findViewById(R.id.iv_select);
        findViewById(R.id.rl_select).setOnClickListener(this);
        tv_select=(TextView)findViewById(R.id.tv_select);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_upload).setOnClickListener(this);
        findViewById(R.id.rl_edit).setOnClickListener(this);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_tool_view).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.rl_report).setOnClickListener(this);
        iv_play=(ImageView) findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);
        // The intent must carry these extras: view_mode is dereferenced with equals, and type is
        // switched on, shortly after this.
        bundle = this.getIntent().getExtras();
        type= bundle.getString("Extra.IMAGE.Type");
        view_mode= bundle.getString("Extra.IMAGE.ViewMode");
        CurrentItemIndex = bundle.getInt("Extra.IMAGE.INDEX");
        // Must run before the mode branch, which reads imageDataSource at CurrentItemIndex.
        refreshDataSource();
        if(view_mode.equals("SELECT")){
                findViewById(R.id.ll_tool).setVisibility(View.GONE);
                findViewById(R.id.rl_select).setVisibility(View.VISIBLE);
                iv_select.setImageResource(imageDataSource.get(CurrentItemIndex).isSelected?R.drawable.genie_ic_checkbox_checked:R.drawable.genie_ic_checkbox_uncheck);
                findViewById(R.id.ll_select_count).setVisibility(View.VISIBLE);
                refreshSelectCount();
        }else{
                findViewById(R.id.ll_tool).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_select).setVisibility(View.GONE);
                findViewById(R.id.ll_select_count).setVisibility(View.GONE);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter keeps its own copy of the item references, so a change in which items the
        // list contains requires a new adapter, as refreshCurrentItem and MSG_LOAD_VIEW both do.
        imagePagerAdapter = new ImagePagerAdapter(imageDataSource, this,new WeakReference<BitmapLruCache>(bitmapLruCache));
        pager.setAdapter(imagePagerAdapter);
        pager.setCurrentItem(CurrentItemIndex);
        // onPageSelected routes every swipe through showSelectedView, which updates the index, the
        // thumbnail highlight and the buttons.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                showSelectedView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The listener was attached after setCurrentItem, so the first page is set up explicitly
        // here.
        showSelectedView(CurrentItemIndex);
        // The thumbnail strip is built 100 ms later through the handler; MSG_LOAD_BUTTON_VIEW then
        // runs showSelectedView again so the new strip highlights the current index.
        viewMsgHandler.sendEmptyMessageDelayed(MSG_LOAD_BUTTON_VIEW,100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes a share that ShareHandler marked as still needing its dialog, using the current
        // item and this activity's handler.
        if(ShareHandler.getInstance().getIsNeedShowDialog()){
            GridViewItem item=imageDataSource.get(CurrentItemIndex);
            ShareHandler.getInstance().doShare(this,viewMsgHandler,null,item);
        }
        // On return from analysis, the bitmaps for this item were evicted when analysis was
        // launched, so the rebuilt pager loads the file afresh.
        if(isEditOpen) {
            isEditOpen = false;
            refreshCurrentItem();
            viewMsgHandler.sendEmptyMessage(MSG_LOAD_BUTTON_VIEW);
        }
    }

    /**
     * Replacing the adapter makes every page instantiate again from the cache. setCurrentItem
     * restores the position, because a new adapter starts the pager back at page zero.
     */
    private void refreshCurrentItem() {
        this.imagePagerAdapter = new ImagePagerAdapter(imageDataSource, this,new WeakReference<BitmapLruCache>(bitmapLruCache));
        pager.setAdapter(imagePagerAdapter);
        pager.setCurrentItem(CurrentItemIndex);
    }

    /**
     * Counts flagged items across the whole list. For example, with 5 items of which indexes 0 and
     * 3 are selected it shows "2"; an empty list shows "0".
     */
    private void refreshSelectCount() {
        int count=0;
        for(int i=0;i<imageDataSource.size();i++){
            if(imageDataSource.get(i).isSelected){count++;}
        }
        tv_select.setText(""+count);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Items come from the IRGalleryHandler singleton, so the holder each one references is
        // cleared before the activity goes away.
        for (int i=0;i<imageDataSource.size();i++){
            imageDataSource.get(i).setPictureViewItemHolder(null);
        }
        imagePagerAdapter.release();
        bitmapLruCache.release();
        ToastHandler.toastClear();
    }

    /**
     * Builds a new thumbnail adapter on each call, both at start-up and after each deletion, so it
     * picks up the current imageDataSource.
     */
    private void loadBottomThumbnailView() {
        hScrollViewAdapter = new HorizontalScrollViewAdapter(this, imageDataSource,new WeakReference<BitmapLruCache>(bitmapLruCache));
        //添加滚动监听
        hScrollView.setCurrentImageChangeListener(new RecyclerHorizontalScrollView.CurrentImageChangeListener() {
            @Override
            public void onCurrentImgChanged(int position, View viewIndicator) {
            }
        });
        //添加点击监听
        hScrollView.setOnItemClickListener(new RecyclerHorizontalScrollView.OnItemClickListener() {
            // A thumbnail tap moves the pager, and the page-change listener then performs the full
            // showSelectedView update.
            @Override
            public void onClick(View view, int position) {
                pager.setCurrentItem(position);
            }
        });

        hScrollView.initDatas(hScrollViewAdapter);
        // Positions the strip at the current index once its data is in place.
        hScrollView.setUpView(CurrentItemIndex);
    }
 /**
  * Created during field initialisation on the main thread, so it uses the main looper; delete
  * callbacks post here to touch views safely. Returning false lets Handler's own handleMessage run
  * as well, and that does nothing by default.
  */
 private Handler viewMsgHandler=new Handler(new Handler.Callback() {
     @Override
     public boolean handleMessage(Message msg) {
         switch (msg.what){
             case MSG_LOAD_BUTTON_VIEW:
                 loadBottomThumbnailView();
                 showSelectedView(CurrentItemIndex);
                 break;
             // After a deletion the list is re-read and the index clamped. For example, viewing
             // index 4 of 5 and deleting leaves size 4, so the index becomes 3. If the list is now
             // empty, the activity finishes instead of redrawing.
             case MSG_LOAD_VIEW:
                 //刷新各个按钮是否可用
                 refreshDataSource();
                 if(CurrentItemIndex>=imageDataSource.size()){
                     CurrentItemIndex=imageDataSource.size()-1;
                 }
                 imagePagerAdapter = new ImagePagerAdapter(imageDataSource, PreviewActivity.this,new WeakReference<BitmapLruCache>(bitmapLruCache));
                 pager.setAdapter(imagePagerAdapter);
                 pager.setCurrentItem(CurrentItemIndex);
                 if(imageDataSource.size()>0){
                     showSelectedView(CurrentItemIndex);
                     loadBottomThumbnailView();
                 }else{finish();}
                 break;
             case MSG_ERROR_MESSAGE:
                 // msg.obj must be non-null here, since toString is called on it.
                 String error=msg.obj.toString();
                 ToastHandler.toastMsg_SHORT(PreviewActivity.this,error);
                 break;
             case MSG_START_SHARE:{
                 ShareItem item=(ShareItem)msg.obj;
                 ShareHandler.getInstance().share(PreviewActivity.this,item,shareType);
             }
             break;

         }
         return false;
     }
 });


    /**
     * The visibility rules are applied in sequence, and later steps override earlier ones: network
     * state first, then the cloud and temperature checks for edit, then video, then the
     * cloud-enabled check for upload. For example, an online, synced, non-video local file with
     * temperature and analysis enabled shows download, report, upload and edit.
     */
    private void showSelectedView(int index) {
        CurrentItemIndex=index;
        //把其他项置为非选中状态
        for(int i=0;i<imageDataSource.size();i++){
            if(i !=CurrentItemIndex){
                imageDataSource.get(i).setSelectRectEnabled(false);
            }else{
                imageDataSource.get(i).setSelectRectEnabled(true);
            }
        }
        hScrollView.setCurrentIndex(CurrentItemIndex);
        //刷新各个按钮是否可用
        GridViewItem item=imageDataSource.get(CurrentItemIndex);
        // When online, download and report need a synced or cloud copy, and cloud-only files
        // cannot be uploaded or edited.
        if(CloudHandler.getInstance().isOnline()) {
            if (item.is_syn || item.is_cloud_file) {
                rl_download.setVisibility(View.VISIBLE);
                rl_report.setVisibility(View.VISIBLE);
            } else {
                rl_download.setVisibility(View.GONE);
                rl_report.setVisibility(View.GONE);
            }
            if (item.is_cloud_file) {
                rl_upload.setVisibility(View.GONE);
                rl_edit.setVisibility(View.GONE);
            } else {
                rl_upload.setVisibility(View.VISIBLE);
                rl_edit.setVisibility(AppConfig.getOemConfig().isAnalysisEnable()?View.VISIBLE:View.GONE);
            }
        }else {
            rl_download.setVisibility(View.GONE);
            rl_upload.setVisibility(View.VISIBLE);
            rl_edit.setVisibility(AppConfig.getOemConfig().isAnalysisEnable()?View.VISIBLE:View.GONE);
            rl_report.setVisibility(View.GONE);
        }
        // Editing needs a local file with temperature data, whatever the network state.
        if(item.is_cloud_file){
            rl_edit.setVisibility(View.GONE);
        }else if(!item.isTemperatureEnabled()){
            rl_edit.setVisibility(View.GONE);
        }
        // Videos and MP4s get a play button and never show report.
        if(item.isVideo||item.isMp4){
            iv_play.setVisibility(View.VISIBLE);
            rl_report.setVisibility(View.GONE);
        }else{
            iv_play.setVisibility(View.GONE);
        }
        iv_select.setImageResource(item.isSelected?R.drawable.genie_ic_checkbox_checked:R.drawable.genie_ic_checkbox_uncheck);
        //如果不是云端同步版本
        if(!CloudHandler.getInstance().cloudEnabled()){
            findViewById(R.id.rl_upload).setVisibility(View.GONE);
        }
       showProperty();
    }

    /**
     * Prefers the LocalGallery record for this id. When there is none, the name, type and time
     * come from the grid item, and both the path and size rows are hidden.
     */
    private void showProperty() {
        GridViewItem item=imageDataSource.get(CurrentItemIndex);
        GalleryItemObject galleryItem= LocalGallery.getInstance().GetItem(item.getId());
        if(galleryItem==null){
            findViewById(R.id.ll_path).setVisibility(View.GONE);
            findViewById(R.id.ll_size).setVisibility(View.GONE);

            tvName.setText(item.getFileName());
            tvType.setText(item.getFileType());
            tvDateTime.setText(DateTimeUtil.format(item.getDateTime(),"yyyy-MM-dd HH:mm:ss"));
        }else{
            findViewById(R.id.ll_path).setVisibility(View.GONE);
            findViewById(R.id.ll_size).setVisibility(View.VISIBLE);

            tvName.setText(galleryItem.getName());
            tvFilePath.setText(galleryItem.getPath());
            tvDateTime.setText(galleryItem.getTime());
            tvType.setText(galleryItem.getType());
            // Size is computed from the file on disk. Whole kilobytes are taken first, then
            // megabytes from those kilobytes. For example, 3,500,000 bytes gives 3417 KB, then
            // 3.337, shown as "3.34 MB"; 500,000 bytes gives 488 KB and 0.48, so "488 KB". If the
            // file is absent, tvSize keeps its previous text.
            File f=new File(galleryItem.getPath());
            if(f.exists()){
                long size=f.length()/1024;
                float f_size=size;
                f_size/=1024f;
                if(f_size>=1){
                    String mbSize= DecimalFormatUtil.format("0.00",f_size);
                    mbSize+=" "+"MB";
                    tvSize.setText(mbSize);
                }else{
                    tvSize.setText(size+" "+"KB");
                }
            }
        }
    }

    /**
     * Shows a toast and returns false when the current item's file_path is not on disk; selection,
     * edit and upload all gate on this.
     */
    private boolean checkFile() {
        if(!FileUtils.isFileExit(imageDataSource.get(CurrentItemIndex).file_path)){
            ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.file_no_exit));
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the id of the clicked view. The pager images also use this activity as their
     * listener, so a tap on an image reaches here too and matches no branch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_share) {
                showShareSystemDialog();
        } else if (id == R.id.rl_select) {
             // Selection toggles only for files present on disk; the checkbox and the count are
             // redrawn straight after.
             if(checkFile()){
                 boolean status = imageDataSource.get(CurrentItemIndex).isSelected;
                 status = !status;
                 imageDataSource.get(CurrentItemIndex).isSelected=status;
                 iv_select.setImageResource(imageDataSource.get(CurrentItemIndex).isSelected?R.drawable.genie_ic_checkbox_checked:R.drawable.genie_ic_checkbox_uncheck);
                 refreshSelectCount();
             }
        } else if (id == R.id.iv_back || id == R.id.rl_back) {
                finish();
        } else if (id == R.id.iv_play) {
                LogUtil.i("PreviewActivity","play video");
                GridViewItem item=imageDataSource.get(CurrentItemIndex);
                if(item.isMp4) {
                    String image_path = imageDataSource.get(CurrentItemIndex).file_path;
                    Intent intent = new Intent(this, MP4PlayerActivity.class);
                    intent.putExtra("MP4_FILE", image_path);
                    startActivity(intent);
                }else if(item.isVideo){
                    String image_path = imageDataSource.get(CurrentItemIndex).file_path;
                    String thumb_path=imageDataSource.get(CurrentItemIndex).get_thumbnail_path();
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("Extra.Image.Path", image_path);
                    b.putString("Extra.Image.Thumbnail.Path", thumb_path);
                    b.putInt("Extra.Gallery.Item.Id", imageDataSource.get(CurrentItemIndex).getId());
                    intent.putExtras(b);
                    intent.setClass(this, PictureAnalysisActivity.class);
                    startActivity(intent);
                    isEditOpen = true;
                    //预览图，延缓加载
                    bitmapLruCache.removeLruCache(image_path);
                    bitmapLruCache.removeLruCache(thumb_path);
                }
        } else if (id == R.id.iv_edit || id == R.id.rl_edit) {
                // Cloud files are refused before the disk check, because analysis needs a local
                // copy.
                if(imageDataSource.get(CurrentItemIndex).is_cloud_file){
                    ToastHandler.toastMsg_LONG(PreviewActivity.this, "文件必须保存到本地才可分析");
                    return;
                }
               if(checkFile()) {
                   String image_path = imageDataSource.get(CurrentItemIndex).file_path;
                   String thumb_path=imageDataSource.get(CurrentItemIndex).get_thumbnail_path();
                   Intent intent = new Intent();
                   Bundle b = new Bundle();
                   b.putString("Extra.Image.Path", image_path);
                   b.putString("Extra.Image.Thumbnail.Path", thumb_path);
                   b.putInt("Extra.Gallery.Item.Id", imageDataSource.get(CurrentItemIndex).getId());
                   intent.putExtras(b);
                   intent.setClass(this, PictureAnalysisActivity.class);
                   startActivity(intent);
                   isEditOpen = true;
                   //预览图，延缓加载
                   bitmapLruCache.removeLruCache(image_path);
                   bitmapLruCache.removeLruCache(thumb_path);
               }
        } else if (id == R.id.iv_delete || id == R.id.rl_delete) {
                doDelete();
        } else if (id == R.id.rl_upload) {
                doUpload();
        } else if (id == R.id.rl_download) {
                doDownload();
        }
    }

    /**
     * Shares the current file through the system chooser, with the MIME type picked by a
     * case-insensitive "mp4" suffix. FileProvider.getUriForFile throws IllegalArgumentException if
     * the path lies outside the roots configured for that authority.
     */
    private void showShareSystemDialog() {
            String path=imageDataSource.get(CurrentItemIndex).file_path;
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            if(path.toLowerCase().endsWith("mp4")){
                share_intent.setType("video/mp4"); //设置分享内容的类型为 MP4
            }else{
                share_intent.setType("image/*"); //设置分享内容的类型为 Image
            }

            File f = new File(path);
            Uri uri = FileProvider.getUriForFile(PreviewActivity.this, getString(R.string.provider_authorities), f);

            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            share_intent.putExtra(Intent.EXTRA_SUBJECT, "Share");//添加分享内容标题
            share_intent.putExtra(Intent.EXTRA_TEXT,"Share from "+GenieApplication.getContext().getString(R.string.app_name)); //添加分享内容
            // The chooser is started with a new-task flag.
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(Intent.createChooser(share_intent,getTitle()));
    }

    /**
     * Guards run in this order: network, login, an upload in progress, a download in progress. A
     * cloud file is queued at once; a file that also exists locally asks for confirmation first. A
     * false result from Download is reported with the already-downloading message.
     */
    private void doDownload() {
        if(!networkUtility.isNetworkConnected()){
            ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
            return;
        }
        if(!CloudHandler.getInstance().isOnline()){
            unLoginNotify();
            return;
        }
        GridViewItem item=imageDataSource.get(CurrentItemIndex);
        if(item.getIsUploading()){
            ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_download_uploading_notify));
            return;
        }
        if(item.getIsDownloading()){
            ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_downloading));
            return;
        }
        if(item.is_cloud_file) {
            if(IRGalleryHandler.getInstance().Download(item)){
                ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_download_added_ok));
            }else {
                ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_downloading));
            }
        }else {
            LayoutInflater inflater = LayoutInflater.from(PreviewActivity.this);
            // Reuses the delete dialog layout with its cloud checkbox hidden, and fills the
            // #FILENAME# placeholder with the item name.
            View dialog_view = inflater.inflate(R.layout.dialog_delete_view, null);
            TextView msg_view = (TextView) dialog_view.findViewById(R.id.tv_msg);
            CheckBox cb_delete_cloud=(CheckBox)dialog_view.findViewById(R.id.cb_delete_cloud);
            cb_delete_cloud.setVisibility(View.GONE);
            String message = GenieApplication.GetResourceString(R.string.picture_view_download_notify);
            message = message.replace("#FILENAME#", item.name);
            msg_view.setText(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
            builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
            builder.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(IRGalleryHandler.getInstance().Download(item)){
                        ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_download_added_ok));
                    }else {
                        ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_downloading));
                    }
                }
            }).setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), null);
            builder.setView(dialog_view);
            builder.show();
        }
    }
    /**
     * Offers LoginActivity. The label of the login button has its spaces removed, and cancelling
     * does nothing.
     */
    private void unLoginNotify(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
        builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))
                .setMessage(GenieApplication.GetResourceString(R.string.picture_view_unlogin_notify))
                .setPositiveButton(GenieApplication.GetResourceString(R.string.login_login).replace(" ",""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //登录从这里开始
                                Intent intent = new Intent(PreviewActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
    }

    /**
     * Guards the upload in the same order as doDownload, then checks that the file is on disk
     * before the transfer-state checks. A synced item asks for confirmation before uploading
     * again; an unsynced one is queued at once.
     */
    private void doUpload() {
        if(!networkUtility.isNetworkConnected()){
            ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
            return;
        }
        if(!CloudHandler.getInstance().isOnline()){
            unLoginNotify();
            return;
        }
            if(!checkFile()){return;}
            GridViewItem item=imageDataSource.get(CurrentItemIndex);
            if(item.getIsDownloading()){
                ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_upload_downloading_notify));
                return;
            }
            if(item.getIsUploading()){
                ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_uploading));
                return;
            }
           if(item.is_syn){
               LayoutInflater inflater = LayoutInflater.from(PreviewActivity.this);
               View dialog_view = inflater.inflate(R.layout.dialog_delete_view, null);
               TextView msg_view = (TextView) dialog_view.findViewById(R.id.tv_msg);
               CheckBox cb_delete_cloud = (CheckBox) dialog_view.findViewById(R.id.cb_delete_cloud);
               cb_delete_cloud.setVisibility(View.GONE);
               String message = GenieApplication.GetResourceString(R.string.picture_view_upload_notify);
               message = message.replace("#FILENAME#", item.name);
               msg_view.setText(message);
               AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
               builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
               builder.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       if (IRGalleryHandler.getInstance().Upload(item)) {
                           ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_upload_added_ok));
                       } else {
                           ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_uploading));
                       }
                   }
               }).setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), null);
               builder.setView(dialog_view);
               builder.show();
           }else{
               if (IRGalleryHandler.getInstance().Upload(item)) {
                   ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_upload_added_ok));
               } else {
                   ToastHandler.toastMsg_SHORT(PreviewActivity.this, GenieApplication.GetResourceString(R.string.picture_view_uploading));
               }
           }
    }

    /**
     * Asks for confirmation before deleting. The cloud wording is used only when the item is a
     * cloud file and the network is connected.
     */
    private void doDelete() {
        final  GridViewItem delete_item=imageDataSource.get(CurrentItemIndex);
        boolean isNetworkConnected=networkUtility.isNetworkConnected();
        String msg;
        if(delete_item.is_cloud_file &&isNetworkConnected) {
            msg = GenieApplication.GetResourceString(R.string.picture_view_delete_cloud_notify);
        }else{
            msg = GenieApplication.GetResourceString(R.string.picture_view_delete_notify);
        }
        LayoutInflater inflater = LayoutInflater.from(PreviewActivity.this);
        View dialog_view = inflater.inflate(R.layout.dialog_delete_view, null);

        msg = msg.replace("#FILENAME#", delete_item.name);
        TextView msg_view = (TextView) dialog_view.findViewById(R.id.tv_msg);

        final CheckBox cb_delete_cloud=(CheckBox)dialog_view.findViewById(R.id.cb_delete_cloud);
        // The checkbox decides deleteCloudFile. Online with a cloud file, it is hidden but
        // checked, so the cloud copy is deleted. Online with a synced file, it is shown unchecked
        // so the user can opt in. In the other online case it is hidden and unchecked. Offline it
        // is hidden and left in its inflated state.
        if(CloudHandler.getInstance().isOnline()){
            if(delete_item.is_cloud_file){
                cb_delete_cloud.setVisibility(View.GONE);
                cb_delete_cloud.setChecked(true);
            }else if(delete_item.is_syn){
                cb_delete_cloud.setVisibility(View.VISIBLE);
                cb_delete_cloud.setChecked(false);
            }else{
                cb_delete_cloud.setVisibility(View.GONE);
                cb_delete_cloud.setChecked(false);
            }
        }else{
            cb_delete_cloud.setVisibility(View.GONE);
        }
        msg_view.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
        builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
        builder.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox is read at confirm time, so a change made while the dialog is open
                // is respected.
                delete_item.deleteCloudFile=cb_delete_cloud.isChecked();
                // The callbacks may arrive off the main thread, so both outcomes are posted to
                // viewMsgHandler rather than touching views here.
                IRGalleryHandler.getInstance().Delete(delete_item, new CallBackListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        viewMsgHandler.sendEmptyMessage(MSG_LOAD_VIEW);
                    }

                    @Override
                    public void onError(String error) {
                        Message msg = viewMsgHandler.obtainMessage(MSG_ERROR_MESSAGE);
                        msg.obj = error;
                        viewMsgHandler.sendMessage(msg);
                    }
                });
            }
        }).setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), null);
        builder.setView(dialog_view);
        builder.show();
    }

    /**
     * A type other than "LOCAL" or "SEARCH" leaves imageDataSource as it was.
     */
    private void refreshDataSource() {
        switch (type){
            case "LOCAL":
                imageDataSource = IRGalleryHandler.getInstance().getGridItemList();
                break;
            case "SEARCH":
                imageDataSource = IRGalleryHandler.getInstance().getSearchGridItemList();
                break;
        }
        // With no items, the buttons are hidden and finish is requested. Control still returns to
        // the caller, which keeps running its own steps.
        if(imageDataSource.size()==0){
            findViewById(R.id.rl_share).setVisibility(View.GONE);
            findViewById(R.id.rl_upload).setVisibility(View.GONE);
            findViewById(R.id.rl_edit).setVisibility(View.GONE);
            findViewById(R.id.rl_delete).setVisibility(View.GONE);
            finish();
        }
    }
    /**
     * Passes touch events straight to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /**
     * Pager adapter with one page per item, each page a GestureImageView fed from the shared
     * bitmap cache.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<GridViewItem> dataSource = new ArrayList<GridViewItem>();
        private LayoutInflater inflater;
        private BitmapLruCache bitmapLruCache;
        private boolean isRefresh = false;
        private View.OnClickListener onClickListener;

        /**
         * Copies the item references into its own list. The cache is unwrapped from its
         * WeakReference at once and then held as a strong field for the adapter's lifetime.
         */
        ImagePagerAdapter(List<GridViewItem> imageDataSource, View.OnClickListener clickListener,WeakReference<BitmapLruCache> bitmapLruCache) {
            for(int i=0;i<imageDataSource.size();i++){
                dataSource.add(imageDataSource.get(i));
            }
            inflater = getLayoutInflater();
            this.onClickListener=clickListener;
            this.bitmapLruCache=bitmapLruCache.get();

        }

       /**
        * Drops the inflater and the click listener; it is called from onDestroy before the cache
        * itself is released.
        */
       public void release(){
            inflater=null;
            onClickListener=null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (dataSource == null)
                return 0;
            return dataSource.size();
        }

        /**
         * Cloud items, videos and MP4s show their thumbnail; local pictures show the full file.
         * The starting and minimum scale fit the bitmap to the screen width, for example 1080 /
         * 360 gives 3.0. When loadImage returns null, the layout is returned without being added
         * to the container.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {//把view放入viewGroup中，并返回（设置contentView）
            final View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);
            imageView.setStartingScale(1.5f);
            imageView.setOnClickListener(onClickListener);
            String image_path=dataSource.get(position).get_thumbnail_path();
            if(dataSource.get(position).is_cloud_file||dataSource.get(position).isVideo||dataSource.get(position).isMp4){
                image_path=dataSource.get(position).get_thumbnail_path();
            }else{
                image_path=dataSource.get(position).file_path;
            }
            WeakReference<Bitmap> tmp=   bitmapLruCache.loadImage(image_path);
            if(tmp != null ){
               float scale= (float) Global.widthPixels / tmp.get().getWidth();
                imageView.setStartingScale(scale);
                imageView.setMinScale(scale);
                imageView.setImageBitmap(tmp.get());
                imageView.setTag(image_path);
                // The page is inserted at index 0 of the container.
                view.addView(imageLayout, 0);
            }
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key object only when both are the same view.
            return view.equals(object);
        }

        /**
         * After refresh, only the first getItemPosition call reports POSITION_NONE, because the
         * flag is reset on that call; later calls fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if (isRefresh) {
                isRefresh = false;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Empty override of the View-typed finishUpdate.
         */
        @Override
        public void finishUpdate(View container) {
        }
        /**
         * Sets the one-shot refresh flag before notifying the pager, so the next getItemPosition
         * query reports that page as gone.
         */
        public void refresh() {
            this.isRefresh = true;
            notifyDataSetChanged();
        }
    }

}
