// Plain stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): no push service is
// reached and no message arrives by itself. init gives this install a registration id, made once
// and kept in SharedPreferences, and broadcasts it to the app as a push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static volatile boolean debugMode;
    /** The application that init ran for in this process. */
    private static WeakReference<Context> initialized = new WeakReference<>(null);

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        boolean first = initialized.get() != app;
        initialized = new WeakReference<>(app);
        String id = storedId(app);
        if (debugMode) {
            Log.d(TAG, "init, registration id " + id);
        }
        if (first) {
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(app.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
            app.sendBroadcast(intent);
        }
    }

    /** "" until init has run in this process. */
    public static synchronized String getRegistrationID(Context context) {
        Context app = context.getApplicationContext();
        if (initialized.get() != app) {
            return "";
        }
        return storedId(app);
    }

    private static String storedId(Context app) {
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
