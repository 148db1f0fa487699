/*
 * Collects a four-part code from four single-line fields in an inflated layout and reports the
 * joined code once every part is filled. Each field's watcher stores its trimmed text in a
 * matching string. It then moves focus forward when a part is entered and back when a part is
 * cleared, and rewrites the field from the stored string. The four strings are the shared state:
 * getText joins them only when none is empty, and checkResult passes that result to the callback
 * set through setInputCallback.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixbeza.xframe.infras.ota.R;

public class CodeEditText extends LinearLayout {

    private Context context;
    /**
     * Fields in input order; focus moves forward through them as parts are entered and backward as
     * parts are cleared.
     */
    private EditText firstCodeEdit, secondCodeEdit, thirdCodeEdit, fourthCodeEdit;
    /**
     * Last trimmed text of each field; empty until a part is entered, and reset to empty when its
     * field is cleared.
     */
    private String firstCode = "", secondCode = "", thirdCode = "", fourthCode = "";

    /**
     * A stored flag only: setVisible and isVisible read and write it without changing the view's
     * own visibility.
     */
    private int visible;

    public interface IInputCallback {
        void result(String code);
    }

    /**
     * Receives the joined code; when null, a complete code is still detected but not reported.
     */
    private IInputCallback inputCallback;

    public  CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        visible = View.VISIBLE;

        // Inflated with this layout as root, so the four fields become its children and can be
        // looked up from the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.xframe_infras_ota_code_edit_text, this);
        firstCodeEdit = view.findViewById(R.id.firstCodefield);
        secondCodeEdit = view.findViewById(R.id.secondCodefield);
        thirdCodeEdit = view.findViewById(R.id.thirdCodefield);
        fourthCodeEdit = view.findViewById(R.id.fourthCodefield);

        firstCodeEdit.setBackground(null);
        secondCodeEdit.setBackground(null);
        thirdCodeEdit.setBackground(null);
        fourthCodeEdit.setBackground(null);

        // The watchers attach to the fields found above, so this call must follow the lookups.
        setIPEditTextListener(context);
    }

    /**
     * Adds one watcher per field; each call adds another set, so a second call would make every
     * change handled twice.
     */
    public void setIPEditTextListener(Context context) {
        firstCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that leaves the field empty falls to the else branch and clears the
                // stored part.
                if (s != null && s.length() > 0) {
                    firstCode = s.toString().trim();
                    // Whitespace-only input trims to empty: the part stays empty, focus stays put,
                    // and afterTextChanged then wipes the field, so typing a lone space leaves it
                    // blank.
                    if (firstCode.length() < 1) {
                        return ;
                    }
                    // When this entry completes all four parts, the callback has already fired and
                    // focus stays where it is; otherwise focus moves on to the second field.
                    if (checkResult()) {
                        return ;
                    }
                    secondCodeEdit.setFocusable(true);
                    secondCodeEdit.requestFocus();
                } else {
                    firstCode = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself before setText, because setText would fire this
                // watcher again and recurse; it is re-added afterward.
                firstCodeEdit.removeTextChangedListener(this);
                // Writes back the trimmed stored part, so spaces typed around the character are
                // removed from the field.
                firstCodeEdit.setText(firstCode);
                if (!TextUtils.isEmpty(firstCode)) {
                    // Places the cursor after the rewritten text.
                    firstCodeEdit.setSelection(firstCode.length());
                }
                firstCodeEdit.addTextChangedListener(this);
            }
        });

        secondCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same handling as the first field, with focus moving on to the third field.
                if (s != null && s.length() > 0) {
                    secondCode = s.toString().trim();
                    if (secondCode.length() < 1) {
                        return ;
                    } else {
                        if (checkResult()) {
                            return ;
                        }
                        thirdCodeEdit.setFocusable(true);
                        thirdCodeEdit.requestFocus();
                    }
                } else {
                    secondCode = "";
                    // Clearing this part sends focus back to the first field, so repeated
                    // backspacing walks toward the start.
                    firstCodeEdit.setFocusable(true);
                    firstCodeEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                secondCodeEdit.removeTextChangedListener(this);
                secondCodeEdit.setText(secondCode);
                if (!TextUtils.isEmpty(secondCode)) {
                    secondCodeEdit.setSelection(secondCode.length());
                }
                secondCodeEdit.addTextChangedListener(this);
            }
        });

        thirdCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    thirdCode = s.toString().trim();
                    if (thirdCode.length() < 1) {
                        return ;
                    } else {
                        if (checkResult()) {
                            return ;
                        }
                        fourthCodeEdit.setFocusable(true);
                        fourthCodeEdit.requestFocus();
                    }
                } else {
                    thirdCode = "";
                    // Clearing returns focus to the second field.
                    secondCodeEdit.setFocusable(true);
                    secondCodeEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                thirdCodeEdit.removeTextChangedListener(this);
                thirdCodeEdit.setText(thirdCode);
                if (!TextUtils.isEmpty(thirdCode)) {
                    thirdCodeEdit.setSelection(thirdCode.length());
                }
                thirdCodeEdit.addTextChangedListener(this);
            }
        });

        fourthCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    fourthCode = s.toString().trim();
                    if (fourthCode.length() < 1) {
                        return ;
                    } else {
                        // No field follows, so only the completeness check runs; with any earlier
                        // part empty nothing is reported and focus stays here.
                        checkResult();
                    }
                } else {
                    fourthCode = "";
                    // Clearing returns focus to the third field.
                    thirdCodeEdit.setFocusable(true);
                    thirdCodeEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                fourthCodeEdit.removeTextChangedListener(this);
                fourthCodeEdit.setText(fourthCode);
                if (!TextUtils.isEmpty(fourthCode)) {
                    fourthCodeEdit.setSelection(fourthCode.length());
                }
                fourthCodeEdit.addTextChangedListener(this);
            }
        });
    }

    /**
     * Only updates the stored flag; this call does not hide or show the view.
     */
    public void setVisible(int visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        // True only while the stored flag equals View.VISIBLE, which is its initial value.
        return this.visible == View.VISIBLE ? true : false;
    }

    /**
     * Joins the parts in field order, e.g. "1","2","3","4" gives "1234"; if any part is empty,
     * e.g. "1","2","","4", it returns an empty string rather than a partial code.
     */
    public String getText() {
        if (!TextUtils.isEmpty(firstCode) && !TextUtils.isEmpty(secondCode) && !TextUtils.isEmpty(thirdCode) && !TextUtils.isEmpty(fourthCode)) {
            return firstCode + secondCode + thirdCode + fourthCode;
        } else {
            return "";
        }
    }

    /**
     * Returns true whenever all four parts are filled, whether or not a callback is set, and the
     * watchers use true to keep focus in place. Every watcher calls it after a non-empty entry, so
     * editing any part of an already complete code reports the new code again.
     */
    private boolean checkResult() {
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (inputCallback != null) {
            inputCallback.result(text);
        }
        return true;
    }

    /**
     * Replaces any earlier callback; passing null stops reporting.
     */
    public void setInputCallback(IInputCallback callback) {
        this.inputCallback = callback;
    }

}
