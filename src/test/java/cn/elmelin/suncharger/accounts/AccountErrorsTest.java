/*
 * Drives LoginActivity, RegisteredActivity and WXActivity into their refusals against the shared
 * ChargeServer and checks the reminder line each one shows. Each test also checks that no login or
 * account came of the attempt. The tests type and tap through the Screens helpers. To make a case
 * arise in the middle of a flow, they change the server's Store directly: they read SMS codes, age
 * their send times, add accounts and set union ids. setUp clears the app's static state before
 * every test.
 */
package cn.elmelin.suncharger.accounts;

import static cn.elmelin.suncharger.accounts.Screens.click;
import static cn.elmelin.suncharger.accounts.Screens.newMobile;
import static cn.elmelin.suncharger.accounts.Screens.reminder;
import static cn.elmelin.suncharger.accounts.Screens.sendCode;
import static cn.elmelin.suncharger.accounts.Screens.string;
import static cn.elmelin.suncharger.accounts.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.LoginActivity;
import cn.elmelin.suncharger.activity.RegisteredActivity;
import cn.elmelin.suncharger.activity.WXActivity;
import cn.elmelin.suncharger.utils.Util;

/** The error branches of the account screens: the reminder lines they show. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest extends AppTestBase {

    /**
     * The Store of the single shared server, so it keeps its records across tests; each test uses
     * fresh numbers from newMobile so that those records don't collide.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // resetApp runs before each test because Robolectric keeps the app's statics, such as a
        // login, from one test to the next.
        TestSupport.resetApp();
        store = TestSupport.server().store;
    }

    @Test
    public void emptyPhoneAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, only the phone reminder is expected at first; the password
        // reminder is checked only after a phone number has been typed.
        click(login, R.id.landing_d);
        assertEquals(string(R.string.mobileEmpty), reminder(login, R.id.tv_reminder1));
        type(login, R.id.landing_phone, newMobile());
        click(login, R.id.landing_d);
        assertEquals(string(R.string.passwordEmpty), reminder(login, R.id.tv_reminder2));
        // The activity is still open, so no login went through.
        assertFalse(login.isFinishing());
    }

    @Test
    public void illegalPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number is expected to be refused as illegal. A null configBean afterwards
        // shows that no login reply was stored.
        type(login, R.id.landing_phone, "1234567890");
        type(login, R.id.landing_password, "abc123");
        click(login, R.id.landing_d);
        assertEquals(string(R.string.pleaseEnterLegalMobile), reminder(login, R.id.tv_reminder1));
        assertNull(Util.configBean);
    }

    @Test
    public void wrongOrExpiredCode() throws Exception {
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String mobile = newMobile();
        type(register, R.id.registered_phone, mobile);
        sendCode(register);
        // The code the server recorded for this number; it is typed back wrong first, then right.
        String code = store.smsCodes.get(mobile);
        type(register, R.id.verification, wrong(code));
        type(register, R.id.registered_password, "abc123");
        click(register, R.id.llt_check_agreement);
        click(register, R.id.registered_zc);
        assertEquals(string(R.string.wrongVerificationCode), reminder(register, R.id.tv_reminder2));

        // Five minutes on, the right code has expired.
        List<Long> sent = store.smsSentTimes.get(mobile);
        // Moves the latest send time 6 * 60 * 1000 = 360000 ms earlier, past the code's life, so
        // the correct code is now refused without any real waiting.
        sent.set(sent.size() - 1, sent.get(sent.size() - 1) - 6 * 60 * 1000);
        type(register, R.id.verification, code);
        click(register, R.id.registered_zc);
        assertEquals(string(R.string.verifyCodeExpires), reminder(register, R.id.tv_reminder2));
        // Neither the wrong code nor the expired one created an account.
        assertFalse(store.accountsByMobile.containsKey(mobile));

        String wxMobile = newMobile();
        // The WeChat screen has its own string for a wrong code, wrongVerifyCode, which is
        // different from the registration screen's wrongVerificationCode.
        WXActivity wx = weChatBinding("union-" + wxMobile, wxMobile);
        type(wx, R.id.verification, wrong(store.smsCodes.get(wxMobile)));
        click(wx, R.id.registered_zc);
        assertEquals(string(R.string.wrongVerifyCode), reminder(wx, R.id.tv_reminder2));
        assertFalse(store.accountsByMobile.containsKey(wxMobile));
    }

    @Test
    public void phoneExists() throws Exception {
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String taken = newMobile();
        // Registered before the code button is tapped, so the button itself refuses the number and
        // no code is sent.
        store.newAccount(taken, "abc123");
        type(register, R.id.registered_phone, taken);
        click(register, R.id.code);
        assertEquals(string(R.string.phone_already_exists), reminder(register, R.id.tv_reminder1));

        // A code sent before someone else registered the phone: the registration is refused.
        String mobile = newMobile();
        type(register, R.id.registered_phone, mobile);
        sendCode(register);
        // This account is created after the code was sent, so only the check made at registration
        // can catch the number being taken.
        Store.Account other = store.newAccount(mobile, "xyz789");
        type(register, R.id.verification, store.smsCodes.get(mobile));
        type(register, R.id.registered_password, "abc123");
        click(register, R.id.llt_check_agreement);
        click(register, R.id.registered_zc);
        assertEquals(string(R.string.phone_already_exists_please_retry), reminder(register, R.id.tv_reminder1));
        // The other account keeps its password, which shows that the refused registration changed
        // nothing in it.
        assertEquals("xyz789", other.password);

        // The same for the WeChat binding; then a WeChat sign-in that has an account already.
        String wxMobile = newMobile();
        WXActivity wx = weChatBinding("union-" + wxMobile, wxMobile);
        // The same race on the WeChat screen: the number gets an account after its code was sent,
        // and the binding is refused as alreadyBound.
        store.newAccount(wxMobile, "xyz789");
        type(wx, R.id.verification, store.smsCodes.get(wxMobile));
        click(wx, R.id.registered_zc);
        assertEquals(string(R.string.alreadyBound), reminder(wx, R.id.tv_reminder1));
        // Once another account holds this union id, a binding with a fresh number is refused as
        // alreadyWechat.
        other.unionId = "union-" + wxMobile;
        type(wx, R.id.registered_phone, newMobile());
        click(wx, R.id.registered_zc);
        assertEquals(string(R.string.alreadyWechat), reminder(wx, R.id.tv_reminder1));
        // The account made for wxMobile still has an empty union id, so neither refused binding
        // attached to it.
        assertEquals("", store.accountsByMobile.get(wxMobile).unionId);
    }

    /** WXActivity started as the WeChat sign-in starts it, with a code sent to mobile. */
    private static WXActivity weChatBinding(String unionId, String mobile) throws Exception {
        // The union id and open id are put into WXLOGINS before the activity is built, as the
        // WeChat sign-in leaves them.
        Util.WXLOGINS.put("unionid", unionId);
        Util.WXLOGINS.put("openid", "open-" + mobile);
        WXActivity wx = Robolectric.buildActivity(WXActivity.class).setup().get();
        type(wx, R.id.registered_phone, mobile);
        sendCode(wx);
        return wx;
    }

    private static String wrong(String code) {
        // Any code other than "000000" gets "000000", and "000000" gets "000001", so the answer
        // always differs from the code. For example, "123456" gives "000000". A null code fails
        // with a NullPointerException.
        return code.equals("000000") ? "000001" : "000000";
    }
}
