/*
 * Translucent full-screen activity that works as a numeric keypad. Callers set its static fields
 * through showDialog (initial text, bounds, rotation flag) and set a static listener. The activity
 * then builds its text from button taps, stopping at 8 characters. On OK it clamps the value to
 * the bounds, strips a trailing dot, reports the string with mode and finishes. A static reference
 * to the open instance lets close finish it from outside.
 */
package com.ixbeza.genie.intl.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixbeza.base.BaseTranslucentActivity;

import irs.TinView.R;

import java.lang.reflect.Method;

public class NumberPickerDialog extends BaseTranslucentActivity {
    public interface OnMyNumberSetListener {
        void onNumberSet(String s, int mode);
    }
    /**
     * These fields are static so showDialog can hand values to an activity that does not exist
     * yet; the values stay until the next showDialog call.
     */
    public static String initNumber="0";
    public static OnMyNumberSetListener mListener;
    EditText txt_input;
    private View main;
    private static NumberPickerDialog instance;
    int mode;
    public static boolean rotation_enabled = true;

    /**
     * Read when OK is pressed; showDialog overwrites both bounds.
     */
    public static float max_value = Float.MAX_VALUE;
    public static float min_value = Float.MIN_VALUE;

    Button btn_1;
    Button btn_2;
    Button btn_3;
    Button btn_4;
    Button btn_5;
    Button btn_6;
    Button btn_7;
    Button btn_8;
    Button btn_9;
    Button btn_0;
    RelativeLayout rl_backspace;
    Button btn_dot;
    Button btn_ok;
    Button btn_cancel;

    /**
     * Sets rotation_enabled back to true even when no instance is open.
     */
    public static void close() {
        if (instance != null) {
            instance.finish();
        }
        rotation_enabled = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs.
        isHideNavigationBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_picker_layout);
        main=findViewById(R.id.main);
        txt_input = (EditText) findViewById(R.id.txt_inputNumber);
        // The watcher is attached before the initial setText, so the cursor also starts at the end
        // of the initial number.
        txt_input.addTextChangedListener(watcher);
        txt_input.setText(String.valueOf(initNumber));
        btn_1=(Button)findViewById(R.id.btn_1);
        btn_2=(Button)findViewById(R.id.btn_2);
        btn_3=(Button)findViewById(R.id.btn_3);
        btn_4=(Button)findViewById(R.id.btn_4);
        btn_5=(Button)findViewById(R.id.btn_5);
        btn_6=(Button)findViewById(R.id.btn_6);
        btn_7=(Button)findViewById(R.id.btn_7);
        btn_8=(Button)findViewById(R.id.btn_8);
        btn_9=(Button)findViewById(R.id.btn_9);
        btn_0=(Button)findViewById(R.id.btn_0);
        rl_backspace=(RelativeLayout)findViewById(R.id.rl_backspace);
        btn_dot=(Button)findViewById(R.id.btn_dot);
        btn_ok=(Button)findViewById(R.id.ok);
        btn_cancel=(Button)findViewById(R.id.cancel);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_0.setOnClickListener(this);
        rl_backspace.setOnClickListener(this);
        btn_dot.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;
        // Build.VERSION.SDK is the API level as a string; the zoom transition is applied only
        // above level 5.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
        // The keypad replaces the system keyboard: the window keeps soft input hidden, and
        // disableShowInput stops focus from opening it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        disableShowInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
    /**
     * Both reflective calls are tried in turn with failures ignored, so whichever method exists on
     * the running platform turns off keyboard-on-focus for txt_input.
     */
    public void disableShowInput() {
        // Methods looked up by reflection; either may be missing on a given platform version
        try {
            Method method = EditText.class.getMethod(
                    "setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(txt_input, false);
        } catch (Exception e) {
        }
        try {
            Method method = EditText.class.getMethod(
                    "setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(txt_input, false);
        } catch (Exception e) {
        }

    }
    @Override
    protected void onOrientationChangedFromTo(int from, int to) {
        if (main != null) {
            // A zero duration applies the rotation at once; from and to are used directly as
            // rotation angles in degrees.
            ObjectAnimator.ofFloat(main, "rotation", new float[]{from, to}).setDuration(0).start();
        }
    }
    /**
     * The statics are written before the activity starts, because onCreate reads initNumber.
     * mListener is not set here and must be assigned separately.
     */
    public static void showDialog(Context context, boolean rotation_enabled, String initNumber, float max_value, float min_value) {
        NumberPickerDialog.rotation_enabled = rotation_enabled;
        NumberPickerDialog.initNumber = initNumber;
        NumberPickerDialog.max_value = max_value;
        NumberPickerDialog.min_value = min_value;
        Intent intent = new Intent();
        intent.setClass(context, NumberPickerDialog.class);
        context.startActivity(intent);
    }
    /**
     * Input is refused once the text reaches 8 characters, or once two digits follow the dot. For
     * "12.55", the dot is at index 2 and 2 + 2 < 5, so input stops; "12.5" still accepts one more
     * digit. A dot is refused on empty text or when a dot is already present. A digit replaces a
     * lone "0", so "0" then "7" gives "7", but "0" then "." gives "0.".
     */
    private void setText(String text) {
        String oldText = txt_input.getText().toString();
        if (oldText.length() >= 8) {
            return;
        }
        int dotIndex = oldText.indexOf(".");
        //最多只能保留一位小数
        if (dotIndex > 0) {
            if (dotIndex + 2 < oldText.length()) {
                return;
            }
        }
        if (text.equals(".")) {
            if (oldText.equals("") || oldText.contains(".")) {
                return;
            }
            oldText = oldText.concat(".");
        } else {
            if (oldText.equals("") || oldText.equals("0")) {
                oldText = String.valueOf(text);
            } else {
                oldText = oldText.concat(String.valueOf(text));
            }
        }
        txt_input.setText(oldText);
    }
    /**
     * Backspace never leaves the field empty. A single character becomes "0", and "0" itself is
     * left as it is.
     */
    private void deleteText() {
        String currentNumber = txt_input.getText().toString();
        if (currentNumber.equalsIgnoreCase("0")) {
            return;
        }

        if (currentNumber.length() == 1) {
            txt_input.setText("0");
            return;
        }
        if (currentNumber.length() > 1) {
            currentNumber = currentNumber.substring(0, currentNumber.length() - 1);
            txt_input.setText(currentNumber);
        }
    }
    //添加编辑框内的内容改变事件
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the cursor to the end after every change, including changes made by setText.
            txt_input.setSelection(txt_input.length(), txt_input.length());
        }

    };
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.ok) {
            // When a bound is exceeded, the text is replaced by that bound's float string: 150
            // with max_value 100 gives "100.0". A trailing dot is then removed, so "12." is
            // reported as "12". A lone "." skips parsing and is reported as an empty string.
            String currentNumber = txt_input.getText().toString();
            if (!currentNumber.equalsIgnoreCase(".")) {
                float n = Float.parseFloat(currentNumber);
                if (n > max_value) {
                    currentNumber = "" + max_value;
                }
                if (n < min_value) {
                    currentNumber = "" + min_value;
                }
            }

            if(currentNumber.endsWith(".")){
                currentNumber=currentNumber.substring(0,currentNumber.length()-1);
            }
            if (mListener != null) {
                mListener.onNumberSet(currentNumber, mode);
            }
            finish();
        } else if (viewID == R.id.cancel) {
            // Cancel finishes without calling the listener.
            finish();
        } else if (viewID == R.id.btn_0) {
            setText("0");
        } else if (viewID == R.id.btn_1) {
            setText("1");
        } else if (viewID == R.id.btn_2) {
            setText("2");
        } else if (viewID == R.id.btn_3) {
            setText("3");
        } else if (viewID == R.id.btn_4) {
            setText("4");
        } else if (viewID == R.id.btn_5) {
            setText("5");
        } else if (viewID == R.id.btn_6) {
            setText("6");
        } else if (viewID == R.id.btn_7) {
            setText("7");
        } else if (viewID == R.id.btn_8) {
            setText("8");
        } else if (viewID == R.id.btn_9) {
            setText("9");
        } else if (viewID == R.id.btn_dot) {
            setText(".");
        } else if (viewID == R.id.rl_backspace) {
            deleteText();
        }
    }

}
