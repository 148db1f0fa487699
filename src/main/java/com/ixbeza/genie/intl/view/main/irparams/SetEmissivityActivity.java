/*
 * Lets the user choose an emissivity with a seek bar, plus/minus buttons or a preset list, then
 * hands it back to the caller. The starting value comes from the launching Intent extras (0.95 if
 * absent) and becomes the baseline in the shared SetEmissivityViewModel. Later edits reach that
 * model mainly through the seek bar callback, which also runs when showValue or a list tap moves
 * the progress. Leaving with a changed value asks whether to save; saving notifies the static
 * registered listener and sets the activity result.
 */
package com.ixbeza.genie.intl.view.main.irparams;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.StringFormat;

import irs.TinView.R;

public class SetEmissivityActivity extends AppBaseActivity {

    public static final String Extra_Value = "Extra.Emissivity.Value";
    /**
     * Key for the int that doSave sends to setResult as the result code.
     */
    public static final String Extra_Dialog_Code = "Extra.Dialog.Code";

    private int dialogCode = 1;
    /**
     * Static, so one registration covers every instance of this screen until register replaces it.
     */
    private static CallBackListener listener;

    public interface CallBackListener {
        public void doConfirm(Bundle bundle);
    }

    private TextView tv_emissivity_value;
    private SeekBar sb_emissivity;
    private float value;

    private String[] data_list;
    /**
     * Read by list position, so it needs an entry for every row of data_list.
     */
    private float[] emissivity_values;
    private ListView listView;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_emissivity);

        tv_emissivity_value = (TextView) findViewById(R.id.tv_emissivity_value);
        sb_emissivity = (SeekBar) findViewById(R.id.sb_emissivity);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_subtract).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);

        value = 0.95f;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            value = bundle.getFloat(Extra_Value, 0.95f);

            dialogCode = bundle.getInt(Extra_Dialog_Code, 1);
        }
        // Sets baseline and current value together, so isChanged starts false on each opening even
        // though the singleton outlives earlier screens.
        SetEmissivityViewModel.getInstance().setInitValue(value);

        sb_emissivity.setOnSeekBarChangeListener(onSeekBarChangeListener);

        findViewById(R.id.rl_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_items);
        data_list = EmissivityDataSource.get_ShowItems();
        emissivity_values = EmissivityDataSource.get_EmissivityValues();
        mAdapter = new MyAdapter(this, data_list, data_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(
                (parent, view, position, id) -> {
                    // setProgress below also fires the seek bar callback when the rounded progress
                    // differs, and that callback replaces value with progress / 100.
                    value = emissivity_values[position];
                    tv_emissivity_value.setText(value + "");
                    sb_emissivity.setProgress(Math.round(value * 100));

                    SetEmissivityViewModel.getInstance().setValue(value);
                });
        showValue();
    }

    @Override
    public boolean onFinish() {
        // Only a value differing from the baseline asks first; false is returned instead of the
        // base result, and the dialog's buttons either save through doSave or call finish without
        // setting a result.
        if(SetEmissivityViewModel.getInstance().isChanged()) {
            new AlertDialog.Builder(this)
                    .setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))
                    .setMessage(GenieApplication.GetResourceString(R.string.emissivity_changed_notify))
                    .setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_yes), (dialog, which) -> {
                                doSave();
                            }
                    )
                    .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_no), (dialog, which) -> {
                                finish();
                            }
                    )
                    .create()
                    .show();
            return false;
        }
        return super.onFinish();
    }

    private void doSave() {
        // One bundle goes both to the listener and into the result Intent.
        Bundle bundle = new Bundle();
        bundle.putFloat(Extra_Value, value);

        if (listener != null) {
            listener.doConfirm(bundle);
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // dialogCode, not RESULT_OK, is the result code.
        setResult(dialogCode, intent);
        finish();
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 0) {
                value = 0.01f;
            } else {
                value = (float) progress / 100.f;
            }

            SetEmissivityViewModel.getInstance().setValue(value);
            showValue();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_add) {
            // From 0.95 this gives 0.96; showValue then sets progress 96, and the callback stores
            // exactly 96 / 100 in value and the view model.
            value += 0.01f;
            if (value > 1.0f) {
                value = 1.0f;
            }
            showValue();

        } else if (id == R.id.iv_subtract) {
            value -= 0.01f;
            // Same 0.01 floor as the seek bar, so 0.01 minus 0.01 stays 0.01.
            if (value <= 0) {
                value = 0.01f;
            }
            showValue();

        } else if (id == R.id.rl_save) {
            doSave();
        }
    }

    private void showValue() {
        tv_emissivity_value.setText(StringFormat.format("%.2f", value));

        // Rounded, so a drifted 0.2999 shows as progress 30, matching the text 0.30.
        sb_emissivity.setProgress(Math.round(value * 100));
    }

    /**
     * doSave reads the field when it runs, so the listener must be registered before saving.
     */
    public static void register(CallBackListener cl) {
        listener = cl;
    }

    /**
     * Kept in the row view's tag so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView tv_param_name;
    }

    public class MyAdapter extends BaseAdapter {
        private String[] params;
        private String[] values;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, String[] params, String[] values) {
            this.mInflater = LayoutInflater.from(context);
            this.params = params;
            this.values = values;
        }

        public int getCount() {
            return params.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_item_emissivity, null);
                holder.tv_param_name = (TextView) convertView.findViewById(R.id.tv_param_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_param_name.setText(params[position]);

            return convertView;
        }
    }
}
