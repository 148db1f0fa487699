/*
 * Helpers for tests that talk to the cloud. start creates one server and CloudServer for the whole
 * test JVM, routes HTTP through the server as a proxy and runs the application's initSystem.
 * register and signIn then create and log in accounts through UserHandler and CloudHandler,
 * waiting with await. The same server serves every test in the JVM, and each test uses its own
 * phone number.
 */
package irs.Cloud;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.Entry.UserObject;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.CloudServer;
import stubs.server.StandInServer;

/**
 * Starts the stand-in cloud server (once; the app keeps the server host it asked for) and the app's
 * system as its start does, and signs accounts up and in the way the app does.
 */
public class CloudFixture {
    /**
     * Static, so the first start's server is reused by all later tests in the same JVM.
     */
    private static StandInServer server;
    public static CloudServer cloud;

    public static void start() throws Exception {
        if (server == null) {
            server = new StandInServer();
            cloud = new CloudServer(server);
        }
        // Another test's stand-in server may have set the proxy since.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ((GenieApplication) RuntimeEnvironment.getApplication()).initSystem();
    }

    /** Registers an account through UserHandler with the SMS code that the server sent. */
    public static void register(String phone, String name, String password) throws Exception {
        UserHandler users = new UserHandler();
        String[] result = new String[1];
        // One callback serves both requests; it stores "ok" on success or the error text on
        // failure.
        CallBackListener callback = new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                result[0] = "ok";
            }

            @Override
            public void onError(String error) {
                result[0] = error;
            }
        };
        users.getRegisterVerifyCode("86", phone, callback);
        await(() -> result[0] != null);
        UserObject user = new UserObject();
        user.setName(name);
        user.setPhoneNumber(phone);
        user.setPwd(password);
        user.setRegion("86");
        // The code is taken from the server through cloud.smsCode for the same phone number.
        user.setVerifyCode(cloud.smsCode(phone));
        // Reset so that the next wait sees the register outcome and not the code request's.
        result[0] = null;
        users.register(user, callback);
        await(() -> result[0] != null);
        // On failure the assertion message is the error text from onError.
        assertTrue(result[0], result[0].equals("ok"));
    }

    /** Signs in as LoginActivity does: logs out, then logs in on a worker thread. */
    public static void signIn(String phone, String password) throws Exception {
        UserObject user = new UserObject();
        user.setAccountName(phone);
        user.setPwd(password);
        Exception[] error = new Exception[1];
        // Logout and then login run off the main thread while await keeps the main looper running,
        // so anything they post to it runs; any exception is kept and asserted null afterwards.
        Thread thread = new Thread(() -> {
            try {
                CloudHandler.getInstance().logout();
                CloudHandler.getInstance().login(user);
            } catch (Exception e) {
                error[0] = e;
            }
        });
        thread.start();
        // Seeing that the thread is no longer alive also makes its write to error visible here.
        await(() -> !thread.isAlive());
        assertNull(error[0]);
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give roughly 10 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
