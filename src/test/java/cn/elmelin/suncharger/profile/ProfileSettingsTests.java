/*
 * Walks the settings reached from the me tab: changing the password and logging in with the new
 * one, the password form's reminders, the agreement and privacy pages, contact us, logout, the
 * about screens, and the update check with its download, install intent and failure path. Helpers
 * open settings from MainActivity, fetch a WebView's page through HttpClientUtil, make downloads
 * writable, log in through LoginActivity and accept the update dialog. Tests share state through
 * TestSupport.server().store, and the test that lowers latestVersion's versionCode restores it in
 * a finally block.
 */
package cn.elmelin.suncharger.profile;

import static cn.elmelin.suncharger.profile.Profile.click;
import static cn.elmelin.suncharger.profile.Profile.string;
import static cn.elmelin.suncharger.profile.Profile.text;
import static cn.elmelin.suncharger.profile.Profile.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.AboutImActivity;
import cn.elmelin.suncharger.activity.AboutUsActivity;
import cn.elmelin.suncharger.activity.LoginActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.ModifyPwdActivity;
import cn.elmelin.suncharger.activity.SettingActivity;
import cn.elmelin.suncharger.activity.UserAgreementActivity;
import cn.elmelin.suncharger.fragment.LogIn;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

/** Settings: the password, the agreement and privacy pages, contact us, the update, the logout; about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTests extends AppTestBase {

    private static SettingActivity settings(MainActivity main) {
        // Settings is opened the way a user reaches it, through the me tab's entry, and
        // Profile.next builds the screen that click started.
        click(main, R.id.login_set);
        return Profile.next(main, SettingActivity.class).get();
    }

    /** The page the WebView loads, fetched from the stand-in. */
    private static String page(WebView web) {
        String html = HttpClientUtil.sendGet(shadowOf(web).getLastLoadedUrl(), "UTF-8");
        // The status is read from a static in Util, so it is checked right after the request it
        // belongs to.
        assertEquals(200, Util.HTTP_STATUS_CODE);
        return html;
    }

    @Test
    public void passwordIsChangedThenTheUserIsLoggedOutAndTheNewOneLogsIn() throws Exception {
        Store.Account account = Profile.user();
        ActivityController<MainActivity> main = Profile.meTab();
        SettingActivity settings = settings(main.get());
        click(settings, R.id.modify_pwd);
        // Peeking leaves the intent queued for Profile.next and keeps it as the request when the
        // result is delivered.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        ModifyPwdActivity pwd = Profile.next(settings, ModifyPwdActivity.class).get();
        type(pwd, R.id.original, Profile.PASSWORD);
        type(pwd, R.id.now, "xyz789");
        // tv_subtitle acts as the submit button of the password form.
        click(pwd, R.id.tv_subtitle);
        TestSupport.waitUntil(pwd::isFinishing);
        assertEquals(string(R.string.modifyPwdSuccess), ShadowToast.getTextOfLatestToast());
        // The server account now holds the new password and configBean is null, so the change also
        // logged the user out.
        assertEquals("xyz789", account.password);
        assertNull(Util.configBean);
        // Robolectric does not pass the finished password screen's result back to settings, so it
        // is delivered here with the original request.
        shadowOf(settings).receiveResult(request, shadowOf(pwd).getResultCode(), null);
        assertTrue(settings.isFinishing());
        // Pausing and resuming MainActivity makes it look at the login state again and show the
        // LogIn fragment.
        main.pause().resume();
        assertTrue(Profile.shownFragment(main.get()) instanceof LogIn);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.landing_phone, account.mobile);
        type(login, R.id.landing_password, "xyz789");
        click(login, R.id.landing_d);
        // The login reply arrives asynchronously, so the test polls until configBean is set.
        TestSupport.waitUntil(() -> Util.configBean != null);
        assertEquals(account.mobile, Util.configBean.getMobile());
        assertEquals("xyz789", Util.password);
    }

    @Test
    public void emptyWrongOrSameOldPasswordsAreRefused() throws Exception {
        Store.Account account = Profile.user();
        ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // The reminders come in order: empty old password, empty new password, then a wrong old
        // password. Each assertion follows its click with no wait, so these checks finish during
        // the click.
        click(pwd, R.id.tv_subtitle);
        assertEquals("旧密码不能为空", text(pwd, R.id.tv_reminder1));
        type(pwd, R.id.original, "abc999");
        click(pwd, R.id.tv_subtitle);
        assertEquals("新密码不能为空", text(pwd, R.id.tv_reminder2));
        type(pwd, R.id.now, "xyz789");
        click(pwd, R.id.tv_subtitle);
        // Right after the click, tv_reminder1 already shows wrongOldPwd, with no request made.
        assertEquals(string(R.string.wrongOldPwd), text(pwd, R.id.tv_reminder1));

        // Logged in some other way than with the password (loginType not 0): the stand-in checks it.
        Util.loginType = -1;
        // With this loginType the same wrong password is sent to the server, so the reminder is
        // awaited instead of read at once.
        click(pwd, R.id.tv_subtitle);
        TestSupport.waitUntil(() -> string(R.string.wrongOldPwd).equals(text(pwd, R.id.tv_reminder1))
                && pwd.findViewById(R.id.tv_reminder1).getVisibility() == View.VISIBLE);
        type(pwd, R.id.original, Profile.PASSWORD);
        // Equal old and new passwords are refused with passwordSame, and the stored password stays
        // as it was.
        type(pwd, R.id.now, Profile.PASSWORD);
        click(pwd, R.id.tv_subtitle);
        TestSupport.waitUntil(() -> string(R.string.passwordSame).equals(text(pwd, R.id.tv_reminder1)));
        assertEquals(Profile.PASSWORD, account.password);
    }

    @Test
    public void pagesContactUsAndLogoutFromTheMeTab() throws Exception {
        Profile.user();
        MainActivity main = Profile.meTab().get();
        // Switching tabs reloads the user info, so serviceTel is filled before settings opens;
        // contact us has no number to dial without it.
        click(main, R.id.tab_home);
        click(main, R.id.tab_me);
        TestSupport.waitUntil(() -> Util.configBean.getServiceTel() != null);
        SettingActivity settings = settings(main);

        // entries and titles are paired by index.
        int[] entries = {R.id.agreement, R.id.privacy_policy};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < entries.length; i++) {
            click(settings, entries[i]);
            UserAgreementActivity page = Profile.next(settings, UserAgreementActivity.class).get();
            assertEquals(titles[i], page.getTitle().toString());
            WebView web = page.findViewById(R.id.web_content);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Util.URL.HOST + "/api/app/aboutUs/"));
            // The fetched page carries the screen's title as an h3 heading.
            assertTrue(page(web).contains("<h3>" + titles[i] + "</h3>"));
        }

        click(settings, R.id.contact_us);
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries "tel:" followed by the seed's serviceTel.
        assertEquals(Uri.parse("tel:" + TestSupport.server().store.seed.getString("serviceTel")), dial.getData());

        click(settings, R.id.logout);
        // Logout is checked without a wait: the toast, the finishing screen and the null
        // configBean all follow directly from the click.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertNull(Util.configBean);
        // The result is delivered with a fresh intent naming SettingActivity as the request, and
        // the me tab then shows LogIn.
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), shadowOf(settings).getResultCode(), null);
        assertTrue(Profile.shownFragment(main) instanceof LogIn);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        Store store = TestSupport.server().store;
        Profile.user();
        // Storage and permission are set before settings opens so the accepted download can write
        // its file.
        allowDownloads();
        SettingActivity settings = settings(Profile.meTab().get());
        click(settings, R.id.check_version);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.foundNewVersion), ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("新版本：1.1\r\n更新内容：充电记录可按月查看\n修复已知问题",
                ((TextView) offer.findViewById(R.id.tv_dialog_message)).getText().toString());

        offer.findViewById(R.id.btn_dialog_positive).performClick();
        // The one-element array lets the lambda keep the intent it polled, which
        // getNextStartedActivity removes from the queue.
        Intent[] install = new Intent[1];
        TestSupport.waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes when the download ends, still showing "100%".
        TestSupport.waitUntil(() -> !progress.isShowing());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_dialog_percent)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        // The package is handed over as a content URI under the app's file provider, with read
        // permission granted so the installer can open it.
        assertEquals("cn.elmelin.suncharger.fileProvider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String fileName = store.latestVersion.getString("fileName");
        // The downloaded file under DOWNLOAD_PATH must match the packaged resource of the same
        // name byte for byte.
        byte[] shipped = Files.readAllBytes(new File(getClass().getResource("/chargeserver/versions/" + fileName).toURI()).toPath());
        assertArrayEquals(shipped, Files.readAllBytes(new File(Util.DOWNLOAD_PATH, fileName).toPath()));
    }

    @Test
    public void theNewestVersionIsSaidSo() throws Exception {
        Store store = TestSupport.server().store;
        int latest = store.latestVersion.getIntValue("versionCode");
        Profile.user();
        SettingActivity settings = settings(Profile.meTab().get());
        // Setting the latest versionCode to 1 makes the check answer with currentVersionIsNewest
        // instead of offering an update.
        store.latestVersion.put("versionCode", 1);
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            click(settings, R.id.check_version);
            TestSupport.waitUntil(() -> string(R.string.currentVersionIsNewest).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            store.latestVersion.put("versionCode", latest);
        }
        // The latest dialog is the same object as before the click, so no offer was created.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutScreensShowTheVersionAndTheAboutPage() throws Exception {
        // The app is reset with no login before the about screens are built.
        TestSupport.resetApp();
        AboutImActivity version = Robolectric.buildActivity(AboutImActivity.class).setup().get();
        assertEquals("当前版本: 1.0", text(version, R.id.banbenhao));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebView web = about.findViewById(R.id.web_content);
        assertEquals(Util.URL.HOST + "/api/app/user/aboutUs", shadowOf(web).getLastLoadedUrl());
        assertTrue(page(web).contains("客服电话：" + TestSupport.server().store.seed.getString("serviceTel")));
    }

    @Test
    public void settingsReopenedWithoutALoginStillOpen() throws Exception {
        TestSupport.resetApp();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.contact_us);
        // Without a login, contact us starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        click(settings, R.id.modify_pwd);
        assertEquals(string(R.string.pleaseLogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadOfTheUpdateIsSaidSo() throws Exception {
        Store.Account account = Profile.user();
        allowDownloads();
        MainActivity main = Profile.meTab().get();
        // While the block runs, the download path throws. The AutoCloseable is closed when the
        // block ends, even if an assertion fails.
        try (AutoCloseable failing = TestSupport.serving("/version/download", request -> {
            throw new RuntimeException("no package");
        })) {
            // from the settings
            click(settings(main), R.id.check_version);
            downloadFails(takeUpdate(null));
            // from the home tab, which looks for an update after each login
            Dialog before = ShadowDialog.getLatestDialog();
            logIn(account);
            downloadFails(takeUpdate(before));
        }
    }

    @Test
    public void theUpdateOfferedAfterALoginIsInstalledThroughTheFileProvider() throws Exception {
        Store.Account account = Profile.user();
        allowDownloads();
        MainActivity main = Profile.meTab().get();
        // The offer comes after logging in, and the install intent is started from MainActivity.
        logIn(account);
        takeUpdate(null);
        Intent[] install = new Intent[1];
        TestSupport.waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A device whose download folder can be written to, with the right to write it. */
    private static void allowDownloads() throws Exception {
        // Profile.externalStorageOf sets up storage at DOWNLOAD_PATH, and WRITE_EXTERNAL_STORAGE
        // is granted to the application.
        Profile.externalStorageOf(Util.DOWNLOAD_PATH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void logIn(Store.Account account) {
        // The login screen is filled with the account's mobile and Profile.PASSWORD, then
        // submitted. The caller waits for what follows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.landing_phone, account.mobile);
        type(login, R.id.landing_password, Profile.PASSWORD);
        click(login, R.id.landing_d);
    }

    /** Takes the update offered (a dialog after the one given): answers its download's progress. */
    private static Dialog takeUpdate(Dialog before) throws Exception {
        Dialog[] offer = new Dialog[1];
        // The wait needs a dialog other than before that is non-null, showing and has a positive
        // button, so a dialog lacking that button does not match.
        TestSupport.waitUntil(() -> (offer[0] = ShadowDialog.getLatestDialog()) != before && offer[0] != null
                && offer[0].isShowing() && offer[0].findViewById(R.id.btn_dialog_positive) != null);
        offer[0].findViewById(R.id.btn_dialog_positive).performClick();
        // The dialog shown after accepting is returned as the download's progress dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** The download's progress closes, saying it failed. */
    private static void downloadFails(Dialog progress) throws Exception {
        // Both the closed progress dialog and some toast are awaited before the text is compared.
        TestSupport.waitUntil(() -> !progress.isShowing() && ShadowToast.getTextOfLatestToast() != null);
        // The failed download is reported with connectTimeout.
        assertEquals(string(R.string.connectTimeout), ShadowToast.getTextOfLatestToast());
    }
}
