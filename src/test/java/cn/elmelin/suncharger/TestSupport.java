package cn.elmelin.suncharger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import chargeserver.ChargeServer;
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
