/*
 * Gallery search screen: the user enters text, typed or filled in from a QR scan, plus start and
 * stop dates, and IRGalleryHandler.Search returns matching items shown in a grid with sticky group
 * headers. A tap on an item either toggles its selection in select mode or opens PreviewActivity
 * at that position; when the screen resumes after a preview, the group list is re-read and the
 * grid rebuilt. A Handler built when the activity is constructed shows the soft keyboard and
 * drives the delete progress dialog through three message codes. setSelectModeEnabled swaps the
 * selection bar with the title and date bars, and the back key leaves select mode before it closes
 * the screen.
 */
package com.ixbeza.genie.intl.view.gallery;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.ToastHandler;
import com.ixbeza.widget.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.hjq.permissions.XXPermissions;

import irs.Business.Global;
import irs.IRGallery.GridViewAdapter;
import irs.IRGallery.GridViewGroupItem;
import irs.IRGallery.GridViewHeaderHolder;
import irs.IRGallery.GridViewItem;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.R;
import irs.TinView.ScanQRActivity;
import irs.TinView.ScanQRResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchActivity extends AppBaseActivity implements DatePickerDialog.OnDateSetListener{
    /**
     * One date picker is shared by both date fields; these tags are passed to show and read back
     * in onDateSet to decide which field gets the picked date.
     */
    private static final String DATE_PICKER_START = "date-picker-start";
    private static final String DATE_PICKER_STOP = "date-picker-stop";
    private StickyGridHeadersGridView   mGridView;
    private GridViewAdapter             mAdapter;
    /**
     * Both lists are replaced wholesale on each search; the adapter and the click listeners index
     * into whatever they hold at the time.
     */
    private List<GridViewItem>          mGridList = new ArrayList<>();
    private List<GridViewGroupItem>     mGridGroupList = new ArrayList<>();

    /**
     * Switches item taps from opening a preview to toggling selection; header taps do nothing
     * unless it is true.
     */
    private boolean selectModeEnabled = false;
    private static final int MSG_SHOW_KEYBOARD    = 0;
    private static final int MSG_REFRESH_DELETE_PROGRESS    = 1;
    private static final int MSG_REFRESH_DELETE_COMPLETE    = 2;
    private View rl_delete;
    private View rl_share;
    /**
     * Grid position of the last tapped item, passed to PreviewActivity as the image index.
     */
    private int currentIndex = 0;
    private Context context;
    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    private View rl_date_time;
    private EditText et_search;
    private EditText et_start_date;
    private EditText et_stop_date;
    private View rl_title;

    private ProgressDialog delete_pDialog;
    private boolean delete_work_enabled = false;
    private View rl_select_view;
    private TextView tv_select;
    /**
     * Flipped on every tap of the select-all icon and then applied to every group.
     */
    private boolean all_select;
    private ImageView iv_select;
    /**
     * Marks that a preview was launched, so onResume rebuilds the grid once on return and then
     * clears it.
     */
    private boolean isPictureViewOpened = false;
    private ScanQRResultListener scanQRResultListener = new ScanQRResultListener() {
        @Override
        public void onResultCallBack(String str) {
            et_search.setText(str);
            // Selecting the scanned text lets the next keystroke replace it.
            et_search.selectAll();
        }
    };
    private Handler msgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case MSG_SHOW_KEYBOARD: {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_search, 0);
                    break;
                }
                case MSG_REFRESH_DELETE_PROGRESS: {
                    // Expects msg.obj to hold an Integer; any other type makes this cast throw.
                    int progress = (Integer) msg.obj;
                    if (delete_pDialog != null) {
                        delete_pDialog.setProgress(progress);
                    }
                    break;
                }
                case MSG_REFRESH_DELETE_COMPLETE: {
                    if (delete_pDialog != null) {
                        delete_pDialog.cancel();
                    }
                    // Leaving select mode after a delete brings back the title and date bars.
                    setSelectModeEnabled(false);
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        rl_delete = findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        rl_share  = findViewById(R.id.rl_share);
        rl_delete.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        iv_select = findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
        rl_date_time = findViewById(R.id.rl_date_time);
        rl_title = findViewById(R.id.rl_title);
        rl_select_view = findViewById(R.id.rl_select_view);
        rl_select_view.setVisibility(View.GONE);
        tv_select = (TextView) findViewById(R.id.tv_select);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        et_start_date = findViewById(R.id.et_start_date);
        et_stop_date = findViewById(R.id.et_stop_date);
        et_start_date.setOnClickListener(this);
        et_stop_date.setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        et_search.setOnEditorActionListener((v,actionId,event)->{
            // The keyboard search action runs the same search as the search button; other actions
            // return false so the field handles them normally.
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKey();
                doSearch();
                return true;
            }
            return false;
        });
        et_search.setVisibility(View.VISIBLE);
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),false);
        datePickerDialog.setYearRange(1985, 2028);
        datePickerDialog.setCloseOnSingleTapDay(false);
        Date date = new Date();
        String dateStr = formatDate(date);
        // Both dates default to today in the yyyy-MM-dd form that onDateSet also writes.
        et_start_date.setText(dateStr);
        et_stop_date.setText(dateStr);
        // Kept for building the PreviewActivity intent and the progress dialog.
        context = SearchActivity.this;
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.grid_images);
        msgHandler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 100);
        findViewById(R.id.rl_back).setOnClickListener(this);
    }
    /**
     * Formats in the default time zone with four-digit years and two-digit, zero-padded months and
     * days.
     */
    private String formatDate(Date currentDate){
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        return formate.format(currentDate);
    }

    private void doSearch(){
        // Dates and search text go to Search as raw strings; the group list is read from the
        // handler after Search returns, and both lists replace the old results before the grid is
        // rebuilt.
        mGridList = IRGalleryHandler.getInstance().Search(et_start_date.getText().toString(),et_stop_date.getText().toString(),et_search.getText().toString());
        mGridGroupList = IRGalleryHandler.getInstance().getSearchGridGroupList();
        showGridView();
    }

    /**
     * The select-all icon shows checked only when the selected count equals the adapter's count,
     * so an empty result of 0 items also shows it checked; delete and share are hidden whenever
     * nothing is selected.
     */
    private void showSelectCountView() {
        int selectCount = 0;
        if (mAdapter != null) {
            selectCount = mAdapter.getSelectCount();
            if(mAdapter.getCount() == mAdapter.getSelectCount()){
                iv_select.setImageResource(R.drawable.genie_ic_checkbox_checked);
            }else{
                iv_select.setImageResource(R.drawable.genie_ic_checkbox_uncheck);
            }
            tv_select.setText("" + mAdapter.getSelectCount());
        }else{
            tv_select.setText("0");
        }

        if(selectCount<=0) {
            rl_delete.setVisibility(View.GONE);
            rl_share.setVisibility(View.GONE);
        }else{
            rl_delete.setVisibility(View.VISIBLE);
            rl_share.setVisibility(View.VISIBLE);
        }
    }

    private void showGridView(){
        // A new adapter is built on every call, so the listeners below are set again each time.
        mAdapter = new GridViewAdapter(this, mGridGroupList,mGridList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            currentIndex = position;
            if(selectModeEnabled){
                // The grid position indexes mGridList directly; the item's flag is flipped and the
                // adapter and counter are refreshed.
                GridViewItem item = mGridList.get(position);
                item.setSelected(!item.isSelected);
                mAdapter.notifyDataSetChanged();
                showSelectCountView();
            }else {
                openPictureViewActivity();
            }
        });

        mGridView.setOnHeaderClickListener((parent, view, id) -> {
            if(selectModeEnabled){
                GridViewHeaderHolder holder = (GridViewHeaderHolder) view.getTag();
                int groupCount = mGridGroupList.size();
                for(int i = 0; i<groupCount; i++){
                    // Groups are matched by title, ignoring case, and only the first match has its
                    // all-selected flag flipped.
                    if(mGridGroupList.get(i).getTitle().equalsIgnoreCase(holder.getTitle())){
                        boolean select = mGridGroupList.get(i).getIsAllSelected();
                        mGridGroupList.get(i).setAllSelected(!select);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                showSelectCountView();
            }
        });

        // After a rebuild in select mode, the selection bar and counter are shown again.
        if(selectModeEnabled){
            rl_select_view.setVisibility(View.VISIBLE);
            showSelectCountView();
        }
    }

    private void openPictureViewActivity(){
        isPictureViewOpened = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("Extra.IMAGE.INDEX"   , currentIndex);
        bundle.putString("Extra.IMAGE.Type" , "SEARCH");
        // PreviewActivity receives the tapped position, the "SEARCH" source and the current mode
        // as "SELECT" or "VIEW".
        bundle.putString("Extra.IMAGE.ViewMode" , selectModeEnabled?"SELECT":"VIEW");

        intent.putExtras(bundle);
        intent.setClass(context, PreviewActivity.class);
        startActivity(intent);
    }

    private void hideKey() {
        // getCurrentFocus can return null; the resulting exception is caught and logged, leaving
        // the keyboard as it is.
        try {
            ((InputMethodManager) et_search.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_delete || viewId == R.id.iv_delete) {
            doDelete();
        }else if(viewId==R.id.iv_max){
            // Expects the clicked view's tag to hold the item position as an Integer.
            currentIndex = (Integer)v.getTag();
            openPictureViewActivity();
        }else if(viewId==R.id.iv_select){
            // The flag flips even when no search has run yet, though groups and counter are
            // updated only once an adapter exists.
            all_select = !all_select;
            if(mAdapter!=null) {
                for(int i=0;i<mGridGroupList.size();i++){
                    mGridGroupList.get(i).setAllSelected(all_select);
                }
                mAdapter.notifyDataSetChanged();
                showSelectCountView();
            }
        }else if(viewId == R.id.rl_back){
            hideKey();
            this.finish();
        }else if(viewId==R.id.iv_scan){
            // The scan listener is registered before ScanQRActivity starts, so its result lands in
            // the search box; if camera permission is denied, a long toast is shown and no scan
            // starts.
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .request((permissions, all) -> {
                        if (all) {
                            ScanQRActivity.RegisterListener(scanQRResultListener);
                            Intent intent = new Intent();
                            intent.setClass(this, ScanQRActivity .class);
                            startActivity(intent);
                        } else {
                            ToastHandler.toastMsg_LONG(this, getString(R.string.permission_camera_deny));
                        }
                    });
        }else if(viewId==R.id.et_start_date){
            // The same dialog instance is shown with a different tag for each field.
            datePickerDialog.show(getSupportFragmentManager(),DATE_PICKER_START);
        }else if(viewId==R.id.et_stop_date){
            datePickerDialog.show(getSupportFragmentManager(),DATE_PICKER_STOP);
        }else if(viewId==R.id.btn_search){
            hideKey();
            doSearch();
        }
    }
    /**
     * Requires mAdapter, which exists only after a search; the selected count replaces "#COUNT#"
     * in the notice text, confirming opens the progress dialog and sets delete_work_enabled, and
     * cancelling does nothing.
     */
    public void doDelete() {
        int selectCount = mAdapter.getSelectCount();
        String message = GenieApplication.GetResourceString(R.string.picture_store_view_delete_notify);
        message = message.replace("#COUNT#", ""+selectCount);
        new AlertDialog.Builder(SearchActivity.this)
                .setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))
                .setMessage(message)
                .setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                showDeleteDialog();
                                delete_work_enabled = true;
                            }
                        }
                )
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }
                ).create().show();
    }

    private void showDeleteDialog() {
        delete_pDialog = new ProgressDialog(context);
        delete_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        delete_pDialog.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify));
        // The bar starts at the selected count; MSG_REFRESH_DELETE_PROGRESS messages overwrite it
        // later.
        delete_pDialog.setProgress(mAdapter.getSelectCount());
        delete_pDialog.setIndeterminate(false);
        // Back and outside taps cannot close it; besides MSG_REFRESH_DELETE_COMPLETE, only its
        // cancel button, which clears delete_work_enabled, ends it.
        delete_pDialog.setCancelable(false);
        delete_pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE
                , GenieApplication.GetResourceString(R.string.dialog_cancel)
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delete_work_enabled = false;
                    }
                });
        delete_pDialog.show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Columns are the screen pixels divided by the item width, rounded down, for example 1080
        // / 200 gives 5; other orientations keep 5.
        int col_width = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_width);
        int numColumns = 5;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Landscape divides Global.heightPixels and portrait Global.widthPixels.
            numColumns = Global.heightPixels / col_width;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            numColumns = Global.widthPixels / col_width;
        }
        mGridView.setNumColumns(numColumns);
        // Only the group list is re-read after a preview; mGridList keeps the items from the last
        // search.
        if(isPictureViewOpened){
            mGridGroupList = IRGalleryHandler.getInstance().getSearchGridGroupList();
            showGridView();
            isPictureViewOpened = false;
        }
    }

    /**
     * Shows the selection bar in select mode and the title and date bars otherwise, never both at
     * once.
     */
    private void setSelectModeEnabled(boolean en){
        selectModeEnabled = en;
        if(selectModeEnabled){
            rl_select_view.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.GONE);
            rl_date_time.setVisibility(View.GONE);
        }else{
            rl_select_view.setVisibility(View.GONE);
            rl_title.setVisibility(View.VISIBLE);
            rl_date_time.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideKey();
            // In select mode the back press is consumed to leave that mode instead of finishing
            // the activity.
            if (selectModeEnabled) {
                setSelectModeEnabled(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // This Date constructor takes the year minus 1900 and a zero-based month, so the year 2000
        // is passed as 100; monthOfYear is used as is because the picker was set up from
        // Calendar.MONTH, which is also zero-based.
        Date date = new Date((year-1900),monthOfYear,dayOfMonth);
        String strDate = formatDate(date);
        // A dialog with any other tag leaves both fields unchanged.
        switch (dialog.getTag()){
            case DATE_PICKER_START:
                et_start_date.setText(strDate);
                break;
            case DATE_PICKER_STOP:
                et_stop_date.setText(strDate);
                break;
        }
        // Asks for the keyboard again on the search field once a date is picked.
        msgHandler.sendEmptyMessage(MSG_SHOW_KEYBOARD);
    }
}
