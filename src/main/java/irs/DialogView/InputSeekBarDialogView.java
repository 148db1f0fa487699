/*
 * As with the text dialog, the setters store the title, starting value and listener, and
 * showDialog builds a new seek bar view and AlertDialog from them on each call. The bar's integer
 * progress is the value times 100. A label shows the progress divided by 100 and follows the bar
 * as it moves.
 */
package irs.DialogView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import irs.TinView.R;

/**
 * A dialog with a title and a seek bar for a value from 0 to 1 in steps of 0.01 (humidity,
 * transmission); confirm hands the chosen value to the listener.
 */
public class InputSeekBarDialogView {
    public interface DialogCallBackListener {
        void doConfirm(float value);

        void doCancel();
    }

    private final Context context;
    private String title;
    private float value;
    private DialogCallBackListener listener;

    public InputSeekBarDialogView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setCallBackListener(DialogCallBackListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_seekbar_view, null);
        TextView tv_value = view.findViewById(R.id.tv_value);
        SeekBar sb_value = view.findViewById(R.id.sb_value);
        // The change listener only updates the label while sliding; nothing reaches the callback
        // until a button is pressed.
        sb_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_value.setText(String.valueOf(progress / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Rounding maps a value of 0.456 to progress 46, which the label and confirm then report
        // as 0.46.
        sb_value.setProgress(Math.round(value * 100));
        // Set from the bar's actual progress, because setProgress fires no change event when the
        // progress is already at that value, for example 0.
        tv_value.setText(String.valueOf(sb_value.getProgress() / 100f));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                    if (listener != null) {
                        // Confirm reports where the bar is now, not the value passed to setValue.
                        listener.doConfirm(sb_value.getProgress() / 100f);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.doCancel();
                    }
                })
                .show();
    }
}
