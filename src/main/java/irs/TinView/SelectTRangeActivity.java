/*
 * Shows the temperature ranges of the camera's current lens as a radio list, with the active range
 * checked, and switches to the range the user taps. getData reads the ranges from the Global
 * camera adapter, fills the labels and records which row is active, and SelectRangeAdapter draws
 * each row with a checked or unchecked radio. A tap hides the list, shows a waiter dialog, applies
 * the range and runs doNUC on a background thread, then closes the screen from the UI thread. The
 * static instance lets close() finish the open screen from elsewhere.
 */
package irs.TinView;

import IR.GaltaTec.TemperatureConvert;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.ir.camera.CameraLenRange;
import com.ixbeza.ir.camera.CameraLens;
import com.ixbeza.widget.WaiterDialog;

import irs.Business.Global;

import java.util.ArrayList;
import java.util.List;

public class SelectTRangeActivity extends BaseTranslucentActivity {

    /**
     * Row that shows the checked radio. getData overwrites it with the position of the camera's
     * active range; it stays 0 when no range matches.
     */
    private int selected_index = 0;
    private TextView tv_title;
    private ListView listView;
    /**
     * Set in onCreate and cleared in onDestroy, so the static close() finishes the screen only
     * while one is open and does nothing otherwise.
     */
    private static SelectTRangeActivity instance = null;

    private static View rl_view;

    private WaiterDialog waiterDialog;

    public static void close() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_select);

        waiterDialog = new WaiterDialog(this.context);
        waiterDialog.setContentView(R.layout.dialog_waiter);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // Appends the local temperature unit, in parentheses, to the title text taken from the
        // layout.
        String text = tv_title.getText().toString() + "(" + TemperatureConvert.GetLocalTemperatureUnit() + ")";
        tv_title.setText(text);

        findViewById(R.id.ll_cancel).setOnClickListener(this);

        rl_view = findViewById(R.id.rl_view);
        listView = findViewById(R.id.lv_select_range);

        // getData must run before setItemSelected because getData is what sets selected_index.
        // With no camera adapter or lens the list is empty, so the selection array has length 0
        // and setItemSelected ignores index 0.
        SelectRangeAdapter adapter = new SelectRangeAdapter(this, getData());
        adapter.setItemSelected(selected_index);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The camera adapter and lens are read again at tap time rather than reused from
            // getData. If either is gone, the screen just closes.
            if (Global.getIRCameraAdapter() == null) {
                finish();
                return;
            }

            final CameraLens curLen = Global.getIRCameraAdapter().getCurrentLens();

            if (curLen == null) {
                finish();
                return;
            }


            // The rows were built from the ranges list when the screen opened, so the position is
            // checked against the current list. A row past its end closes the screen without
            // switching.
            if (position < curLen.getRanges().size()) {
                CameraLenRange tLenRange = (CameraLenRange) curLen.getRanges().get(position);

                // Hides the list and its panel so only the waiter dialog shows while the switch
                // runs.
                listView.setVisibility(View.GONE);
                rl_view.setVisibility(View.GONE);

                waiterDialog.setMessage(getString(R.string.temperature_len_being_switch));
                waiterDialog.show();
                // Switch the range and recalibrate off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setRange and then doNUC run in order on the same worker thread, so the
                        // correction happens after the new range is applied.
                        Global.getIRCameraAdapter().setRange(tLenRange);

                        Global.getIRCameraAdapter().doNUC();

                        // Dismissing the dialog and finishing must happen on the UI thread, so
                        // both are posted back once the camera calls return.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waiterDialog.dismiss();

                                finish();

                                return;
                            }
                        });
                    }
                }).start();

            } else {
                finish();
                return;
            }

        });

        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        instance = null;
    }


    @Override
    protected void onOrientationChangedFromTo(int fromOrientationDegree, int toOrientationDegree) {
        if (rl_view != null) {
            // A duration of 0 makes the panel jump straight to the new angle instead of animating.
            ObjectAnimator animator = ObjectAnimator.ofFloat(rl_view, "rotation", fromOrientationDegree, toOrientationDegree);
            animator.setDuration(0);
            animator.start();
        }
    }

    private List<String> getData() {

        List<String> dataList = new ArrayList<>();
        if (Global.getIRCameraAdapter() == null) return  dataList;

        CameraLens curLen = Global.getIRCameraAdapter().getCurrentLens();
        CameraLenRange curLenRange = Global.getIRCameraAdapter().getCurrentRange();

        if (curLen == null) return dataList;

        List<CameraLenRange> lenRangeList = curLen.getRanges();
        for (int i = 0; i < lenRangeList.size(); i++) {
            dataList.add(lenRangeList.get(i).toString());

            // Ranges are matched by id. If several share the current id, the last one wins.
            if (curLenRange.getId() == lenRangeList.get(i).getId()) {
                selected_index = i;
            }
        }

        return dataList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_cancel) {
            finish();
        }
    }

    /**
     * Keeps one flag per row in itemSelectArray, parallel to the label list, to choose the radio
     * drawable each row shows.
     */
    public class SelectRangeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> mData;
        private Boolean[] itemSelectArray;

        public SelectRangeAdapter(Context context, List<String> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            // A new Boolean array holds nulls, so the loop fills it with false. Without it,
            // unboxing in getView would throw for unselected rows.
            this.itemSelectArray = new Boolean[data.size()];

            for(int i=0; i<itemSelectArray.length; i++){
                itemSelectArray[i] = false;
            }
        }

        public void setItemSelected(int selectedIndex){
            // An out-of-range index leaves the flags unchanged. A valid one clears every flag
            // first, so exactly one row is checked.
            if(selectedIndex>=0 && selectedIndex<itemSelectArray.length) {
                for(int i=0; i<itemSelectArray.length; i++){
                    itemSelectArray[i] = false;
                }
                itemSelectArray[selectedIndex] = true;
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through getItem or getItemId; the click listener works from
            // the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A row view is inflated once and its child views are cached in the tag. Recycled rows
            // reuse them instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_item_select_range, null);
                holder.tv_txt = (TextView) convertView.findViewById(R.id.tv_text);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.iv_select.setBackgroundResource(
                    itemSelectArray[position] ? R.drawable.genie_ic_radio_checked : R.drawable.genie_ic_radio_uncheck);

            holder.tv_txt.setText(mData.get(position));


            return convertView;
        }

    }

    public final class ViewHolder {
        public ImageView iv_select;
        public TextView tv_txt;
    }
}
