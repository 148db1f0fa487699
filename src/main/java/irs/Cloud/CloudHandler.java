/*
 * Process-wide singleton for the cloud account: it keeps the current user, persists credentials in
 * SharedPreferences, logs in and out, works out the server address, and starts background syncing.
 * Background work reports through UIHandler, which runs on the main looper and relays every
 * message code to all handlers registered by key. loadData must be called before login or logout,
 * because saving uses the Context it stores. After login a single background thread keeps the
 * session alive by logging in again on a twenty-minute cycle while the user stays online.
 */
package irs.Cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.lzy.okgo.OkGo;

import irs.Entry.UserObject;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudHandler {
    public static final int MSG_LOGIN_STATE_CHANGED_CODE = 2000;//登录状态改变
    public static final int MSG_SYN_PORTRAIT_CODE = 2001;//头像更新
    public static final int MSG_SYN_CLOUD_GALLERY = 2002;//图库列表更新
    public static final int MSG_SYN_SHARE = 2003;//分享列表更新
    public static final String HEADER_AUTHORIZED = "LinkIR-Authorized";
    public static final String SP_USER_AUTO_LOGIN = "user-auto-login";
    public static final String SP_USER_INFO = "User-Info";
    public static final String SP_USER_PWD = "User-Pwd";
    public static final String SP_USER_PHONE_NUMBER = "User-Phone-Number";
    /**
     * Set when synData starts and cleared by UIHandler on MSG_SYN_CLOUD_GALLERY.
     */
    public boolean isCloudSynRunning = false;//是否同步云图库中
    private static CloudHandler instance = null;
    private UserObject currentUser;

    private String cloud_url;
    private String host = null;
    private String port = null;

    private Context context;
    /**
     * Passed to background sync work; its messages reach the main thread and are rebroadcast.
     */
    private Handler mHandler = new UIHandler(this);
    /**
     * Maps a caller-chosen key to the Handler that receives broadcasts; guarded by synchronizing
     * on the map itself.
     */
    private HashMap<String, Handler> notifyHandlers;

    private CloudHandler() {
        notifyHandlers = new HashMap<>();
        currentUser = new UserObject();
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static CloudHandler getInstance() {
        if (instance == null) {
            instance = new CloudHandler();
        }
        return instance;
    }

    /**
     * 单个包判断新功能是否开通
     *
     * @return true 开通(CN) false 关闭(EN)
     */
    public boolean cloudEnabled() {
        // Both conditions must hold: the cloud_enabled resource is true and the app_language
        // string is not EN in any case.
        if (!GenieApplication.getContext().getResources().getBoolean(R.bool.cloud_enabled))
            return false;
        return !GenieApplication.GetResourceString(R.string.app_language).equalsIgnoreCase("EN");
    }

    public String getCloudUrl() {
        // Host and port stored by getHost take precedence; otherwise a fixed default address is
        // used.
        if (host != null && port != null) {
            cloud_url = "http://" + host + ":" + port + "/";
        } else {
            cloud_url = "http://203.0.113.10:8100/";
        }
        return cloud_url;
    }

    /**
     * 获得云服务的url
     *
     * @param path
     * @return
     */
    public String toUrl(String path) {
        return getCloudUrl() + path;
    }

    /**
     * 获得云服务的url
     *
     * @param host
     * @param port
     * @param path
     * @return
     */
    public String toUrl(String host, String port, String path) {
        // A null host or port falls back to the stored field of the same name.
        return "http://" + (host == null ? this.host : host) + ":" + (port == null ? this.port : port) + "/" + path;
    }

    /**
     * A key already present is replaced, so each key holds at most one handler.
     */
    public void register(String key, Handler handler) {
        synchronized (notifyHandlers) {
            if (notifyHandlers.containsKey(key)) {
                notifyHandlers.remove(key);
            }
            notifyHandlers.put(key, handler);
        }
    }

    public void unRegister(String key) {
        synchronized (notifyHandlers) {
            if (notifyHandlers.containsKey(key)) {
                notifyHandlers.remove(key);
            }
        }
    }

    /**
     * Sends the same empty message to every registered handler while holding the map lock.
     */
    private void broadcastMsg(int msg) {
        synchronized (notifyHandlers) {
            for (Map.Entry<String, Handler> entry : notifyHandlers.entrySet()) {
                Handler handler = entry.getValue();
                handler.sendEmptyMessage(msg);
            }
        }
    }

    public boolean isOnline() {
        return this.currentUser.isOnline();
    }

    public UserObject getCurrentUser() {
        return this.currentUser;
    }

    /**
     * Stores the context for later saves and rebuilds the user from the saved account name,
     * password and auto-login flag, with empty strings and false as defaults.
     */
    public void loadData(Context context) {
        this.context = context;
        SharedPreferences sp = context.getSharedPreferences(SP_USER_INFO, Context.MODE_PRIVATE);
        if (sp != null) {
            currentUser = new UserObject();
            currentUser.setAccountName(sp.getString(SP_USER_PHONE_NUMBER, ""));
            currentUser.setPwd(sp.getString(SP_USER_PWD, ""));
            currentUser.IsAutoLogin = sp.getBoolean(SP_USER_AUTO_LOGIN, false);
        }
    }

    /**
     * Blanks the stored values rather than removing them, then swaps in a fresh UserObject.
     */
    public void clearData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_USER_PHONE_NUMBER, "");
        editor.putString(SP_USER_PWD, "");
        editor.putBoolean(SP_USER_AUTO_LOGIN, false);
        editor.commit();
        currentUser = new UserObject();
    }

    /**
     * 登录账号
     *
     * @param user
     * @throws Exception
     */
    public void login(UserObject user) throws Exception {
        UserHandler userHandler = new UserHandler();
        userHandler.login(user);//登录，获取USER-CODE，token
        userHandler.loadUserProfile(user);//获取用户信息，来自云服务器
        // The user is marked online and made current before syncing, since the portrait and data
        // syncs and the token thread read the current user.
        user.IsAutoLogin = true;
        user.setIsOnline(true);
        currentUser = user;
        userHandler.synPortrait(mHandler);//获取用户头像，并广播刷新
        // Persists the new credentials; needs the context from loadData.
        saveData();
        synData();
        broadcastMsg(MSG_LOGIN_STATE_CHANGED_CODE);
        // Called last so the thread sees the user online; a second call while it is running starts
        // nothing new.
        doCheckTokenStateThread();
    }

    private boolean isCheckTokenThreadRunning = false;//检测Token的线程是否结束

    /**
     * 获取Token自生成起已经过的时长，单位毫秒
     *
     * @return -1表示未登录或token无效
     */
    private long getTokenValidTime() {
        // Returns -1 when there is no user or the token is null, empty or has no dash.
        long sleepTime = -1;
        if (currentUser == null)
            return sleepTime;
        String token = currentUser.getToken();
        if (token == null)
            return sleepTime;
        if (token.isEmpty())
            return sleepTime;
        String[] arr = token.split("-");
        if (arr.length < 2)
            return sleepTime;
        // Joins the first and last dash-separated parts, Base64-decodes them and parses the text
        // as a long.
        String time = arr[0] + arr[arr.length - 1];
        byte[] b = Base64.decode(time, Base64.DEFAULT);
        String timeStr = new String(b);
        long dt = -621355968000000000L;
        // The parsed value is offset by dt and divided by 10000, then moved back 28,800,000 ms
        // (eight hours); the result is subtracted from the current time. Text that does not parse
        // as a long throws NumberFormatException.
        long timeStamp = (Long.parseLong(timeStr) + dt) / 10000L;
        timeStamp -= (3600 * 8 * 1000);
        Date date = new Date(timeStamp);
        sleepTime = new Date().getTime() - date.getTime();
        return sleepTime;
    }

    /**
     * 检测token是否过期的线程，to保持在线，进行重新登录操作
     */
    private void doCheckTokenStateThread() {
        // The flag prevents a second keep-alive thread; it is reset only when the loop ends
        // because the user went offline.
        if (!isCheckTokenThreadRunning)//避免重复创建线程
            if (currentUser != null) {
                isCheckTokenThreadRunning = true;
                //检查token，保持在线状态
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isOnline()) {
                            // Sleeps until 20 minutes after the token's start time; e.g. a token 5
                            // minutes old gives a 15-minute sleep. When the age is -1 the sleep is
                            // 1,200,001 ms; when the token is already older than 20 minutes, a
                            // full 20 minutes is used.
                            long sleep_time = (1000 * 60 * 20) - getTokenValidTime();
                            if (sleep_time <= 0)//token已过期或刷新失败时，按刷新周期延时后重试
                                sleep_time = 1000 * 60 * 20;
                            if (sleep_time > 0
                                    && isOnline()) {//在处于登录下，才会延时操作，且睡眠有效
                                try {
                                    Log.e("CloudHandler", "doCheckTokenStateThread Sleep_time=" + sleep_time);
                                    Thread.sleep(sleep_time);
                                    UserHandler userHandler = new UserHandler();
                                    // Logs in again with the current user to refresh the token;
                                    // any failure is printed and the loop continues while the user
                                    // is online.
                                    userHandler.login(currentUser);//登录，刷新token，并用于在线保持
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        isCheckTokenThreadRunning = false;
                    }
                }).start();
            }
    }

    /**
     * 执行同步云数据操作
     */
    public void synData() {
        // The four syncs run one after another on a single new thread, each reporting through
        // mHandler; the flag is cleared when the gallery sync message arrives.
        isCloudSynRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IRGalleryHandler.getInstance().synCloudGallery(mHandler);//同步云图库
                ShareHandler.getInstance().synMineShares(mHandler);//同步我的分享信息
                ShareHandler.getInstance().synToMeShares(mHandler);//同步分享给我的数据
                ShareUserHandler.getInstance().syn(mHandler);
            }
        }).start();
    }

    /**
     * 获取Host服务器节点
     *
     * @return true表示成功获取
     */
    public boolean getHost() {
        // Once a host and port are known, no further request is made.
        if (host != null && port != null) return true;
        String url = "http://cloud-host.example/ServerHost.ashx";
        Log.e("CloudHandler", url);
        try {
            Response response = OkGo.get(url)
                    .params("host", "GetIR", new boolean[0])
                    .execute();
            if (response.code() == 200) {
                String content = response.body().string();
                Log.e("CloudHandler", content);
                JSONObject obj = new JSONObject(content);
                String _host = obj.getString("host");
                String _port = obj.getString("port");
                // Empty host or port counts as failure; any network or JSON error also returns
                // false and leaves the fields null, so getCloudUrl keeps using its default.
                if (!_host.equalsIgnoreCase("") && !_port.equalsIgnoreCase("")) {
                    host = _host;
                    port = _port;
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void logout() {
        IRGalleryHandler.getInstance().isNeedRefresh = true;//执行登录后立即要进行刷新
        currentUser.IsAutoLogin = false;
        // Going offline also ends the keep-alive loop after its current sleep.
        currentUser.setIsOnline(false);
        // Auto-login is saved as false, while the account name and password remain stored.
        saveData();
        IRGalleryHandler.getInstance().loginOffCloudGallery();
        broadcastMsg(MSG_LOGIN_STATE_CHANGED_CODE);
    }

    private void saveData() {
        // context is the one stored by loadData.
        SharedPreferences sp = context.getSharedPreferences(SP_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_USER_PHONE_NUMBER, currentUser.getAccountName());
        editor.putString(SP_USER_PWD, currentUser.getPwd());
        editor.putBoolean(SP_USER_AUTO_LOGIN, currentUser.IsAutoLogin);
        editor.commit();
    }

    /**
     * 后台线程事件交换
     */
    private class UIHandler extends Handler {
        /**
         * Held weakly so the handler does not keep the CloudHandler alive.
         */
        private final WeakReference<CloudHandler> reference;

        public UIHandler(CloudHandler activity) {
            super(Looper.getMainLooper());
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The gallery sync message also clears isCloudSynRunning; every message, this one
            // included, is then rebroadcast to registered handlers.
            switch (msg.what) {
                case MSG_SYN_CLOUD_GALLERY:
                    isCloudSynRunning = false;
                    break;
            }
            CloudHandler cloudHandler = reference.get();
            if (cloudHandler != null) {
                cloudHandler.broadcastMsg(msg.what);
            }
        }
    }
}
