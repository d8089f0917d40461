/*
 * Tests a running charge from claim to bill: AboutStopActivity polling the order, stopping it and
 * handing over to ConsumptionDetailActivity, the push messages that drive its stop button,
 * ChargingListActivity's current orders, and the charge screen rebuilt after an app reset. The
 * charging helper claims a charger, opens its screen and moves the order's start time back, and
 * the server then reports energy and cost from that elapsed time. Time passes by advancing the
 * main looper's clock with Charging.later, pushes arrive as broadcasts through Charging.push, and
 * cleanUp in tearDown ends what the test users left.
 */
package cn.elmelin.suncharger.charging;

import static cn.elmelin.suncharger.charging.Charging.next;
import static cn.elmelin.suncharger.charging.Charging.post;
import static cn.elmelin.suncharger.charging.Charging.push;
import static cn.elmelin.suncharger.charging.Charging.shown;
import static cn.elmelin.suncharger.charging.Charging.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.AboutArriveActivity;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.activity.ChargingListActivity;
import cn.elmelin.suncharger.activity.ConsumptionDetailActivity;
import cn.elmelin.suncharger.utils.Util;

/** The live charge (AboutStopActivity) settled into its bill, the push messages it gets, the current orders. */
@RunWith(RobolectricTestRunner.class)
public class ChargingSessionTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        Charging.cleanUp();
    }

    /** A charge of the user, begun the minutes given ago (as the next poll sees it), on its screen. */
    private static AboutStopActivity charging(Store.Account user, String serial, int minutes) throws Exception {
        // The claim goes in by API; the serial's last digit is the plug, and the same serial is
        // handed to the screen as its index.
        post(String.format(Util.URL.CLAIM, Util.token, serial));
        AboutStopActivity stop = Robolectric.buildActivity(AboutStopActivity.class,
                new Intent().putExtra("index", serial)).setup().get();
        // The first energy reading is kept so the wait below can tell when a later poll has
        // changed it.
        String first = shown(stop, R.id.tv_chargeEnergy2);
        Charging.order(user).startTime = System.currentTimeMillis() - minutes * 60000L;
        // The 6000 ms step on the looper clock lets the screen poll again and see the backdated
        // start.
        Charging.later(6000);
        TestSupport.waitUntil(() -> !text(stop, R.id.tv_chargeEnergy2).equals(first));
        return stop;
    }

    private static double energy(AboutStopActivity stop) {
        // The reading carries a unit character after the number, which is stripped before parsing.
        return Double.parseDouble(text(stop, R.id.tv_chargeEnergy2).replace("度", ""));
    }

    @Test
    public void liveChargeIsPolledStoppedAndSettled() throws Exception {
        Store.Account user = Charging.user(20000);
        AboutStopActivity stop = charging(user, "SZFT000000041", 30);
        // 60 kW DC for half an hour: 30 kWh into a 60 kWh battery that began at 20%
        assertEquals(30, energy(stop), 0.1);
        // The state of charge is 20% plus 30 of 60 kWh, that is 70.
        assertEquals("70", text(stop, R.id.tv_chargeEnergy));
        // 120 A at 500 V is the charger's 60 kW.
        assertEquals("120.0A", text(stop, R.id.tv_current));
        assertEquals("500V", text(stop, R.id.tv_voltage));
        assertTrue(text(stop, R.id.tv_chargeMinute).startsWith("00:30:0"));
        String costSoFar = text(stop, R.id.tv_totalCost);

        // Ten more minutes give 40 kWh, and 20% plus 40 of 60 is 86.7, shown as 86.
        Charging.order(user).startTime = System.currentTimeMillis() - 40 * 60000L;
        Charging.later(6000);
        TestSupport.waitUntil(() -> energy(stop) >= 40);
        assertEquals(40, energy(stop), 0.1);
        assertEquals("86", text(stop, R.id.tv_chargeEnergy));
        // The cost must have risen with the energy.
        assertTrue(Double.parseDouble(text(stop, R.id.tv_totalCost)) > Double.parseDouble(costSoFar));

        stop.findViewById(R.id.tv_stopCharge).performClick();
        // After stop, the button turns to the unplug prompt, and on the server the order is
        // finished and its plug idle.
        TestSupport.waitUntil(() -> text(stop, R.id.tv_stopCharge).equals(stop.getString(R.string.unPlug4ChargeOver)));
        Store.Order order = Charging.order(user);
        assertEquals("FINISH", order.status);
        assertEquals("空闲", order.charger.plugs.get(0));

        // Another 6000 ms lets the screen poll the finished order, which is paid, opens the bill
        // and finishes the screen.
        Charging.later(6000);
        Intent bill = next(stop, ConsumptionDetailActivity.class);
        assertTrue(stop.isFinishing());
        assertTrue(order.paid);
        assertEquals(order.finalCost(), bill.getIntExtra("finalCost", 0));
        // The balance drops by exactly the final cost.
        assertEquals(20000 - order.finalCost(), user.balance);
        ConsumptionDetailActivity detail = Robolectric.buildActivity(ConsumptionDetailActivity.class, bill).setup().get();
        assertTrue(text(detail, R.id.tv_chargeEnergy).startsWith("40.0"));
        // The charger line shows SZFT00000004 and plug 1, the two parts of the claimed serial
        // SZFT000000041.
        assertEquals("充电桩位：SZFT00000004—1#", text(detail, R.id.tv_chargerSerialNum));
    }

    @Test
    public void pushMessagesReachTheOpenScreen() throws Exception {
        Store.Account user = Charging.user(20000);
        AboutStopActivity stop = charging(user, "SZNS000000021", 10);
        // A bare number or a JSON object with a code both work: 4 sets the unplug prompt and
        // disables the button, code 3 restores the stop action and enables it, and 19 only toasts.
        push("4");
        assertEquals(stop.getString(R.string.unPlug4ChargeOver), text(stop, R.id.tv_stopCharge));
        assertFalse(stop.findViewById(R.id.tv_stopCharge).isEnabled());
        push("{\"code\":3}");
        assertEquals(stop.getString(R.string.clickStopCharging), text(stop, R.id.tv_stopCharge));
        assertTrue(stop.findViewById(R.id.tv_stopCharge).isEnabled());
        push("19");
        assertEquals(stop.getString(R.string.chargeFailure), ShadowToast.getTextOfLatestToast());

        stop.findViewById(R.id.tv_stopCharge).performClick();
        TestSupport.waitUntil(() -> "FINISH".equals(Charging.order(user).status));
        // With the order finished, message 109 takes the screen to the bill.
        push("109");
        next(stop, ConsumptionDetailActivity.class);
        assertTrue(Charging.order(user).paid);

        AboutArriveActivity arrive = Robolectric.buildActivity(AboutArriveActivity.class,
                new Intent().putExtra("type", "2").putExtra("autoCloseTime", "600")).setup().get();
        // An arrival screen of type 2 moves to the charge screen on message 107 and finishes.
        push("107");
        next(arrive, AboutStopActivity.class);
        assertTrue(arrive.isFinishing());
    }

    @Test
    public void currentOrdersOpenTheirSession() throws Exception {
        Store.Account user = Charging.user(5000);
        post(String.format(Util.URL.CLAIM, Util.token, "SZFT000000032"));
        // a second order of the user, begun half an hour ago at the charger itself (a charging card)
        String other = Charging.otherUser(5000);
        post(String.format(Util.URL.CLAIM, other, "SZNS000000011"));
        Store.Order second = Charging.order(Charging.store().tokens.get(other));
        // The second order is claimed with another token and then moved to this user, so the user
        // has two current orders and the list two rows.
        second.account = user;
        second.startTime = System.currentTimeMillis() - 30 * 60000L;
        ChargingListActivity list = Robolectric.buildActivity(ChargingListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> rows.getAdapter() != null);
        // The RecyclerView is measured and laid out at 480x800 by hand so that view holders for
        // the first rows exist.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("福田中心充电站", text(row, R.id.tv_stakename));
        row.performClick();
        // Row 0 is the first claim, opened with its serial as the index.
        assertEquals("SZFT000000032", next(list, AboutStopActivity.class).getStringExtra("index"));

        // the second row's screen shows its own order (7 kW for half an hour at 1.40 a kWh), and stops and settles it alone
        Charging.later(1000); // BaseActivity takes a second start of one screen within 500 ms for a double tap
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = next(list, AboutStopActivity.class);
        assertEquals("SZNS000000011", opened.getStringExtra("index"));
        AboutStopActivity stop = Robolectric.buildActivity(AboutStopActivity.class, opened).setup().get();
        shown(stop, R.id.tv_chargeEnergy2);
        // 7 kW for 30 minutes is 3.5 kWh, and 3.5 * 1.40 = 4.90.
        assertEquals(3.5, energy(stop), 0.05);
        assertEquals(4.9, Double.parseDouble(text(stop, R.id.tv_totalCost)), 0.05);
        stop.findViewById(R.id.tv_stopCharge).performClick();
        TestSupport.waitUntil(() -> "FINISH".equals(second.status));
        Charging.later(6000);
        next(stop, ConsumptionDetailActivity.class);
        assertTrue(second.paid);
        // Only the second order is settled; the first stays in CHARGE.
        assertEquals("CHARGE", Charging.order(user).status);
    }

    @Test
    public void currentOrdersRefusedAreShown() throws Exception {
        Store.Account user = Charging.user(5000);
        // With the user's tokens expired, the list's request is refused and the tokenExpires toast
        // shown.
        Charging.store().expireTokens(user);
        ChargingListActivity list = Robolectric.buildActivity(ChargingListActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowToast.showedToast(list.getString(R.string.tokenExpires)));
    }

    @Test
    public void chargingScreenReopenedAfterTheAppWasKilledShowsTheCharge() throws Exception {
        Charging.user(20000);
        String token = Util.token;
        post(String.format(Util.URL.CLAIM, token, "SZFT000000042"));
        // The login is saved with the token current after the claim.
        Util.saveLoginInfo(RuntimeEnvironment.getApplication());
        // killed in the background: the login is only where it was saved, and Android reopens the top screen
        TestSupport.resetApp();
        AboutStopActivity stop = Robolectric.buildActivity(AboutStopActivity.class,
                new Intent().putExtra("index", "SZFT000000042")).setup().get();
        shown(stop, R.id.tv_chargeEnergy2);
        // The rebuilt screen has the saved login back, so Util.token is the one from before the
        // reset.
        assertEquals(token, Util.token);
    }

    @Test
    public void currentOrdersReplyWithoutAListShowsNone() throws Exception {
        Charging.user(5000);
        // For the try block the /charge/orders route answers ChargeServer.ok(), a reply with no
        // list; try-with-resources closes the override when the block ends.
        try (AutoCloseable noList = TestSupport.serving("/charge/orders", request -> ChargeServer.ok())) {
            ChargingListActivity list = Robolectric.buildActivity(ChargingListActivity.class).setup().get();
            // A reply without a list shows the empty view and hides the list.
            TestSupport.waitUntil(() -> list.findViewById(R.id.llt_noAppointment).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());
        }
    }
}
