// Plain stand-in for Pgyer's crash report SDK (com.pgyersdk.crash.PgyCrashManager): nothing is sent
// anywhere; registrations and caught exceptions are written to the Android log.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public final class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    private PgyCrashManager() {
    }

    public static void register(Context context) {
        Log.i(TAG, "crash reports registered for " + context.getClass().getName());
    }

    public static void reportCaughtException(Context context, Exception e) {
        String from = context == null ? "?" : context.getClass().getName();
        Log.e(TAG, "caught exception in " + from, e);
    }
}
