/*
 * The setters store a title, starting text, input type and listener, and showDialog builds a fresh
 * view and AlertDialog from whatever those fields hold at that moment. Each call inflates a new
 * layout, so a later setValue or setInputType only affects the next dialog. Both buttons close the
 * dialog and report to the listener when one is set.
 */
package irs.DialogView;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import irs.TinView.R;

/**
 * A dialog with a title and one text field; confirm hands the typed text to the listener, which
 * may be set after showDialog since it is read only when a button is pressed.
 */
public class InputDialogView {
    public interface DialogCallBackListener {
        void doConfirm(String value);

        void doCancel();
    }

    private final Context context;
    private String title;
    private String value = "";
    /**
     * The default accepts signed decimal numbers such as -12.5; pass another InputType to accept
     * plain text.
     */
    private int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
    private DialogCallBackListener listener;

    public InputDialogView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setCallBackListener(DialogCallBackListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_view, null);
        EditText et_input = view.findViewById(R.id.et_input);
        et_input.setInputType(inputType);
        et_input.setText(value);
        // Puts the cursor after the prefilled value so typing appends to it.
        et_input.setSelection(et_input.length());
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                    if (listener != null) {
                        // The text goes out as typed, unchecked and possibly empty.
                        listener.doConfirm(et_input.getText().toString());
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
