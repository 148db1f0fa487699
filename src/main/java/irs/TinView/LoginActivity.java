/*
 * Shows a login screen that takes an account name and password and signs in through CloudHandler
 * on a worker thread. Tapping login hides the keyboard and calls doLogin. doLogin checks the
 * network and both fields, shows a progress dialog and starts a thread that logs out, logs in and
 * posts a result Message to msgHandler on the main thread. msgHandler closes the dialog and either
 * finishes the activity or shows the error text in a toast. A static list of activities lets other
 * screens push themselves, pop the newest entry, or finish every entry from newest to oldest.
 */
package irs.TinView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.ToastHandler;
import com.net.NetworkUtility;

import irs.Cloud.CloudHandler;
import irs.Entry.UserObject;
import irs.UIHelper.PasswordEditTextHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView iv_ShowPwd;
    /**
     * Starts false to match the masked password field and flips on each tap of iv_ShowPwd.
     */
    private boolean isShowPwd = false;
    private EditText et_Phone_Number;
    private EditText et_Pwd;
    private ProgressDialog pd;
    private NetworkUtility networkUtility = new NetworkUtility(this);
    /**
     * Shared by every instance. onCreate replaces it with a new empty list and then pushes this
     * activity, so entries from an earlier login screen are dropped. The static methods below need
     * onCreate to have run once, because the list is created only there.
     */
    private static List<Activity> registerActivity;
    /**
     * Used for both the register and the reset-password launches; onActivityResult only hands the
     * result to super.
     */
    public final static int REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The landscape and portrait layouts must both contain every view id looked up below.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            setContentView(R.layout.activity_login_h);
        }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setContentView(R.layout.activity_login);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_reset_pwd).setOnClickListener(this);
        et_Phone_Number = (EditText) findViewById(R.id.et_PhoneNumber);
        et_Pwd = (EditText) findViewById(R.id.et_Pwd);
        // Both fields start empty. The account field is then filled from the current user, if
        // CloudHandler has one.
        et_Pwd.setText("");
        PasswordEditTextHelper.formTextFontStyle(et_Pwd);
        et_Phone_Number.setText("");
        iv_ShowPwd = (ImageView) findViewById(R.id.iv_showPwd);
        iv_ShowPwd.setOnClickListener(this);
        isShowPwd = false;
        registerActivity = new ArrayList<Activity>();
        getSupportActionBar().hide();
        pushRegisterActivity(this);
        if (CloudHandler.getInstance().getCurrentUser() != null){
            et_Phone_Number.setText(CloudHandler.getInstance().getCurrentUser().getAccountName());
        }
        // Puts the caret after any prefilled account name, so typing appends to it.
        et_Phone_Number.setSelection(et_Phone_Number.getText().length(),et_Phone_Number.getText().length());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // Pops the newest stack entry before finishing. That entry is this activity when
                // nothing was pushed after it.
                popupRegisterActivity();
                LoginActivity.this.finish();
                break;
            case R.id.bt_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_reset_pwd:
                // Reset-password opens the same RegisterActivity but adds "ui-type" = 1; the
                // register button sends no extra.
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("ui-type", 1);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.bt_login:
                hideKeyBoard();
                doLogin();
                break;
            case R.id.iv_showPwd://切换密码
                isShowPwd = !isShowPwd;
                if(isShowPwd){
                    iv_ShowPwd.setImageResource(R.drawable.eye_show);
                    et_Pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    iv_ShowPwd.setImageResource(R.drawable.eye);
                    et_Pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back at the end of the text after the transformation method is
                // swapped.
                et_Pwd.setSelection(et_Pwd.getText().length(),et_Pwd.getText().length());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 隐藏弹出键盘
     */
    private void hideKeyBoard(){
        // Uses the window token of the phone field; both fields sit in the same window.
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_Phone_Number.getWindowToken(), 0);
    }

    /**
     * 登录
     */
    private void doLogin(){
        // Checks run in order: network, empty account, empty password. The first failure shows a
        // toast and returns before any dialog appears.
        if (!networkUtility.isNetworkConnected()){
            ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
            return;
        }
        String phoneNumber = et_Phone_Number.getText().toString();
        String password = et_Pwd.getText().toString();
        if(phoneNumber.equals("")){
            Toast.makeText(this, GenieApplication.GetResourceString(R.string.login_account_empty_notify),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.equals("")){
            Toast.makeText(this, GenieApplication.GetResourceString(R.string.login_password_empty_notify),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Kept in a field so that msgHandler can dismiss it when the result arrives.
        pd = ProgressDialog.show(LoginActivity.this, null,
                GenieApplication.GetResourceString(R.string.login_doing));

        final UserObject user = new UserObject();
        user.setAccountName(phoneNumber);
        user.setPwd(password);

        // The login call runs off the main thread, and its outcome goes back only through
        // msgHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message message = new Message();
                try {
                    // Logging out first ends any existing session before the new account signs in.
                    CloudHandler.getInstance().logout();
                    CloudHandler.getInstance().login(user);
                    // The codes 1 (success) and -1 (failure) are the only what values that
                    // msgHandler acts on.
                    message.what = 1;
                } catch (Exception e) {
                    // On failure, the exception message is carried in obj. When it is null, the
                    // exception's own text is carried instead.
                    message.what = -1;
                    message.obj = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                try {
                    // Waits 200 ms before posting, on success and on failure alike, so the dialog
                    // stays up at least that long after the login call returns.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msgHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Created without a Looper during field initialisation, so it runs on the thread that
     * constructs the activity. Messages with other what values are ignored.
     */
    final Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    dismissDialog();
                    LoginActivity.this.finish();
                    break;
                case -1:
                    dismissDialog();

                    // obj is set whenever the worker sends -1, so toString has a value to read
                    // here.
                    Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static void pushRegisterActivity(Activity activity){
        registerActivity.add(activity);
    }

    /**
     * Removes only the newest entry and does nothing when the list is empty. For example, [login,
     * register] becomes [login].
     */
    public static void popupRegisterActivity(){
        int length = registerActivity.size();
        if (length == 0){
            return;
        }
        registerActivity.remove(length - 1);
    }

    /**
     * Finishes entries from newest to oldest but leaves them in the list.
     */
    public static void doRegisterFinish(){
        for(int i = registerActivity.size() - 1; i >= 0; i--){
            registerActivity.get(i).finish();
        }
    }
    /**
     * pd is null until the first login attempt. Any exception thrown by dismiss is caught and
     * ignored.
     */
    private void dismissDialog(){
        try {
            if (pd != null) {
                pd.dismiss();
            }
        }catch (Exception e){

        }
    }
}
