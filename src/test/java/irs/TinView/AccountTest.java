/*
 * Tests registration and login through the app's activities against CloudFixture's server. The
 * first test picks a region in SelectCountryCodeActivity and feeds the result back to
 * RegisterActivity by hand. It then registers with the SMS code the server holds and logs in
 * through LoginActivity. The second test registers through CloudFixture and checks that a wrong
 * password shows the server's error and leaves the user offline.
 */
package irs.TinView;

import static irs.Cloud.CloudFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import irs.Cloud.CloudFixture;
import irs.Cloud.CloudHandler;
import irs.CountryCode.SelectCountryCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        CloudFixture.start();
    }

    /**
     * Sets the text directly, as typing would, on any TextView, EditText fields included.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheSmsCodeThenLogin() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.et_Region).performClick();
        // Robolectric does not start the picker itself, so its intent is taken from the
        // started-for-result queue and used to build the activity by hand.
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        SelectCountryCodeActivity countries = Robolectric.buildActivity(SelectCountryCodeActivity.class, pick).setup().get();
        // Filters the list; the first remaining row, position 0, is the one clicked.
        type(countries, R.id.country_et_search, "kingdom");
        ListView list = countries.findViewById(R.id.country_lv_list);
        list.performItemClick(null, 0, 0);
        // Delivers the picker's result to the register screen under the same intent, as the system
        // would on return.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("United Kingdom(+44)", ((TextView) register.findViewById(R.id.et_Region)).getText().toString());

        type(register, R.id.et_user_name, "tester1");
        type(register, R.id.et_PhoneNumber, "7700900001");
        register.findViewById(R.id.btn_getCode).performClick();
        // The code request completes in the background; the wait ends once the server holds a code
        // for the number.
        await(() -> CloudFixture.cloud.smsCode("7700900001") != null);
        type(register, R.id.et_Code, CloudFixture.cloud.smsCode("7700900001"));
        type(register, R.id.et_Pwd, "secret1");
        type(register, R.id.et_Pwd1, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        // The activity finishing with RESULT_OK is the sign that registration succeeded.
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_PhoneNumber, "7700900001");
        type(login, R.id.et_Pwd, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        // The activity finishing marks the end of login, after which the handler must be online as
        // the registered user.
        await(login::isFinishing);
        assertTrue(CloudHandler.getInstance().isOnline());
        assertEquals("tester1", CloudHandler.getInstance().getCurrentUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        CloudFixture.register("7700900002", "tester2", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_PhoneNumber, "7700900002");
        type(login, R.id.et_Pwd, "wrong-password");
        login.findViewById(R.id.bt_login).performClick();
        // The wrong password produces a toast instead of finishing the activity; its text must be
        // the app's password error string.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.handler_error_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(CloudHandler.getInstance().isOnline());
    }
}
