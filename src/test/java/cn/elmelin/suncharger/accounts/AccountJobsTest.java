/*
 * Walks each account job through its screens against the shared ChargeServer: a password login
 * from the me tab, an SMS-code login, registration with push binding, a password reset and a
 * WeChat binding. After each job it checks both what the app shows or keeps in Util and what the
 * server's Store holds. A screen started by another is followed with Screens.next, which builds
 * the started activity from its intent. waitUntil polls the main looper until a screen finishes,
 * because replies come back on other threads. setUp clears the app's static state before each
 * test.
 */
package cn.elmelin.suncharger.accounts;

import static cn.elmelin.suncharger.accounts.Screens.click;
import static cn.elmelin.suncharger.accounts.Screens.newMobile;
import static cn.elmelin.suncharger.accounts.Screens.next;
import static cn.elmelin.suncharger.accounts.Screens.reminder;
import static cn.elmelin.suncharger.accounts.Screens.sendCode;
import static cn.elmelin.suncharger.accounts.Screens.string;
import static cn.elmelin.suncharger.accounts.Screens.text;
import static cn.elmelin.suncharger.accounts.Screens.type;
import static cn.elmelin.suncharger.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.ForgotPwdActivity;
import cn.elmelin.suncharger.activity.LoginActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.RegisteredActivity;
import cn.elmelin.suncharger.activity.UserAgreementActivity;
import cn.elmelin.suncharger.activity.VerificationCodeLoginActivity;
import cn.elmelin.suncharger.activity.WXActivity;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

/** The account jobs, each from its screen to the server stand-in and back, as a new user does them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /**
     * The shared server's Store. Tests seed accounts into it and read codes and tokens from it,
     * always keyed by a fresh number from newMobile.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        store = TestSupport.server().store;
    }

    @Test
    public void logInFromTheMeTabShowsTheAccount() throws Exception {
        String mobile = newMobile();
        Store.Account account = store.newAccount(mobile, "abc123");
        account.nickname = "小王";
        // The balance is stored in hundredths: 1250 / 100 shows as "12.5" followed by the RMB
        // string, as asserted below.
        account.balance = 1250;
        account.userGrade = 3;
        Store.Card card = new Store.Card();
        card.cardNum = mobile;
        account.cards.add(card);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tab_me);
        click(main.get(), R.id.login_set);
        // The me tab's login link must have started LoginActivity; next asserts that before
        // building the screen.
        LoginActivity login = next(main.get(), LoginActivity.class);

        type(login, R.id.landing_phone, mobile);
        type(login, R.id.landing_password, "abc123");
        click(login, R.id.landing_d);
        waitUntil(login::isFinishing);
        // Pausing and resuming MainActivity takes it through onResume again; the assertions that
        // follow expect the me tab to show the new login after that.
        main.pause().resume();

        // The token the app kept maps, in the server's Store, to this very account, so the app
        // holds the token that the login issued.
        assertSame(account, store.tokens.get(Util.configBean.getToken()));
        assertEquals("小王", text(main.get(), R.id.mylog_name));
        assertEquals("VIP.3", text(main.get(), R.id.tv_userGrade));
        assertEquals("12.5" + string(R.string.RMB), text(main.get(), R.id.jine));
        assertEquals("1", text(main.get(), R.id.tv_cardCount));
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        String mobile = newMobile();
        Store.Account account = store.newAccount(mobile, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tx_code_login);
        VerificationCodeLoginActivity screen = next(login, VerificationCodeLoginActivity.class);

        type(screen, R.id.et_phone_num, mobile);
        sendCode(screen);
        // Right after the code is sent, the button counts down and shows 58 or 59 seconds; the
        // regular expression allows for one second of slack.
        assertTrue(text(screen, R.id.code).matches("5[89]"));
        // idleFor moves the simulated clock forward, so 20 seconds of the countdown run without
        // real waiting and the button shows 38 or 39. After 60 seconds in all, it shows its send
        // label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(text(screen, R.id.code).matches("3[89]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(string(R.string.sendVerifyCode), text(screen, R.id.code));

        type(screen, R.id.verification, store.smsCodes.get(mobile));
        click(screen, R.id.btn_submit);
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertSame(account, store.tokens.get(Util.configBean.getToken()));
        assertEquals(mobile, Util.configBean.getMobile());
        // The server dropped the code once it was used to log in.
        assertFalse(store.smsCodes.containsKey(mobile));
    }

    @Test
    public void registerLogsInAndBindsThePush() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.personal_registered);
        RegisteredActivity screen = next(login, RegisteredActivity.class);
        // Both linked pages are checked before the form is filled in, each from the registration
        // screen.
        checkPage(screen, R.id.tx_user_agreement, "用户协议", "/api/app/aboutUs/agreement");
        checkPage(screen, R.id.tv_privacy_policy, "隐私政策", "/api/app/aboutUs/privacyPolicy");

        String mobile = newMobile();
        type(screen, R.id.registered_phone, mobile);
        sendCode(screen);
        type(screen, R.id.verification, store.smsCodes.get(mobile));
        type(screen, R.id.registered_password, "abc123");
        click(screen, R.id.registered_zc);
        // This reminder is compared with a literal string, not with a resource.
        assertEquals("请勾选协议！", reminder(screen, R.id.tv_reminder1));
        click(screen, R.id.llt_check_agreement);
        ImageView tick = screen.findViewById(R.id.iv_check_agreement);
        // The tick image now comes from check_agreement, so the agreement shows as checked.
        assertEquals(R.mipmap.check_agreement, shadowOf(tick.getDrawable()).getCreatedFromResId());

        click(screen, R.id.registered_zc);
        // The automatic login asks once for the storage permission that the push id waits for.
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null);
        // The request is answered by calling onRequestPermissionsResult directly with a grant, as
        // a user accepting it would; Robolectric shows no dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Store.Account account = store.accountsByMobile.get(mobile);
        assertEquals("abc123", account.password);
        assertSame(account, store.tokens.get(Util.configBean.getToken()));
        // The push id is not empty and is the one the server stored on the new account, so the
        // push was bound.
        assertFalse(Util.jpush_registerId.isEmpty());
        assertEquals(Util.jpush_registerId, account.pushRegistrationId);
    }

    /** The link opens UserAgreementActivity, which loads the page that the stand-in serves. */
    private void checkPage(Activity screen, int link, String title, String path) throws Exception {
        // Moves the clock a second forward first, so messages posted by earlier taps have run
        // before this link is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, link);
        UserAgreementActivity page = next(screen, UserAgreementActivity.class);
        assertEquals(title, page.getTitle());
        // The WebView's last loaded URL must be HOST plus the page's path.
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertEquals(Util.URL.HOST + path, url);
        // Fetches the same URL over HTTP and checks that the server's page carries the title as
        // its heading.
        assertTrue(HttpClientUtil.sendGet(url, "UTF-8").contains("<h3>" + title + "</h3>"));
    }

    @Test
    public void resetTheForgottenPassword() throws Exception {
        String mobile = newMobile();
        Store.Account account = store.newAccount(mobile, "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tx_forgot_pwd);
        ForgotPwdActivity screen = next(login, ForgotPwdActivity.class);

        type(screen, R.id.et_phone_num, mobile);
        sendCode(screen);
        type(screen, R.id.verification, store.smsCodes.get(mobile));
        type(screen, R.id.et_pwd, "new456");
        click(screen, R.id.btn_submit);
        waitUntil(screen::isFinishing);
        // The reset ends with the resetPwdSuccess toast, and the server now holds the new
        // password.
        assertEquals(string(R.string.resetPwdSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("new456", account.password);

        // Back on the login: the old password is refused, the new one logs in.
        type(login, R.id.landing_phone, mobile);
        // The LoginActivity built before the reset is still open and is used again here.
        type(login, R.id.landing_password, "old123");
        click(login, R.id.landing_d);
        assertEquals(string(R.string.wrongPwd), reminder(login, R.id.tv_reminder2));
        type(login, R.id.landing_password, "new456");
        click(login, R.id.landing_d);
        waitUntil(login::isFinishing);
        assertSame(account, store.tokens.get(Util.token));
    }

    @Test
    public void bindAPhoneToTheWeChatSignIn() throws Exception {
        String mobile = newMobile();
        Util.WXLOGINS.put("unionid", "union-" + mobile);
        Util.WXLOGINS.put("openid", "open-" + mobile);
        // MainActivity is taken to stopped, as it is while WXActivity covers it, and is restarted
        // after the binding.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        WXActivity screen = Robolectric.buildActivity(WXActivity.class).setup().get();

        type(screen, R.id.registered_phone, mobile);
        sendCode(screen);
        type(screen, R.id.verification, store.smsCodes.get(mobile));
        click(screen, R.id.registered_zc);
        waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The binding leaves Util.frgmentIndex at 1, which resetApp had set to 0.
        assertEquals(1, Util.frgmentIndex);
        Store.Account account = store.accountsByMobile.get(mobile);
        assertSame(account, store.tokens.get(Util.token));
        assertEquals("union-" + mobile, account.unionId);
        assertEquals("open-" + mobile, account.openId);

        // back on the main screen, the me tab shows the account the binding made
        account.nickname = "小微";
        // The nickname is set on the server after the binding, so seeing it on the tab shows that
        // the tab read the account again after the restart. waitUntil is needed because that read
        // is answered on another thread.
        main.restart().resume();
        waitUntil(() -> "小微".equals(text(main.get(), R.id.mylog_name)));
    }

    @Test
    public void weChatBindingSendsItsCodeBeforeAnyAccessToken() throws Exception {
        String mobile = newMobile();
        Util.WXLOGINS.put("unionid", "union-" + mobile);
        Util.WXLOGINS.put("openid", "open-" + mobile);
        // resetApp left Util.spAccessToken empty, so the code is requested before any access token
        // has been fetched; the test passes only if the server records a code anyway.
        WXActivity screen = Robolectric.buildActivity(WXActivity.class).setup().get();
        type(screen, R.id.registered_phone, mobile);
        sendCode(screen);
        assertTrue(store.smsCodes.containsKey(mobile));
    }
}
