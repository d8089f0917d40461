/*
 * Drives MainActivity under Robolectric against the server object that TestSupport.server()
 * returns, checking which fragment its tabs show and how the login state moves between tabs and
 * screens. Each test starts from setUp's reset app state, builds the activity through setup(), and
 * finds the fragment on screen with shown. Logged-in cases create an account with
 * TestSupport.loggedIn and save the login with Util.saveLoginInfo before the activity starts.
 */
package cn.elmelin.suncharger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.fragment.Appointment;
import cn.elmelin.suncharger.fragment.LogIn;
import cn.elmelin.suncharger.fragment.User;
import cn.elmelin.suncharger.utils.Util;

/** The start: MainActivity's tabs, the me tab as the login is, and the way back to the login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.server();
    }

    /**
     * Answers the first fragment in the manager's list that is visible, or null when none is, so a
     * test can tell which tab's fragment is on screen.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    private static MainActivity start() {
        // setup() runs the activity through create, start, postCreate, resume and visible, so its
        // views and fragments exist by the time the test clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsOnTheHomeTab() {
        MainActivity activity = start();
        assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
        assertTrue(shown(activity) instanceof Appointment);
    }

    @Test
    public void loggedOutTheMeTabIsLogInAndItsEntriesOpenTheLogin() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_me).performClick();
        assertTrue(shown(activity) instanceof LogIn);
        activity.findViewById(R.id.login_card).performClick();
        // The login card does not switch tabs; it asks MainActivity to start LoginActivity, which
        // Robolectric records on the activity's shadow instead of launching.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedLoginMakesTheMeTabUser() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800000002", "abc123");
        account.nickname = "林小电";
        account.balance = 13525;
        Util.saveLoginInfo(RuntimeEnvironment.getApplication());
        // The login is saved before TestSupport.resetApp runs, so what the me tab shows after the
        // reset has to come from the saved login.
        TestSupport.resetApp();
        MainActivity activity = start();
        activity.findViewById(R.id.tab_me).performClick();
        assertTrue(shown(activity) instanceof User);
        // the first sight of the tab shows the account as the server has it
        TestSupport.waitUntil(() -> "林小电".equals(text(activity, R.id.mylog_name)));
        // The balance is kept in cents: 13525 shows as 135.25 with the yuan sign after it.
        assertEquals("135.25元", text(activity, R.id.jine));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anExpiredTokenReturnsToTheLogin() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800000003", "abc123");
        Util.saveLoginInfo(RuntimeEnvironment.getApplication());
        MainActivity activity = start();
        TestSupport.showMeTab(activity);
        // Once the account's tokens are expired on the server, CardActivity is opened so that a
        // request goes out with the saved, now expired token.
        TestSupport.server().store.expireTokens(account);
        Robolectric.buildActivity(CardActivity.class).setup();
        // Util.configBean turning null marks that the app has dropped the login; only after that
        // are the started screen, the me tab's fragment and the saved token checked.
        TestSupport.waitUntil(() -> Util.configBean == null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(shown(activity) instanceof LogIn);
        assertNull(Util.getStringValueFromSharedPreferences(activity, "token"));
    }
}
