package cn.elmelin.suncharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import java.lang.reflect.Modifier;

import butterknife.internal.DebouncingOnClickListener;
import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

/** The server stand-in the app talks to in tests, and waiting for its replies. */
public final class TestSupport {

    private static ChargeServer server;

    private TestSupport() {
    }

    /** The running stand-in, started once on the port of Util.URL.HOST. */
    public static synchronized ChargeServer server() throws Exception {
        if (server == null) server = ChargeServer.start(URI.create(Util.URL.HOST).getPort());
        return server;
    }

    /** Runs the main looper until the condition holds (requests reply on their own threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Waits, without handling it, until a reply (a message from another thread) is due on the main looper. */
    public static void replyQueued() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /**
     * Serves path (as ChargeServer.route takes it) with route until the answer is closed, then with
     * the stand-in's own route again: for a test of a failed or odd reply.
     */
    public static AutoCloseable serving(String path, ChargeServer.Route route) throws Exception {
        ChargeServer.Route own = server().route(path, route);
        return () -> server().route(path, own);
    }

    /**
     * Taps MainActivity's me tab and waits until its first read of the account is handled (the
     * reply replaces Util.configBean), so that the read can't land on a test's later steps.
     */
    public static void showMeTab(Activity main) throws Exception {
        Object login = Util.configBean;
        main.findViewById(R.id.tab_me).performClick();
        waitUntil(() -> Util.configBean != login);
    }

    /**
     * Waits until the app's requests have been answered and handled (the stand-in quiet for a
     * while, the main looper idle), so that no late reply of this test lands in the next one.
     */
    public static void settle() throws Exception {
        if (server == null) return;
        long end = System.currentTimeMillis() + 5000;
        while (server.quietFor() < 150 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets what earlier tests left in the app's static state (Robolectric keeps statics between
     * tests): the login, the access token, the session, and Common's listeners.
     */
    public static void resetApp() throws Exception {
        Util.configBean = null;
        Util.synchronizationBean = null;
        Util.spAccessToken = "";
        Util.token = "";
        Util.password = "";
        Util.unionId = "";
        Util.phoneNum = "";
        Util.loginType = -1;
        Util.frgmentIndex = 0;
        Util.showCancelMsg = false;
        Util.currentlatitude = 0;
        Util.currentlongitude = 0;
        Util.jpush_registerId = "";
        Util.WXLOGINS.clear();
        for (Field field : Common.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        enableClicks();
    }

    /**
     * A registered user of the stand-in, logged in as the login screens leave the app (the login
     * itself is tested with its screens).
     */
    public static Store.Account loggedIn(String mobile, String password) throws Exception {
        Store store = server().store;
        Store.Account account = store.accountsByMobile.get(mobile);
        if (account == null) account = store.newAccount(mobile, password);
        String token = store.login(account);
        ConfigBean config = new ConfigBean();
        config.setToken(token);
        config.setMobile(mobile);
        config.setBalance(String.valueOf(account.balance));
        Util.configBean = config;
        Util.token = token;
        Util.phoneNum = mobile;
        Util.password = password;
        Util.loginType = 0;
        return account;
    }

    /**
     * ButterKnife's DebouncingOnClickListener keeps a static "enabled" flag that a click clears and
     * a posted message sets again; Robolectric drops posted messages between tests, so reset it.
     */
    public static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
