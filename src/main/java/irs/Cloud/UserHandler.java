/*
 * Wraps the user-account calls to the cloud service: account lookup, login, profile load and
 * update, registration, verification codes, password reset and change, and the portrait image.
 * Every URL is built by CloudHandler.toUrl, and most calls read the current user from
 * CloudHandler.getCurrentUser. Blocking calls use OkGo execute() and either return a value or
 * throw an Exception. Asynchronous calls report to a CallBackListener or a Handler instead. Server
 * replies carry a numeric status where 2000 is the only success value, and getCodeDesc turns any
 * other number into the user-facing message. loadUserProfile, updateProfile and the portrait
 * methods need the token that login stores on the UserObject.
 */
package irs.Cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.SDCardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import irs.Business.Global;
import irs.Entry.UserObject;
import irs.TinView.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHandler {

    public final static String MODE_REGISTER = "n";
    public final static String MODE_FIND = "f";

    private final static String TAG = "UserHandler";
    private final static String RES_REGISTER = "register.ashx";
    private final static String USER_LOGIN_ASHX = "login.ashx";
    private final static String USER_GET_PROFILE_ASHX = "getuserprofile.ashx";
    private final static String UPDATE_USER_PORTRAIT = "updateuserportrait.ashx";
    private final static String GET_USER_PORTRAIT = "getuserportrait.ashx";
    private final static String UPDATE_USER_PROFILE = "updateuserprofile.ashx";
    private final static String GET_VERIFY_CODE_ASHX = "getverifycode.ashx";

    private final static String RESET_USER_PASSWORD = "resetuserpassword.ashx";


    private final static String UPDATE_USER_PASSWORD = "updateuserpassword.ashx";
    /**
     * The status-code key, and the keys from 65 on, match fields that login, getAccountUUID and
     * loadUserProfile read from the JSON reply.
     */
    private final static String RE_STATUS_CODE = "status-code";
    private final static String RE_REGISTERED = "registered";
    private final static String RE_LOGGED = "logged";
    private final static String RE_RESET = "reset";
    private final static String RE_HANDLED = "handled";
    private final static String RE_REASON = "reason";
    private final static String PHONE_NUMBER = "phone-number";
    private final static String MODE = "mode";
    private final static String REGION = "region";
    private final static String PASSWORD = "password";
    private final static String VERIFY_CODE = "verify-code";
    private final static String IDENTITY = "identity";
    private final static String RE_USER_CODE = "code";
    private final static String RE_USER_NAME = "name";
    private final static String RE_USER_ALIAS = "alias";
    private final static String RE_USER_PHONE_NUMBER = "phone-number";
    private final static String RE_USER_EMAIL = "email";
    private final static String RE_USER_PORTRAIT = "portrait";

    private final static String SYSTEM_DIR = "System";

    /**
     * Blocks the calling thread until the reply arrives. It returns the "uuid" field only when the
     * HTTP status is 200 and the JSON status-code is 2000. A non-200 reply, another status, an I/O
     * failure or malformed JSON all give null, so callers cannot tell these cases apart.
     */
    public String getAccountUUID(String account) {
        String url = CloudHandler.getInstance().toUrl("getusercode.ashx");
        Log.e(TAG, url);

        try {
            Response response = OkGo.<String>get(url)
                    .params("account", account)
                    .execute();

            if (response.code() != 200) {
                return null;
            }

            String content = response.body().string();
            JSONObject responseObject = new JSONObject(content);
            if (responseObject.getInt("status-code") == 2000) {
                return responseObject.getString("uuid");
            }
            return null;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Blocks the calling thread. On success the only change to user is the token it stores. Every
	 * failure is thrown as an Exception whose message comes from getCodeDesc, so callers can show
	 * getMessage() directly.
	 */
	public void login(UserObject user) throws Exception {
        // When getHost reports false, no request is made and the message for -1, the
        // server-connection string, is thrown.
        if (!CloudHandler.getInstance().getHost()) {
            throw new Exception(getCodeDesc(-1));
        }

	    String url = CloudHandler.getInstance().toUrl(USER_LOGIN_ASHX);
        Log.e(TAG, url);

        try {
            Response response = OkGo.<String>get(url)
                    .params("account", user.getAccountName())
                    .params("password", user.getPwd())
                    .execute();

            // The raw HTTP status goes to getCodeDesc. A 500, for example, matches no case and
            // falls to the default branch, which puts "(500)" at the end of the text.
            if (response.code() != 200) {
                throw new Exception(getCodeDesc(response.code()));
            }

            String content = response.body().string();
            JSONObject responseObject = new JSONObject(content);
            int resultCode = responseObject.getInt("status-code");
            if (resultCode == 2000) {
                user.setToken(responseObject.getString("token"));
                return;
            }

            // This Exception is thrown inside the try block but is not an IOException or
            // JSONException, so it passes the catches below unchanged. For example, 2013 reaches
            // the caller as the wrong-password resource string.
            throw new Exception(getCodeDesc(resultCode));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This line is reached only after an I/O or JSON failure was caught and logged above, and
        // such failures are reported like an unreachable host.
        throw new Exception(getCodeDesc(-1));
    }


	/**
	 * Requires user.getToken() from an earlier login. Only an IOException is converted here, to
	 * the code-0 message. A JSONException is not caught and propagates out of the method as
	 * declared by throws Exception.
	 */
	public void loadUserProfile(UserObject user) throws Exception {
        String url = CloudHandler.getInstance().toUrl(USER_GET_PROFILE_ASHX);
        Log.e(TAG, url);
        try {
            Response response =  OkGo.<String>get(url)
                    .params("token", user.getToken())
                    .execute();
            if (response.code() != 200) {
                throw new Exception(getCodeDesc(response.code()));
            }
            String content = response.body().string();
            Log.e(TAG,content);
            JSONObject responseObject = new JSONObject(content);
            int code = responseObject.getInt("status-code");
            if (code != 2000) {
                throw new Exception(getCodeDesc(code));
            }
            // Each getString throws if its key is missing. The setters run in order, so a missing
            // "email" would leave code, name, alias and phone already overwritten while email and
            // portrait keep their old values.
            JSONObject profileObject = responseObject.getJSONObject("profile");
            user.setCode(profileObject.getString(RE_USER_CODE));
            user.setName(profileObject.getString("user-name"));
            user.setAlias(profileObject.getString(RE_USER_ALIAS));
            user.setPhoneNumber(profileObject.getString(RE_USER_PHONE_NUMBER));
            user.setEmail(profileObject.getString(RE_USER_EMAIL));
            user.setPortrait(profileObject.getString(RE_USER_PORTRAIT));
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception(getCodeDesc(0));
        }
	}


    /**
     * Asynchronous, and the result arrives through callback. The body is sent as JSON, and the
     * phone number goes under the "account" key. The server's reply is expected to be a bare
     * integer status, not JSON.
     */
    public void register(UserObject user, CallBackListener callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user-name", user.getName());
        map.put("account", user.getPhoneNumber());
        map.put("captcha", user.getVerifyCode());
        map.put("password", user.getPwd());
        map.put("region", user.getRegion());
        JSONObject json = new JSONObject(map);

        String url = CloudHandler.getInstance().toUrl(RES_REGISTER);

        PostRequest postRequest = OkGo.<String>post(url)
                .upJson(json);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (response.code() == 200) {
                    // A body that does not parse as an integer keeps -1, so getCodeDesc returns
                    // the same server-connection message as a network failure.
                    int code = -1;
                    try {
                        code = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (code == 2000) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError(getCodeDesc(code));
                    }
                } else {
                    callback.onError(getCodeDesc(response.code()));
                }
                // The response is closed after the callback has run, whichever branch was taken.
                response.close();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a transport failure the response can be null. The status then falls back to
                // -1, which gives the server-connection message.
                super.onError(call, response, e);
                if (response != null) {
                    response.close();
                }
                if (callback != null) {
                    callback.onError(getCodeDesc(response != null ? response.code() : -1));
                }
            }
        });
    }

    /**
     * Sends mode "register" to getVerifyCode. getResetVerifyCode below differs only in sending
     * "find".
     */
    public void getRegisterVerifyCode(String region, String phoneNum, CallBackListener callBackListener) {
        getVerifyCode(region, phoneNum, "register", callBackListener);
    }

	public void getResetVerifyCode(String region, String phoneNum,CallBackListener callBackListener) {
        getVerifyCode(region, phoneNum, "find", callBackListener);
	}

    // 已知的错误处理
    public String getCodeDesc(int resultCode) {
        switch (resultCode){
            case 2001:
            case 2101:
            case 2201:
            case 2023:
                return "参数不正确";
            case 2204:
                return "重复密码失败,请重试";
            case 2012:
                return GenieApplication.GetResourceString(R.string.error_unregister);
            case 2003:
                return "手机号已经注册";
            case 2004:
                return GenieApplication.GetResourceString(R.string.handler_error_user_name_exist);
            case 2022:
                return "用户在其它设备上已经登录";
            case 2021:
                return "用户未登录";
            case 2102:
                return GenieApplication.GetResourceString(R.string.handler_error_is_registered);
            case 2103:
                return "手机号未注册";
            case 2104:
                return "验证码发送出错";
            case 2202:
                return "用户不存在";
            case 2002:
            case 2203:
                return GenieApplication.GetResourceString(R.string.handler_error_sms_invalid);
            case 1001:
            case 1002:
                return "服务器内部错误(" + resultCode + ")";
            case 0:
                return GenieApplication.GetResourceString(R.string.handler_error_get_server);
            case -1:
                return GenieApplication.GetResourceString(R.string.handler_error_get_server);
            case 2013:
                // 用户名或密码错误
                return GenieApplication.GetResourceString(R.string.handler_error_password_error);
            default:
                return "连接云服务器失败(" + resultCode + ")";
        }
    }

    /**
     * Shared by both verification-code requests. It sends mode, account and region as query
     * parameters and handles the plain-integer reply the same way register does, with callback
     * required to be non-null.
     */
    private void getVerifyCode(String region, String phoneNum, String mode, CallBackListener callback) {
        String url = CloudHandler.getInstance().toUrl(GET_VERIFY_CODE_ASHX);
        Log.e(TAG, "url=" + url);

        GetRequest getRequest = OkGo.<String>get(url)
                .params(MODE, mode)
                .params("account", phoneNum)
                .params(REGION, region);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (response.code() == 200) {
                    int code = -1;
                    try {
                        code = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (code == 2000) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError(getCodeDesc(code));
                    }
                } else {
                    callback.onError(getCodeDesc(response.code()));
                }
                response.close();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (response != null) {
                    response.close();
                }
                callback.onError(getCodeDesc(response != null ? response.code() : -1));
            }
        });
    }

    /**
     * Asynchronous GET that sends the phone number, the verification code from getResetVerifyCode
     * and the new password under the keys defined above. Its reply handling is the same as in
     * register: 2000 calls onSuccess(null), and anything else calls onError with the matching
     * message.
     */
    public void resetPassword(UserObject user, CallBackListener callback) {
        String url = CloudHandler.getInstance().toUrl(RESET_USER_PASSWORD);
        Log.e(TAG, url);

        GetRequest getRequest = OkGo.<String>get(url)
                .params(PHONE_NUMBER, user.getPhoneNumber())
                .params(VERIFY_CODE, user.getVerifyCode())
                .params(PASSWORD, user.getPwd());

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e(TAG, s);
                if (response.code() == 200) {
                    int code = -1;
                    try {
                        code = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (code == 2000) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError(getCodeDesc(code));
                    }
                } else {
                    callback.onError(getCodeDesc(response.code()));
                }
                response.close();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (response != null) {
                    response.close();
                }
                callback.onError(getCodeDesc(response != null ? response.code() : -1));
            }
        });
    }

    /**
     * 修改密码
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @return 是否修改成功
     */
	public boolean updatePwd(String oldPwd, String newPwd) {
        // Uses the token of CloudHandler's current user, not a UserObject argument, so a login
        // must have succeeded first. Blocks the calling thread.
        String url = CloudHandler.getInstance().toUrl("UpdateUserPwd.ashx");
        Log.e(TAG, url);
        try {
            Response response = OkGo.<String>get(url)
                    .params("token", CloudHandler.getInstance().getCurrentUser().getToken())
                    .params("old-password", oldPwd)
                    .params("new-password", newPwd)
                    .execute();

            if (response.code() != 200) {
                return false;
            }

            // The body must be a bare integer such as "2000", and only that value counts as
            // success.
            int responseCode = Integer.parseInt(response.body().string());
            return responseCode == 2000;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
	}

    /**
     * 更新用户基础信息
     * @param user 用户信息
     * @return 是否更新成功
     */
    public boolean updateProfile(UserObject user) {
        // Only name, alias and email are sent, with the token identifying the account. Phone
        // number and portrait are not part of this update.
        Map<String, String> map = new HashMap<>();
        map.put("name", user.getName());
        map.put("alias", user.getAlias());
        map.put("email", user.getEmail());
        map.put("token", user.getToken());
        JSONObject json = new JSONObject(map);

        String url = CloudHandler.getInstance().toUrl("UpdateUserProfile.ashx");
        PostRequest postRequest = OkGo.<String>post(url)
                .upJson(json);

        try {
            // The HTTP status is not checked here. The result depends only on the integer parsed
            // from the body.
            Response response = postRequest.execute();
            int responseCode = Integer.parseInt(response.body().string());

            return responseCode == 2000;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads only the local cache and makes no network request. It returns null when no user is
     * logged in, when the profile has no portrait value, or when the file is absent. The file is
     * the one written by setPortrait or downloaded by synPortrait.
     */
    public Bitmap getPortrait() {
        UserObject user = CloudHandler.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        if (user.getPortrait() == null) {
            return null;
        }

        // The cache path is <cloud dir>/Portrait/<user code>.portrait, the same path that
        // setPortrait and synPortrait write.
        String path = SDCardUtil.combinePath(Global.getCloudDir(), "Portrait");
        path = SDCardUtil.combinePath(path, user.getCode() + ".portrait");
        Log.e("TAG", "code=" + user.getCode());
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            FileInputStream is = new FileInputStream(file);
            // BitmapFactory.decodeStream returns null for data it cannot decode, and that null is
            // passed through to the caller.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存头像到磁盘并上传到云端
     * @param portrait 头像位图
     * @return 是否成功
     */
    public boolean setPortrait(Bitmap portrait) {

        // The cloud dir/Portrait folder is created if needed, and false is returned if it cannot
        // be.
        if (portrait == null) {
            return false;
        }

        UserObject user = CloudHandler.getInstance().getCurrentUser();
        String dir = SDCardUtil.combinePath(Global.getCloudDir(), "Portrait");
        if (!SDCardUtil.createFolder(dir)) {
            return false;
        }

        // The image is written to a .tmp file first, so the cached .portrait file stays untouched
        // unless the upload succeeds.
        String tmpPath = SDCardUtil.combinePath(dir, user.getCode() + ".tmp");
        FileOutputStream os;
        try {
            os = new FileOutputStream(new File(tmpPath));
            // The bitmap is saved as PNG, and that file is the one uploaded below.
            portrait.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        String url =  CloudHandler.getInstance().toUrl("SetUserPortrait.ashx");

        // Multipart POST carrying the token and the temporary file. Tagging with this lets
        // requests be grouped by this handler instance.
        PostRequest postRequest = OkGo.<String>post(url)
                .tag(this)
                .isMultipart(true)
                .params("Token", user.getToken())
                .params("Portrait", new File(tmpPath))
                ;
        // This starts at -1 so that any non-success path returns false at the end.
        int responseCode = -1;
        try {
            Response response = postRequest.execute();
            responseCode = Integer.parseInt(response.body().string());
            // 上传成功后用临时头像替换本地头像
            if (responseCode == 2000) {
                // On success the temporary file is renamed onto the .portrait name that
                // getPortrait reads.
                File oldFile = new File(SDCardUtil.combinePath(dir, user.getCode() + ".portrait"));
                File newFile = new File(tmpPath);
                oldFile.deleteOnExit();
                newFile.renameTo(oldFile);

            } else {
                // 将临时头像删除
                new File(tmpPath).delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // True only when the server answered 2000. An I/O failure has already returned false
        // above.
        return responseCode == 2000;

    }

    /**
     * Downloads the current user's portrait asynchronously straight into the cache file that
     * getPortrait reads. It needs a logged-in current user with a token. The same empty message,
     * 2001, is sent on success and on error, so the receiver learns only that the attempt has
     * finished and must call getPortrait to see whether a new image exists.
     */
    public void synPortrait(final Handler callbackHandler) {
        UserObject user = CloudHandler.getInstance().getCurrentUser();
        String dir = SDCardUtil.combinePath(Global.getCloudDir(), "Portrait");
        String name = user.getCode() + ".portrait";
        GetRequest getRequest = OkGo.<File>get(CloudHandler.getInstance().toUrl("GetUserPortrait.ashx"))
                .tag(this)
                .params("Token", user.getToken());

        // FileCallback takes the target folder and file name, so a finished download replaces
        // <user code>.portrait in the Portrait folder.
        getRequest.execute(new FileCallback(dir, name) {
            @Override
            public void onSuccess(File file, Call call, Response response) {

                Log.e(TAG, "syn success");
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(2001);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The error is only logged, and the message below is the same one sent on success.
                super.onError(call, response, e);
                Log.e(TAG, "syn error");
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(2001);
                }
            }
        });
    }


}
