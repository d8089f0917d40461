package cn.elmelin.suncharger.coupons;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.TestSupport;

/** What the coupon, points, order and invoice tests share: orders as a finished charge leaves them, list rows. */
final class Fixtures {

    private Fixtures() {
    }

    static Store store() throws Exception {
        return TestSupport.server().store;
    }

    /**
     * A finished charge of energyWh at the Futian station's fast charger (plug 1), started at
     * 10:00 on the day daysAgo days back and lasting two hours, costed by the station's fee at its
     * start; paid or not.
     */
    static Store.Order order(Store.Account account, int daysAgo, int energyWh, boolean paid) throws Exception {
        Store store = store();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        Store.Order order = new Store.Order();
        order.id = store.nextId();
        order.uuid = "SN" + order.id;
        order.account = account;
        order.charger = store.chargers.get("SZFT00000003");
        order.plugNum = 1;
        order.startTime = start.getTimeInMillis();
        order.endTime = order.startTime + 2 * 3600 * 1000;
        order.status = "FINISH";
        order.energyWh = energyWh;
        com.alibaba.fastjson.JSONObject fee = Store.feeAt(order.charger.station, 10, 0);
        order.chargeCost = energyWh * fee.getIntValue("price") / 1000;
        order.serviceFee = energyWh * fee.getIntValue("servicePrice") / 1000;
        order.paid = paid;
        synchronized (store) {
            store.orders.add(order);
        }
        return order;
    }

    /** The text of the view id in the row at position (scrolled into sight first). */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets a posted delay (such as a list's first refresh 150 ms after start) run, then waits for the replies. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The fragment shown in a screen of its own. */
    static <T extends Fragment> T shown(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Scrolls the list back a little and down to its end, as a user asking for more rows does. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
    }

    /** The failed replies in turn (kind 0, 1, 2): the server's refusal, an HTTP 500, a body that is no JSON. */
    static Object failed(int kind) throws ChargeServer.ApiError {
        if (kind == 0) throw new ChargeServer.ApiError(1);
        if (kind == 1) throw new RuntimeException("server down");
        return "<html>502 Bad Gateway</html>";
    }
}
