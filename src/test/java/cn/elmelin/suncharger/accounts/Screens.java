package cn.elmelin.suncharger.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;

/** What the account tests do on a screen: type, tap, read, follow a started screen, send a code. */
final class Screens {

    private static int nextMobile = 10000;

    private Screens() {
    }

    /** A mobile number no account or code of the stand-in has yet. */
    static String newMobile() {
        return "177070" + (nextMobile++);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view once the main looper has idled (so that ButterKnife takes the tap). */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started, built with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the reminder line is shown and answers its text. */
    static String reminder(Activity activity, int id) throws Exception {
        View line = activity.findViewById(id);
        TestSupport.waitUntil(() -> line.getVisibility() == View.VISIBLE);
        return text(activity, id);
    }

    /** Taps the screen's code button (R.id.code) and waits until the code is sent. */
    static void sendCode(Activity activity) throws Exception {
        ShadowToast.reset();
        click(activity, R.id.code);
        TestSupport.waitUntil(() -> string(R.string.sendVerifyCodeSuccess).equals(ShadowToast.getTextOfLatestToast()));
    }
}
