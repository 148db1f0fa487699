/*
 * Screen for creating an account, or, when started with UI_TYPE set to RESET, for resetting a
 * password, using a phone number and an SMS verification code. Text watchers on the input fields
 * toggle clear icons and validity flags as the user types. Tapping the code button starts a
 * one-second countdown on a Timer thread and requests a code on a worker thread. Tapping the main
 * button runs checkDataValid, then sends a UserObject through UserHandler on another worker
 * thread. Countdown ticks and background results all come back as messages to msgHandler, which
 * updates views on the main thread and, on success, returns RESULT and UI_TYPE to the caller and
 * finishes.
 */
package irs.TinView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Cloud.CallBackListener;
import irs.Cloud.UserHandler;
import irs.CountryCode.SelectCountryCodeActivity;
import irs.Entry.UserObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A single onClick serves every wired view and dispatches by view id.
 */
public class RegisterActivity extends AppCompatActivity implements  View.OnClickListener
{
    /**
     * Extra keys: RESULT carries a boolean success flag and UI_TYPE carries the mode, both in the
     * bundle returned on success; UI_TYPE is also read from the launching intent.
     */
    public final static String RESULT = "result";
    public final static String UI_TYPE = "ui-type";
    /**
     * Screen modes chosen by UI_TYPE; any other value leaves the title unset and makes the submit
     * switch run neither path.
     */
    public final static int REGISTER = 0x00;
    public final static int RESET = 0x01;
    /**
     * What-codes posted to msgHandler: a countdown tick, code request success or failure, and
     * submit success or failure, which the reset path shares with register.
     */
    private final static int MSG_WAIT_TIMER_FLAG = 0x01;
    private final static int MSG_GET_VERIFY_CODE_OK =0x02;
    private final static int MGS_GET_VERIFY_CODE_ERROR =0x03;
    private final static int MSG_REGISTER_OK =0x04;
    private final static int MSG_REGISTER_ERROR =0x05;
    private int uiType =REGISTER;
    private Timer waitTimer;
    /**
     * Seconds left in the resend countdown; decremented on the Timer thread, and read and reset to
     * 60 on the main thread.
     */
    private int waitSeconds = 60;
    /**
     * While true the timer task keeps firing but posts nothing. waitCode clears it; reaching zero,
     * a code error or editing the phone number sets it.
     */
    private boolean waitIsPause = false;
    /**
     * Flags refreshed by the field watchers before each showRegisterButton call; submission is
     * gated by checkDataValid, which re-reads the fields directly.
     */
    private boolean isPhoneNumberValid;
    private boolean isPwdValid;
    private boolean isCodeValid;
    private boolean isUserNameValid;
    private Button btn_GetCode;
    private Button btn_Register;
    private ImageView iv_PhoneNumber_Clear;
    private ImageView iv_Code_Clear;
    private ImageView iv_Pwd_Clear;
    private ImageView iv_Pwd1_Clear;
    private  ImageView iv_user_name_clear;
    private EditText et_PhoneNumber;
    private EditText et_Code;
    private EditText et_Pwd;
    private EditText et_Pwd1;
    private EditText et_user_name;
    /**
     * Shown by doRegister or doReset before their worker starts, and dismissed by msgHandler on
     * either submit result.
     */
    private ProgressDialog pd;
    /**
     * Gates the get-code button. It turns true when the phone has five or more characters, or when
     * the countdown ends or fails, and false once a request is sent.
     */
    private boolean getCodeIsEnabled;
    private boolean registerIsEnabled;
    /**
     * Region code sent with code requests and submissions; it stays "86" until the region picker
     * returns a value, which is stored without its plus sign.
     */
    private String country_code = "86";
    private RelativeLayout rl_msg_Notify;
    private TextView tv_PhoneNumber;
    private TextView et_Region;
    private ImageView iv_Region_Next;
    /**
     * Shared by both password fields, so a change to either re-reads both. isPwdValid becomes true
     * only when the two match and hold at least 6 characters; an empty field forces it false.
     */
    TextWatcher pwdTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}

        @Override
        public void afterTextChanged(Editable s)
        {
            try
            {
                String pwd = et_Pwd.getText().toString();
                String pwd1 = et_Pwd1.getText().toString();
                // Clearing either password drops validity and hides its clear icon; the match test
                // below sets validity again only when both are filled.
                if(pwd.equals(""))
                {
                    isPwdValid = false;
                    iv_Pwd_Clear.setVisibility(View.GONE);
                }
                else
                {
                    iv_Pwd_Clear.setVisibility(View.VISIBLE);
                }
                if(pwd1.equals(""))
                {
                    isPwdValid = false;
                    iv_Pwd1_Clear.setVisibility(View.GONE);
                }
                else
                {
                    iv_Pwd1_Clear.setVisibility(View.VISIBLE);
                }
                if(pwd.equals(pwd1)&&!pwd.equals("")&&!pwd1.equals(""))
                {
                    // Example: "abc12" in both fields gives length 5, so false; "abc123" in both
                    // gives true.
                    if(pwd.length()>=6)
                    {
                        isPwdValid = true;
                    }
                    else
                    {
                        isPwdValid = false;
                    }
                }
                showRegisterButton();
            }
            catch (Exception ex)
            {}
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getCodeIsEnabled = false;
        findViewById(R.id.iv_back).setOnClickListener(this);

        et_user_name = findViewById(R.id.et_user_name);
        // Username watcher: the clear icon shows for any text, and 6 or more characters count as
        // valid, matching the first check in checkDataValid.
        et_user_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    if(et_user_name.getText().length()>0)
                    {
                        iv_user_name_clear.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_user_name_clear.setVisibility(View.GONE);
                    }
                    if(et_user_name.getText().length()>=6)
                    {
                        isUserNameValid = true;
                    }
                    else
                    {
                        isUserNameValid = false;
                    }
                    showRegisterButton();
                }
                catch (Exception ex)
                {}
            }
        });
        iv_user_name_clear = findViewById(R.id.iv_user_name_clear);
        iv_user_name_clear.setOnClickListener(this);
        et_Region = (TextView)findViewById(R.id.et_Region);
        iv_Region_Next = (ImageView) findViewById(R.id.iv_Region_Next);
        et_Region.setOnClickListener(this);
        iv_Region_Next.setOnClickListener(this);
        rl_msg_Notify = (RelativeLayout) findViewById(R.id.rl_msg_notify);
        tv_PhoneNumber = (TextView)findViewById(R.id.tv_show_phone);
        tv_PhoneNumber.setFocusable(true);
        iv_PhoneNumber_Clear =(ImageView)findViewById(R.id.iv_PhoneNumber_Clear);
        iv_PhoneNumber_Clear.setOnClickListener(this);
        btn_GetCode =(Button) findViewById(R.id.btn_getCode);
        btn_GetCode.setOnClickListener(this);
        et_PhoneNumber = (EditText) findViewById(R.id.et_PhoneNumber);
        et_PhoneNumber.setTypeface(Typeface.SANS_SERIF);
        // Phone watcher. If a countdown timer exists, any edit pauses it, restores 60 seconds and
        // relabels the button for a re-request, so the countdown does not carry over to a changed
        // number.
        et_PhoneNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                if(waitTimer!=null)
                {
                    btn_GetCode.setText(GenieApplication.GetResourceString(R.string.register_re_request_sms));
                    waitIsPause = true;
                    waitSeconds = 60;
                }
                try
                {
                    if(et_PhoneNumber.getText().length()>0)
                    {
                        iv_PhoneNumber_Clear.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_PhoneNumber_Clear.setVisibility(View.GONE);
                    }
                    // Five characters is the same minimum checkDataValid uses; reaching it enables
                    // the get-code button and gives it the enabled look.
                    if(et_PhoneNumber.getText().length()>=5)
                    {
                        getCodeIsEnabled = true;
                        isPhoneNumberValid = true;
                        btn_GetCode.setBackground(getResources().getDrawable(R.drawable.btn_enabled_shape));
                    }
                    else
                    {
                        isPhoneNumberValid = false;
                        getCodeIsEnabled = false;
                        btn_GetCode.setBackground(getResources().getDrawable(R.drawable.btn_disabled_shape));
                    }
                    showRegisterButton();
                }
                catch (Exception ex)
                {}
            }
        });

        btn_Register = (Button)findViewById(R.id.btn_register);
        btn_Register.setOnClickListener(this);
        et_Code = (EditText) findViewById(R.id.et_Code);
        et_Code.setTypeface(Typeface.SANS_SERIF);
        // Code watcher: four or more characters mark the code valid, the same minimum
        // checkDataValid enforces.
        et_Code.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    if(et_Code.getText().length()>0)
                    {
                        iv_Code_Clear.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_Code_Clear.setVisibility(View.GONE);
                    }
                    if(et_Code.getText().length()>=4)
                    {
                        isCodeValid =true;
                    }
                    else
                    {
                        isCodeValid = false;
                    }
                    showRegisterButton();
                }
                catch (Exception ex)
                {}
            }
        });
        iv_Code_Clear = (ImageView)findViewById(R.id.iv_code_clear);
        iv_Code_Clear.setOnClickListener(this);
        et_Pwd = (EditText)findViewById(R.id.et_Pwd);
        et_Pwd1 = (EditText)findViewById(R.id.et_Pwd1);
        et_Pwd.setTypeface(Typeface.SANS_SERIF);
        et_Pwd1.setTypeface(Typeface.SANS_SERIF);
        // One watcher on both fields keeps the match check the same whichever field changes.
        et_Pwd.addTextChangedListener(pwdTextWatcher);
        et_Pwd1.addTextChangedListener(pwdTextWatcher);
        iv_Pwd_Clear = (ImageView)findViewById(R.id.iv_pwd_clear);
        iv_Pwd1_Clear = (ImageView)findViewById(R.id.iv_pwd1_clear);
        iv_Pwd_Clear.setOnClickListener(this);
        iv_Pwd1_Clear.setOnClickListener(this);
        // Drops focus and hides the keyboard so the screen opens with no active field, then adapts
        // texts to the mode.
        clearFocus();
        showUI();
        getSupportActionBar().hide();
    }

    /**
     * Clears focus from the phone, code and both password fields and hides the soft keyboard. The
     * phone field's window token stands for the whole window, so the keyboard closes whichever
     * field opened it.
     */
    private void clearFocus()
    {
        et_PhoneNumber.clearFocus();
        et_Pwd.clearFocus();
        et_Pwd1.clearFocus();
        et_Code.clearFocus();
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_PhoneNumber.getWindowToken(), 0);
    }
    /**
     * Handles the region picker started with request code 12 from onClick. Example: countryNumber
     * "+44" stores "44" in country_code and shows "Name(+44)". Other results pass straight to
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(requestCode==12&&resultCode==RESULT_OK)
        {
            Bundle bundle = intent.getExtras();
            String countryName = bundle.getString("countryName");
            String countryNumber = bundle.getString("countryNumber");
            country_code = countryNumber.replace("+","");
            et_Region.setText(countryName+"("+countryNumber+")");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * Reads the mode from the launching intent, defaulting to REGISTER. In RESET the username row
     * is hidden and filled with a six-character placeholder, so the username length check in
     * checkDataValid passes; the reset panel appears and the title and button texts change.
     */
    private void showUI()
    {
        uiType = getIntent().getIntExtra(UI_TYPE,REGISTER);
        TextView tvT2 =findViewById(R.id.tv_pwd_title);
        Button btnRegister =findViewById(R.id.btn_register);
        TextView tvTitle = (TextView) findViewById(R.id.tv_PageName);
        switch (uiType)
        {
            case REGISTER:
                tvTitle.setText(GenieApplication.GetResourceString(R.string.register_account));
                break;
            case RESET:
                findViewById(R.id.rl_user).setVisibility(View.GONE);
                et_user_name.setText("123456");
                findViewById(R.id.v_reset).setVisibility(View.VISIBLE);
                tvTitle.setText(GenieApplication.GetResourceString(R.string.register_forget_password));
                btnRegister.setText(GenieApplication.GetResourceString(R.string.register_find_password_save));
                break;
        }
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there; worker callbacks
     * and timer ticks post here instead of touching views.
     */
    final Handler msgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Success in either mode: returns RESULT true with the mode to the caller and
                // closes the screen; only reset shows a toast first.
                case MSG_REGISTER_OK:
                    pd.dismiss();
                    if(uiType == RESET)
                    {
                        Toast.makeText(RegisterActivity.this, GenieApplication.GetResourceString(R.string.register_find_password_succeed), Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(RESULT, true);
                    bundle.putInt(UI_TYPE, uiType);
                    intent.putExtras(bundle);
                    RegisterActivity.this.setResult(RESULT_OK,intent);
                    RegisterActivity.this.finish();
                    break;
                // Error text from the callback arrives in msg.obj; the form stays open for another
                // try.
                case MSG_REGISTER_ERROR:
                    pd.dismiss();
                    Toast.makeText(RegisterActivity.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Reads waitSeconds when handled, after the task has decremented it. From 60 the
                // first tick shows "59s"; the tick that reaches 0 pauses the countdown, resets it
                // to 60 and re-enables the button.
                case MSG_WAIT_TIMER_FLAG:
                    if(waitSeconds == 0)
                    {
                        waitIsPause = true;
                        getCodeIsEnabled = true;
                        btn_GetCode.setText(GenieApplication.GetResourceString(R.string.register_re_request_sms));
                        waitSeconds = 60;
                        btn_GetCode.setBackground(getResources().getDrawable(R.drawable.btn_enabled_shape));
                    }
                    else
                    {
                        btn_GetCode.setText(waitSeconds+"s");
                        btn_GetCode.setBackground(getResources().getDrawable(R.drawable.btn_disabled_shape));
                    }
                    break;
                // Shows the notice panel with the number currently in the field, read when the
                // message is handled.
                case MSG_GET_VERIFY_CODE_OK:
                    tv_PhoneNumber.setText(et_PhoneNumber.getText().toString());
                    rl_msg_Notify.setVisibility(View.VISIBLE);
                    break;
                // Puts the countdown into the same state as reaching zero, so the user can retry
                // at once, then shows the error text in a dialog whose button only closes it.
                case MGS_GET_VERIFY_CODE_ERROR:
                    waitIsPause = true;
                    getCodeIsEnabled = true;
                    btn_GetCode.setText(GenieApplication.GetResourceString(R.string.register_re_request_sms));
                    waitSeconds = 60;
                    btn_GetCode.setBackground(getResources().getDrawable(R.drawable.btn_enabled_shape));
                    AlertDialog alert = new AlertDialog.Builder(RegisterActivity.this)
                            .setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))//标题
                            .setMessage(msg.obj.toString())//内容
                            .setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    alert.show();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Runs on the Timer thread every second. While not paused it decrements waitSeconds and posts
     * a tick, leaving all view updates to msgHandler.
     */
    TimerTask task = new TimerTask() {
        public void run() {

            if(waitIsPause== false)
            {
                Message message = new Message();
                message.what = MSG_WAIT_TIMER_FLAG;
                waitSeconds-=1;
                msgHandler.sendMessage(message);
            }

        }
    };

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.iv_back)
        {
            finish();
        }
        else if(id == R.id.iv_PhoneNumber_Clear)
        {
            et_PhoneNumber.setText("");
        }
        else if(id == R.id.btn_getCode)
        {
            // Cleared before the request so repeated taps are ignored until the countdown ends,
            // the request fails or the phone field is edited.
            if(getCodeIsEnabled)
            {
                clearFocus();
                getCodeIsEnabled=false;
                doGetVerifyCode();
            }
        }
        else if(id == R.id.iv_code_clear)
        {
            et_Code.setText("");
        }
        else if(id == R.id.btn_register)
        {
            // Submits only after every field check passes; the mode picks register or password
            // reset.
            if( checkDataValid())
            {
                clearFocus();
                switch (uiType)
                {
                    case REGISTER:
                        doRegister();
                        break;
                    case RESET:
                        doReset();
                        break;
                }
            }
        }
        else if(id == R.id.iv_pwd_clear)
        {
            et_Pwd.setText("");
        }
        else if(id == R.id.iv_pwd1_clear)
        {
            et_Pwd1.setText("");
        }
        else if(id == R.id.iv_user_name_clear)
        {
            et_user_name.setText("");
        }
        else if(id == R.id.et_Region || id == R.id.iv_Region_Next)
        {
            // Opens the region picker; request code 12 must match the check in onActivityResult.
            Intent intent = new Intent();
            intent.setClass(this,SelectCountryCodeActivity.class);
            startActivityForResult(intent,12);
        }
    }
    private void showRegisterButton()
    {
    }
    /**
     * Checks fields in order: username (6+), phone (5+), code (4+), password (6+), then that the
     * passwords match, toasting the first failure and returning false. Example: username "abcdef"
     * with phone "1234" toasts the phone message. Any exception returns false without a toast.
     */
    private boolean checkDataValid()
    {
        try
        {
            if(et_user_name.getText().length()<6)
            {
                Toast.makeText(this, GenieApplication.GetResourceString(R.string.register_user_name_error_notify), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(et_PhoneNumber.getText().length()<5)
            {
                Toast.makeText(this, GenieApplication.GetResourceString(R.string.register_phone_number_error_notify), Toast.LENGTH_SHORT).show();
                return  false;
            }
            if(et_Code.getText().length()<4)
            {
                Toast.makeText(this,  GenieApplication.GetResourceString(R.string.register_sms_error_notify),Toast.LENGTH_SHORT).show();
                return false;
            }
            String pwd = et_Pwd.getText().toString();
            String pwd1 = et_Pwd1.getText().toString();

            if(pwd.equals("")||pwd.length()<6)
            {
                Toast.makeText(this, GenieApplication.GetResourceString(R.string.register_password_hit),Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!pwd.equals(pwd1))
            {
                Toast.makeText(this, GenieApplication.GetResourceString(R.string.register_password_error_notify),Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }

    }
    /**
     * Packs the form and region code into a UserObject. The progress dialog is shown on the main
     * thread before the worker starts UserHandler.register. The callbacks only post
     * MSG_REGISTER_OK or MSG_REGISTER_ERROR, so msgHandler dismisses the dialog and updates views.
     */
    private void doRegister()
    {
        String user_name = et_user_name.getText().toString();
        String number = et_PhoneNumber.getText().toString();
        String pwd = et_Pwd.getText().toString();
        String verify_code = et_Code.getText().toString();
        final UserObject user =  new UserObject();
        user.setVerifyCode(verify_code);
        user.setPhoneNumber(number);
        user.setName(user_name);
        user.setPwd(pwd);
        user.setRegion(country_code);
        pd = ProgressDialog.show(this, null, GenieApplication.GetResourceString(R.string.save_data_doing));
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                UserHandler userHandler = new UserHandler();
                userHandler.register(user, new CallBackListener() {
                    @Override
                    public void onSuccess(Object object)
                    {
                        // Marks the local object online; the object itself is not put into the
                        // result intent.
                        user.setIsOnline(true);
                        msgHandler.sendEmptyMessage(MSG_REGISTER_OK);
                    }

                    @Override
                    public void onError(String errorMsg)
                    {
                        Message message = new Message();
                        message.what = MSG_REGISTER_ERROR;
                        message.obj = errorMsg;
                        msgHandler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Same packing as doRegister, but the worker calls resetPassword or register depending on
     * uiType. Both modes show the same progress dialog and report through the register message
     * codes.
     */
    private void doReset()
    {
        String user_name = et_user_name.getText().toString();
        String number = et_PhoneNumber.getText().toString();
        String pwd = et_Pwd.getText().toString();
        String verify_code = et_Code.getText().toString();
        final UserObject user =  new UserObject();
        user.setVerifyCode(verify_code);
        user.setPhoneNumber(number);
        user.setName(user_name);
        user.setPwd(pwd);
        user.setRegion(country_code);
        final UserHandler userHandler = new UserHandler();
        switch (uiType)
        {
            case REGISTER:
                pd = ProgressDialog.show(this, null, GenieApplication.GetResourceString(R.string.save_data_doing));
                break;
            case RESET:
                pd = ProgressDialog.show(this, null, GenieApplication.GetResourceString(R.string.save_data_doing));
                break;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                switch (uiType)
                {
                    case REGISTER:
                        userHandler.register(user, new CallBackListener() {
                            @Override
                            public void onSuccess(Object object)
                            {
                                msgHandler.sendEmptyMessage(MSG_REGISTER_OK);
                            }

                            @Override
                            public void onError(String errorMsg)
                            {
                                // obtainMessage takes a pooled message already targeted at
                                // msgHandler.
                                Message message =  msgHandler.obtainMessage(MSG_REGISTER_ERROR);
                                message.obj = errorMsg;
                                msgHandler.sendMessage(message);
                            }
                        });
                        break;
                    case RESET:
                        userHandler.resetPassword(user, new CallBackListener() {
                            @Override
                            public void onSuccess(Object object)
                            {
                                msgHandler.sendEmptyMessage(MSG_REGISTER_OK);
                            }

                            @Override
                            public void onError(String errorMsg)
                            {
                                Message message =  msgHandler.obtainMessage(MSG_REGISTER_ERROR);
                                message.obj = errorMsg;
                                msgHandler.sendMessage(message);
                            }
                        });
                        break;
                }
            }
        }).start();
    }
    /**
     * The timer and its task are created and scheduled only once, since a TimerTask cannot be
     * scheduled twice. Later calls only unpause the existing countdown from whatever value it was
     * last reset to. The first tick comes after 100 ms, then one every second.
     */
    private void waitCode()
    {
        if(waitTimer==null)
        {
            waitTimer = new Timer();
            waitTimer.schedule(task, 100, 1000);
        }
        waitIsPause = false;
    }
    /**
     * Cancels the timer so the task stops posting ticks after the screen is gone.
     */
    @Override
    protected void onDestroy()
    {
        if(waitTimer!=null)
        {
            waitTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Hides any earlier sent notice, starts or resumes the countdown, then requests a code on a
     * worker thread; the phone text is read inside the thread when it runs.
     */
    private void doGetVerifyCode()
    {
        rl_msg_Notify.setVisibility(View.GONE);
        waitCode();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                UserHandler userHandler = new UserHandler();
                final String number = et_PhoneNumber.getText().toString();

                // The endpoint depends on the mode, but both post the same success and error
                // codes, so msgHandler treats register and reset code requests alike.
                switch (uiType)
                {
                    case REGISTER:
                        userHandler.getRegisterVerifyCode(country_code,number, new CallBackListener() {
                            @Override
                            public void onSuccess(Object object)
                            {
                                msgHandler.sendEmptyMessage(MSG_GET_VERIFY_CODE_OK);
                            }

                            @Override
                            public void onError(String errorMsg)
                            {
                                Message message = new Message();
                                message.what = MGS_GET_VERIFY_CODE_ERROR;
                                message.obj = errorMsg;
                                msgHandler.sendMessage(message);
                            }
                        });
                        break;
                    case RESET:
                        userHandler.getResetVerifyCode(country_code,number, new CallBackListener() {
                            @Override
                            public void onSuccess(Object object)
                            {
                                msgHandler.sendEmptyMessage(MSG_GET_VERIFY_CODE_OK);
                            }

                            @Override
                            public void onError(String errorMsg)
                            {
                                Message message = new Message();
                                message.what = MGS_GET_VERIFY_CODE_ERROR;
                                message.obj = errorMsg;
                                msgHandler.sendMessage(message);
                            }
                        });
                        break;
                }
            }
        }).start();
    }
}
