/*
 * Shows the local picture gallery as a sticky-header grid built from the lists IRGalleryHandler
 * holds. The user can open a picture, or long-press into a select mode where single items and
 * whole groups are ticked for delete, upload, download or share. The bottom bar's buttons are
 * shown or hidden from the selection's sync and cloud flags and from CloudHandler's online state.
 * Long work runs elsewhere: IRGalleryHandler deletes with progress reported through a listener,
 * and a background thread toggles cloud-file display. Both post numbered messages to msgHandler,
 * whose codes onHandleMessage turns into dialog updates and grid rebuilds. The activity registers
 * with CloudHandler in onCreate and unregisters in onDestroy under the same class-name key.
 */
package com.ixbeza.genie.intl.view.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.NativeImageLoader;
import com.ixbeza.util.ToastHandler;
import com.ixbeza.widget.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.net.NetworkUtility;

import irs.Business.Global;
import irs.Cloud.CallBackProgressListener;
import irs.Cloud.CloudHandler;
import irs.Cloud.UserHandler;
import irs.DataBase.DataBaseHelper;
import irs.IRGallery.GridViewAdapter;
import irs.IRGallery.GridViewGroupItem;
import irs.IRGallery.GridViewHeaderHolder;
import irs.IRGallery.GridViewItem;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.LoginActivity;
import irs.TinView.R;
import irs.TinView.ShareActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppBaseActivity {

    private StickyGridHeadersGridView mGridView;

    private GridViewAdapter mAdapter;

    private View rl_user;
    private View ll_syn_notify;
    private ImageView iv_portrait;
    private ImageView iv_user;
    private View rl_header;
    private View rl_select_view;
    private TextView tv_UserName;
    private ProgressBar pb_waiter;
    /**
     * Replaced by the handler's list each time showGridView runs; item taps and long presses index
     * into it by grid position.
     */
    private List<GridViewItem> mGridList = new ArrayList<>();
    private List<GridViewGroupItem> mGridGroupList = new ArrayList<>();
    /**
     * Static, so select mode outlives this instance; showGridView restores the selection bar when
     * it finds the flag still set.
     */
    private static boolean selectModeEnabled = false;
    private ImageView iv_select,iv_cloud,iv_offline;
    /**
     * Tracks whether every item is selected; showSelectCountView recomputes it and the select-all
     * icon flips it.
     */
    private boolean  all_select;
    /**
     * Grid position of the last tapped item, read by openPictureViewActivity as the index to
     * preview.
     */
    private  int currentIndex=0;
    /**
     * Makes onResume set the column count and build the grid only on the first resume.
     */
    private  boolean isFirstLoad=true;
    private TextView tv_select;
    private View  rl_delete,rl_share, rl_cloud,rl_select_view_download,rl_select_view_upload,rl_syn,rl_report;
    /**
     * Delete progress dialog, kept so message 1 can dismiss it when deletion ends.
     */
    private Dialog dialog;
    /**
     * Static guard so a second tap on the cloud button starts no new toggle thread while one is
     * still running.
     */
    private static boolean isSynCloudRunning = false;
    private NetworkUtility networkUtility = new NetworkUtility(this);

    /**
     * Rebuilds the adapter from IRGalleryHandler's current lists and reattaches all three grid
     * listeners; called on the first resume, on a flagged refresh and from messages 1 and 2002.
     */
    private void showGridView(){

        mGridList=IRGalleryHandler.getInstance().getGridItemList();
        mGridGroupList=IRGalleryHandler.getInstance().getGridGroupList();

        mAdapter=new GridViewAdapter(GalleryActivity.this,mGridGroupList, mGridList);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener((parent, clickedView, currentIndex, id) -> {
            // Taps are ignored with a toast while cloud sync runs; the long-press handler applies
            // the same guard.
            if (CloudHandler.getInstance().isCloudSynRunning) {
                ToastHandler.toastMsg_SHORT(context, GenieApplication.GetResourceString(R.string.refresh_doing));
                return;
            }

            // The lambda parameter shadows the field, so it is copied to the field for
            // openPictureViewActivity to read.
            GalleryActivity.this.currentIndex = currentIndex;
            // In select mode a tap toggles the item and refreshes the count bar instead of opening
            // the preview.
            if (selectModeEnabled) {
                GridViewItem item = mGridList.get(currentIndex);
                item.setSelected(!item.isSelected);
                mAdapter.notifyDataSetChanged();
                showSelectCountView();
            } else {
                openPictureViewActivity();
            }
        });

        mGridView.setOnHeaderClickListener((parent, clickedView, id) -> {
            if (selectModeEnabled) {
                // The header's view holder carries the group title; the first group whose title
                // matches, ignoring case, has its all-selected state flipped.
                GridViewHeaderHolder gvh = (GridViewHeaderHolder) clickedView.getTag();
                for (int i = 0; i < mGridGroupList.size(); i++) {
                    if (mGridGroupList.get(i).getTitle().equalsIgnoreCase(gvh.getTitle())) {
                        boolean isAllSelected = mGridGroupList.get(i).getIsAllSelected();
                        mGridGroupList.get(i).setAllSelected(!isAllSelected);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                showSelectCountView();
            }
        });

        mGridView.setOnItemLongClickListener((parent, clickedView, position, id) -> {

            if (CloudHandler.getInstance().isCloudSynRunning){
                ToastHandler.toastMsg_SHORT(context, GenieApplication.GetResourceString(R.string.refresh_doing));
                return true;
            }

            // Returning true consumes the long press, so an already active select mode is left
            // unchanged and no item click follows.
            if(selectModeEnabled)
                return true;
            selectModeEnabled=true;

            // The pressed item starts out selected, so the count bar reads at least 1 on entry.
            mGridList.get(position).isSelected = true;
            // Every group is told select mode is on, matching cancelSelectMode, which turns it off
            // for each group.
            for (int i = 0; i < mGridGroupList.size(); i++) {
                mGridGroupList.get(i).setSelectModeEnabled(selectModeEnabled);
            }
            mAdapter.notifyDataSetChanged();
            rl_header.setVisibility(View.GONE);
            rl_select_view.setVisibility(View.VISIBLE);

            showSelectCountView();
            return true;
        });

        // Because selectModeEnabled is static, a rebuilt grid can start in select mode; the
        // selection bar and count are restored to match.
        if(selectModeEnabled){
            rl_header.setVisibility(View.GONE);
            rl_select_view.setVisibility(View.VISIBLE);
            showSelectCountView();
        }

    }

    private void openPictureViewActivity(){

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Extras tell the preview which position to open, that it views local files, and whether
        // it opens in select or view mode.
        bundle.putInt("Extra.IMAGE.INDEX", currentIndex);
        bundle.putString("Extra.IMAGE.Type", "LOCAL");
        if(selectModeEnabled)
            bundle.putString("Extra.IMAGE.ViewMode", "SELECT");
        else
            bundle.putString("Extra.IMAGE.ViewMode", "VIEW");

        intent.putExtras(bundle);
        intent.setClass(this, PreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Recomputes the selection count, the select-all state and which bottom actions fit the
     * selection. With 12 items and 12 selected, all_select becomes true and the checked icon
     * shows; with an empty grid, 0 equals 0 and the checked icon also shows.
     */
    private void showSelectCountView(){
        int count=mAdapter.getSelectCount();
        tv_select.setText(count+"");
        if(count==mGridList.size())
            all_select=true;
        else
            all_select=false;
        iv_select.setImageResource(all_select?R.drawable.genie_ic_checkbox_checked:R.drawable.genie_ic_checkbox_uncheck);

        // Online, report, delete, download and upload appear only when something is selected, and
        // are then narrowed by the item flags below.
        if (CloudHandler.getInstance().isOnline()) {
            if (count<=0) {
                rl_report.setVisibility(View.GONE);
                rl_delete.setVisibility(View.GONE);
                rl_select_view_download.setVisibility(View.GONE);
                rl_select_view_upload.setVisibility(View.GONE);
                findViewById(R.id.rl_report).setVisibility(View.GONE);
            } else {
                rl_delete.setVisibility(View.VISIBLE);
                rl_select_view_upload.setVisibility(View.VISIBLE);
                rl_select_view_download.setVisibility(View.VISIBLE);
                rl_report.setVisibility(View.VISIBLE);

                List<GridViewItem> items = mAdapter.getSelectItems();
                for (int i = 0; i < items.size(); i++) {
                    // An item that is neither synced nor a cloud file exists only locally, so one
                    // such item hides download and report for the whole selection.
                    if (!items.get(i).is_syn&&!items.get(i).is_cloud_file) {
                        rl_report.setVisibility(View.GONE);
                        rl_select_view_download.setVisibility(View.GONE);
                        break;
                    }
                }

                for (int i = 0; i < items.size(); i++)
                {
                    // A single cloud file in the selection is enough to hide upload.
                    if (items.get(i).is_cloud_file) {
                        rl_select_view_upload.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        } else {
            // Offline, only delete can remain, and only when the count is above zero.
            rl_report.setVisibility(View.GONE);
            rl_select_view_upload.setVisibility(View.GONE);
            rl_select_view_download.setVisibility(View.GONE);
            findViewById(R.id.rl_report).setVisibility(View.GONE);

            if (count <= 0) {
                rl_delete.setVisibility(View.GONE);
            } else {
                rl_delete.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Turns select mode off for every group and swaps the selection bar back to the header; called
     * on cancel, on the back key, from message 1 and after queueing uploads or downloads.
     */
    public void cancelSelectMode() {
        selectModeEnabled=false;
        for(int i=0;i<mGridGroupList.size();i++){
            mGridGroupList.get(i).setSelectModeEnabled(selectModeEnabled);
        }
        mAdapter.notifyDataSetChanged();
        rl_header.setVisibility(View.VISIBLE);
        rl_select_view.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        rl_report=findViewById(R.id.rl_report);
        rl_syn=findViewById(R.id.rl_syn);
        // The sync button, cloud toggle and sync notice start hidden, though rl_syn still gets a
        // click listener below.
        rl_syn.setVisibility(View.GONE);
        iv_offline = (ImageView) findViewById(R.id.iv_offline);
        iv_offline.setOnClickListener(this);


        rl_user = findViewById(R.id.rl_user);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_cancel_select).setOnClickListener(this);
        rl_cloud = findViewById(R.id.rl_cloud);
        rl_cloud.setOnClickListener(this);
        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        rl_cloud.setVisibility(View.GONE);

        ll_syn_notify = findViewById(R.id.ll_syn_notify);
        ll_syn_notify.setVisibility(View.GONE);
        pb_waiter = (ProgressBar) findViewById(R.id.pb_waiter);

        iv_user = (ImageView) findViewById(R.id.iv_user);

        //底部菜单栏
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        rl_delete = findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);

        rl_share = findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);

        rl_select_view_upload = findViewById(R.id.rl_select_view_upload);
        rl_select_view_upload.setOnClickListener(this);

        rl_select_view_download = findViewById(R.id.rl_select_view_download);
        rl_select_view_download.setOnClickListener(this);

        findViewById(R.id.rl_user).setOnClickListener(this);

        rl_select_view=findViewById(R.id.rl_select_view);
        rl_select_view.setVisibility(View.GONE);

        rl_header=findViewById(R.id.rl_header);
        rl_header.setVisibility(View.VISIBLE);

        mGridView=(StickyGridHeadersGridView) findViewById(R.id.grid_local);
        // Flags the database to load data; this happens before onResume first builds the grid.
        DataBaseHelper.getInstance().setNeedLoadData(true);
        // Registers msgHandler with CloudHandler under the local class name; onDestroy unregisters
        // with the same key, so both calls must use the same name.
        CloudHandler.getInstance().register(getLocalClassName(), msgHandler);

        findViewById(R.id.rl_search).setOnClickListener(this);
        findViewById(R.id.rl_syn).setOnClickListener(this);
        findViewById(R.id.rl_report).setOnClickListener(this);
        // 3: resume a pending delete task, if any
        msgHandler.sendEmptyMessageDelayed(3, 100);
    }


    @Override
    public void onResume() {
        super.onResume();

        if(isFirstLoad){
            // Columns are the screen width divided by the item width, using the height in
            // landscape; for example 1080 px over 200 px items gives 5 columns by integer
            // division. The default of 5 stays for any other orientation.
            int itemWidth= context.getResources().getDimensionPixelSize(R.dimen.gallery_item_width);
            int columns=5;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
               columns=Global.heightPixels/itemWidth;
            }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                columns=Global.widthPixels/itemWidth;
            }

            mGridView.setNumColumns(columns);
            showGridView();
            isFirstLoad=false;
        }else{
            // Later resumes rebuild the grid only when no cloud sync runs and IRGalleryHandler
            // asks for a refresh; during a sync the notice is shown if online.
            if (!CloudHandler.getInstance().isCloudSynRunning) {
                if (IRGalleryHandler.getInstance().getIsNeedRefresh()) {
                    showGridView();
                }
            } else {
                if (CloudHandler.getInstance().isOnline()) {
                    ll_syn_notify.setVisibility(View.VISIBLE);
                }
            }

            // Select mode can survive a trip to the preview, so the adapter and count bar are
            // refreshed.
            if (selectModeEnabled) {
                mAdapter.notifyDataSetChanged();
                showSelectCountView();
            }
        }

        // Runs on every resume after both branches, leaving the sync notice, offline icon and user
        // row hidden.
        ll_syn_notify.setVisibility(View.GONE);
        iv_offline.setVisibility(View.GONE);
        rl_user.setVisibility(View.GONE);

    }


    /**
     * Dispatches by view id. Sync, share, cloud toggle, upload and download first check the
     * network and stop with a toast when it is down; delete, search, back and cancel do not.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.rl_syn) {
            if (!networkUtility.isNetworkConnected()) {
                ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
                return;
            }
            ll_syn_notify.setVisibility(View.VISIBLE);

            // The notice stays visible until message 0, 1 or 2002 hides it.
            CloudHandler.getInstance().synData();

        } else if (i == R.id.rl_share) {
            if (!networkUtility.isNetworkConnected()) {
                ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
                return;
            }
            Intent _intent = new Intent(this, ShareActivity.class);
            startActivity(_intent);

        } else if (i == R.id.iv_offline) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);


        } else if (i == R.id.rl_search) {
            startActivity(new Intent(this, SearchActivity.class));

        } else if (i == R.id.iv_select) {
            // Flips the select-all state and applies it to every group; the null check skips the
            // group update before the grid is first built, though all_select is still flipped.
            all_select = !all_select;

            if (mAdapter != null) {
                for (int j = 0; j < mGridGroupList.size(); j++) {
                    mGridGroupList.get(j).setAllSelected(all_select);
                }
                mAdapter.notifyDataSetChanged();

                showSelectCountView();
            }

        } else if (i == R.id.rl_cloud) {
            if (!networkUtility.isNetworkConnected()) {
                ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
                return;
            }

            if (!isSynCloudRunning) {
                isSynCloudRunning = true;
                // The toggle runs off the main thread and reports back only through message 1,
                // which rebuilds the grid; the static flag is cleared before the message is
                // posted.
                new Thread(() -> {

                    boolean isShowdCloudFile = IRGalleryHandler.getInstance().getShowCloudFile();
                    IRGalleryHandler.getInstance().setShowCloudFile(!isShowdCloudFile);

                    isSynCloudRunning = false;
                    msgHandler.sendEmptyMessage(1);

                }).start();
            }

        } else if (i == R.id.rl_select_view_upload) {
            if (!networkUtility.isNetworkConnected()) {
                ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
                return;
            }

            doUpload();

        } else if (i == R.id.rl_select_view_download) {
            if (!networkUtility.isNetworkConnected()) {
                ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
                return;
            }

            doDownload();

        } else if (i == R.id.rl_delete) {
            doDelete();

        } else if (i == R.id.rl_back) {
            finish();

        } else if (i == R.id.rl_cancel_select) {
            cancelSelectMode();

        }
    }

    //delete begin
    private void doDelete(){
        // Asks for confirmation and then starts IRGalleryHandler's delete task for the selection;
        // an empty selection returns at once.
        List<GridViewItem > items =mAdapter.getSelectItems();
        final int count=items.size();
        if(count==0)
            return;

        // withSelectOne becomes true when any item is synced or a cloud file; allCloudFile stays
        // true only if every item is a cloud file.
        boolean withSelectOne=false;
        boolean allCloudFile=true;
        for (int i=0;i<items.size();i++) {
            if (items.get(i).is_syn || items.get(i).is_cloud_file) {
                withSelectOne = true;
            }

            if (!items.get(i).is_cloud_file) {
                allCloudFile = false;
            }
        }

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View deleteView= LayoutInflater.from(this).inflate(R.layout.dialog_delete_view,null);
        TextView tv_msg=(TextView)deleteView.findViewById(R.id.tv_msg);
        final CheckBox cb_delete_cloud=(CheckBox)deleteView.findViewById(R.id.cb_delete_cloud);

        // The checkbox decides whether deletion reaches the cloud: an all-cloud selection forces
        // it checked and hides it, a selection with synced or cloud items lets the user choose,
        // and offline or purely local selections hide it.
        if(CloudHandler.getInstance().isOnline()){
            if(allCloudFile){
                cb_delete_cloud.setVisibility(View.GONE);
                cb_delete_cloud.setChecked(true);
            }else if(withSelectOne){
                cb_delete_cloud.setVisibility(View.VISIBLE);
            }else {
                cb_delete_cloud.setVisibility(View.GONE);
            }
        }else {
            cb_delete_cloud.setVisibility(View.GONE);
        }
        // The message's '#' is replaced with the count, so 3 selected items put 3 there.
        tv_msg.setText(GenieApplication.GetResourceString(R.string.gallery_delete_notify).replace("#",count+""));

        builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
        builder.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is read again on confirm, and each item gets the checkbox value
                // before being handed to Delete with the progress listener.
                List<GridViewItem > items =mAdapter.getSelectItems();
                for(int i=0;i<items.size();i++){
                    items.get(i).deleteCloudFile=cb_delete_cloud.isChecked();
                }
                // The progress dialog opens only when Delete returns true.
                if(IRGalleryHandler.getInstance().Delete(items,callBackProgressListener))
                    showDeleteProgressDialog();
            }
        });
        builder.setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel),null);
        builder.setView(deleteView);
        builder.show();

    }

    /**
     * Shows a non-cancelable progress dialog seeded with the task's current totals, only while
     * IRGalleryHandler reports a delete task; message 3 also uses it to reattach to a task started
     * earlier.
     */
    private void showDeleteProgressDialog(){
        if(IRGalleryHandler.getInstance().getDeleteTaskStatus()){
            View view= LayoutInflater.from(context).inflate(R.layout.dialog_gallery_delete_view, null);
            viewHolder.initViewHolder(view);
            viewHolder.totalSize=IRGalleryHandler.getInstance().getTotalSize();
            viewHolder.currentSize=IRGalleryHandler.getInstance().getCurrentIndex();
            viewHolder.refresh();

            dialog=new Dialog(context, R.style.share_dialog);
            // Not cancelable, so it closes only through its button or message 1.
            dialog.setCancelable(false);
            dialog.setContentView(view);

            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id=v.getId();
                        // Any click here closes the dialog; only the cancel button also cancels
                        // the delete task.
                        if(id==R.id.share_cancel_btn){
                        IRGalleryHandler.getInstance().CancelDelete();
                    }
                    dialog.dismiss();
                }
            };

            view.findViewById(R.id.share_cancel_btn).setOnClickListener(listener);

            dialog.show();

        }
    }

    /**
     * One holder is reused by every progress dialog; refresh does nothing until initViewHolder has
     * bound its views.
     */
    private ProgressDialogViewHolder viewHolder=new ProgressDialogViewHolder();
    /**
     * Called by the delete task; it only stores numbers and posts messages 1 and 2, so view
     * updates happen in onHandleMessage.
     */
    private CallBackProgressListener callBackProgressListener=new CallBackProgressListener() {
        @Override
        public void onSuccess(Object o) {
            msgHandler.sendEmptyMessage(1);

        }

        @Override
        public void onProgress(int current) {
            // Totals are read from IRGalleryHandler's counters.
            viewHolder.totalSize=IRGalleryHandler.getInstance().getTotalSize();
            viewHolder.currentSize=IRGalleryHandler.getInstance().getCurrentIndex();
            msgHandler.sendEmptyMessage(2);

        }
    };

    private class ProgressDialogViewHolder {
        private TextView tv_size;
        private TextView tv_progress;
        private ProgressBar pbProgress;

        protected long totalSize;
        protected long currentSize;
        protected float progress;

        public void initViewHolder(View view) {
            tv_size=(TextView)view.findViewById(R.id.tv_size);
            tv_progress=(TextView)view.findViewById(R.id.tv_progress);
            pbProgress=(ProgressBar)view.findViewById(R.id.pb_progress);
        }


        /**
         * Shows the total and a 1-based current item; totalSize 10 and currentSize 4 show 5 and a
         * bar at (5*100)/10 = 50 percent. The arithmetic is done in long before the cast to int.
         */
        private void refresh() {
            if(tv_size==null||tv_progress==null||pbProgress==null)
                return;
            tv_size.setText(""+totalSize);
            tv_progress.setText(""+(currentSize+1));
            pbProgress.setProgress((int)(((currentSize+1)*100)/totalSize));
        }

    }

    //delete end


    //download
    private void doDownload(){
        // Confirms and queues a download for each selected item, with an overwrite warning for
        // local files when any item is synced, then leaves select mode.
        List<GridViewItem > items =mAdapter.getSelectItems();
        boolean overWrite=false;
        for(int i=0;i<items.size();i++)
        {
            if(items.get(i).is_syn) {
                overWrite = true;
                break;
            }
        }

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View config= LayoutInflater.from(this).inflate(R.layout.dialog_delete_view,null);
        TextView tv_msg=(TextView)config.findViewById(R.id.tv_msg);
        CheckBox cb_delete_cloud=(CheckBox)config.findViewById(R.id.cb_delete_cloud);
        cb_delete_cloud.setVisibility(View.GONE);
        if(overWrite)
            tv_msg.setText("下载将覆盖本地已经存在的同名文件,是否继续?");
        else
            tv_msg.setText("确定下载所选的" +items.size()+"个文件到本地?");


        builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
        builder.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is read again on confirm; each item is queued with Download and a
                // toast reports it.
                List<GridViewItem > items =mAdapter.getSelectItems();
                for(int i=0;i<items.size();i++)
                    IRGalleryHandler.getInstance().Download(items.get(i));
                ToastHandler.toastMsg_SHORT(GalleryActivity.this,"已经添加至下载列表");
                cancelSelectMode();
            }
        });
        builder.setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel),null);
        builder.setView(config);
        builder.show();
    }



    //Upload
    private void doUpload(){
        // Confirms and queues uploads for the selection after dropping missing local files, then
        // leaves select mode; when no file is left, no dialog is shown.
        List<GridViewItem > items =mAdapter.getSelectItems();

        boolean overWrite=false;
        //Remove non-exist files from the end of the list until a synced file is found
        for(int i=items.size()-1;i>=0;i--)
        {
            // Walking from the end, each missing file is removed until the first existing synced
            // file sets the overwrite warning and stops the walk. For [A synced, B missing, C
            // unsynced], C is kept, B is removed, and the walk stops at A with overWrite true.
            // Items before the stop are not checked.
            if(!FileUtils.isFileExit(items.get(i).file_path))
                items.remove(i);
            else if(items.get(i).is_syn) {
                overWrite=true;
                break;
            }
        }

        if(items.size()==0)
            return;

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View config= LayoutInflater.from(this).inflate(R.layout.dialog_delete_view,null);
        TextView tv_msg=(TextView)config.findViewById(R.id.tv_msg);
        CheckBox cb_delete_cloud=(CheckBox)config.findViewById(R.id.cb_delete_cloud);
        cb_delete_cloud.setVisibility(View.GONE);
        if(overWrite)
            tv_msg.setText("上传将覆盖云端已经存在的同名文件,是否继续?");
        else
            tv_msg.setText("确定上传所选的" +items.size()+"个文件到云端?");

        builder.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
        builder.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm handler queries the adapter again and queues Upload for each item it
                // returns.
                List<GridViewItem > items =mAdapter.getSelectItems();
                for(int i=0;i<items.size();i++){
                    IRGalleryHandler.getInstance().Upload(items.get(i));
                }
                ToastHandler.toastMsg_SHORT(GalleryActivity.this,"已经添加至上传列表");
                cancelSelectMode();
            }
        });
        builder.setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel),null);
        builder.setView(config);
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode, back only leaves select mode and is consumed; otherwise the activity
        // finishes and the key still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(selectModeEnabled){
                cancelSelectMode();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same class-name key used in onCreate and releases the shared native
        // image loader.
        CloudHandler.getInstance().unRegister(getLocalClassName());
        NativeImageLoader.getInstance().release();

        List<GridViewItem> emptyGridList = new ArrayList<>();
        List<GridViewGroupItem> emptyGroupList = new ArrayList<>();
        // An adapter over empty lists replaces the real one before release, so the grid no longer
        // shows the old data when the adapter is released.
        mAdapter = new GridViewAdapter(GalleryActivity.this,emptyGroupList, emptyGridList);
        mGridView.setAdapter(mAdapter);

        mAdapter.release();
        iv_user = null;
        mGridView = null;
        mAdapter = null;

        super.onDestroy();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Codes 1 and 2 are posted by the delete listener and the cloud toggle thread, and 3 by
        // onCreate; the other codes are not posted in this class.
        switch (msg.what) {
            case 0:
                ll_syn_notify.setVisibility(View.GONE);
                ToastHandler.toastClear();
                break;

            // delete finished or cloud file display toggled
            case 1:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Closes the progress dialog, leaves select mode, hides the sync notice and
                // rebuilds the grid from the handler's lists.
                cancelSelectMode();
                ll_syn_notify.setVisibility(View.GONE);
                mGridList = IRGalleryHandler.getInstance().getGridItemList();
                mGridGroupList = IRGalleryHandler.getInstance().getGridGroupList();
                showGridView();
                ToastHandler.toastClear();
                break;

            // delete progress
            case 2:
                if (viewHolder != null) {
                    viewHolder.refresh();
                }
                break;

            case 3:
                if (IRGalleryHandler.getInstance().getDeleteTaskStatus()) {
                    // Reattaches this activity's listener so progress of an already running delete
                    // task reaches the new dialog.
                    IRGalleryHandler.getInstance().setCallBackProgressListener(callBackProgressListener);
                    showDeleteProgressDialog();
                }
                break;

            // portrait loaded
            case 2001:
                // The portrait is fetched through a new UserHandler; a null bitmap leaves the
                // current image in place.
                Bitmap bitmap = new UserHandler().getPortrait();
                if (bitmap != null) {
                    iv_user.setImageBitmap(bitmap);
                }
                break;

            case 2002:
                // Releases the native image loader, then hides the sync notice and rebuilds the
                // grid.
                NativeImageLoader.getInstance().release();
                ll_syn_notify.setVisibility(View.GONE);
                showGridView();
                break;
        }
    }
}
