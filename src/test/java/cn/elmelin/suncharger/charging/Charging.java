package cn.elmelin.suncharger.charging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import chargeserver.Store;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;
import cn.jpush.android.api.JPushInterface;

/** Shared steps of the charging tests: users of the stand-in, requests to it, screens and pushes. */
final class Charging {

    /** The mobiles of this part's test users start so; cleanUp ends what they leave charging or booked. */
    private static final String PREFIX = "1390010";

    private Charging() {
    }

    static Store store() throws Exception {
        return TestSupport.server().store;
    }

    /** A new user with the balance given (cents), logged in to the app. */
    static Store.Account user(int balance) throws Exception {
        Store.Account account = TestSupport.loggedIn(newMobile(), "abc123");
        account.balance = balance;
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", -100000L);
        return account;
    }

    /** A token of another new user with the balance given, not logged in to the app. */
    static String otherUser(int balance) throws Exception {
        Store.Account other = store().newAccount(newMobile(), "abc123");
        other.balance = balance;
        return store().login(other);
    }

    private static String newMobile() throws Exception {
        int n = store().accountsByMobile.size();
        while (store().accountsByMobile.containsKey(PREFIX + String.format("%04d", n))) n++;
        return PREFIX + String.format("%04d", n);
    }

    /** Posts to the stand-in as the app does (form: name, value, ...) and answers the reply. */
    static JSONObject post(String url, String... form) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < form.length; i += 2) params.add(new BasicNameValuePair(form[i], form[i + 1]));
        return JSON.parseObject(HttpClientUtil.sendPost(url, params, "UTF-8"));
    }

    static Store.Order order(Store.Account account) throws Exception {
        for (Store.Order order : store().orders) {
            if (order.account == account) return order;
        }
        return null;
    }

    static Store.Booking booking(Store.Account account) throws Exception {
        for (Store.Booking booking : store().bookings) {
            if (booking.account == account) return booking;
        }
        return null;
    }

    /** Ends the charges and bookings the test users left, so that their plugs are free for other tests. */
    static void cleanUp() throws Exception {
        for (Store.Order order : store().orders) {
            if (order.account.mobile.startsWith(PREFIX) && !"FINISH".equals(order.status)) {
                order.status = "FINISH";
                order.charger.plugs.set(order.plugNum - 1, "空闲");
            }
        }
        for (Store.Booking booking : store().bookings) {
            if (booking.account.mobile.startsWith(PREFIX) && ("WAITING".equals(booking.status) || "PARK".equals(booking.status))) {
                booking.status = "CANCELED";
                booking.charger.plugs.set(booking.plugNum - 1, "空闲");
            }
        }
    }

    /** MainActivity on its charge tab (the home tab's request for the location permission left unanswered). */
    static MainActivity chargeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_charge);
        return main;
    }

    /** Waits for the next screen the activity starts, and answers its intent. */
    static Intent next(Activity activity, Class<?> expected) throws Exception {
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows a text that is not empty, and answers it. */
    static String shown(Activity activity, int id) throws Exception {
        TestSupport.waitUntil(() -> !text(activity, id).isEmpty());
        return text(activity, id);
    }

    /** Runs what is due on the main looper (a click's debouncing ends there). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the app's clock on, as time passing would. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A custom message of the push service, as Android hands it to the app's receiver. */
    static void push(String message) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
