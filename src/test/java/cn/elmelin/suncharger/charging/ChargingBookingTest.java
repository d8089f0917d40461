/*
 * Exercises booking a charger end to end: the station list in AboutAppointmentActivity, the
 * running booking in AboutHomeActivity with its countdown, arrival in AboutArriveActivity, and
 * MyAppointmentActivity. Each test gets a new user from Charging.user, books through the app or
 * posts CHARGERS_APPOINT directly with booked, and reads the outcome from the server's Store
 * objects, whose fields it also changes to set up times. Screens opened by a click are read from
 * the starting activity's shadow with Charging.next and then built by hand with that intent.
 * tearDown's Charging.cleanUp frees what the test users left booked or charging, so later tests
 * find the plugs idle.
 */
package cn.elmelin.suncharger.charging;

import static cn.elmelin.suncharger.charging.Charging.next;
import static cn.elmelin.suncharger.charging.Charging.post;
import static cn.elmelin.suncharger.charging.Charging.shown;
import static cn.elmelin.suncharger.charging.Charging.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.navi.AMapNavi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.AboutAppointmentActivity;
import cn.elmelin.suncharger.activity.AboutArriveActivity;
import cn.elmelin.suncharger.activity.AboutHomeActivity;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.MyAppointmentActivity;
import cn.elmelin.suncharger.activity.OpinionAcitvity;
import cn.elmelin.suncharger.utils.Util;

/** A booked charger: the booking in progress, arriving at it, my appointments. */
@RunWith(RobolectricTestRunner.class)
public class ChargingBookingTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        Charging.cleanUp();
    }

    /** A new user who has booked a charger of the type at the station. */
    private static Store.Booking booked(String stationId, String type) throws Exception {
        // 5000 cents of balance; the post below carries Util.token from the login Charging.user
        // made, and the booking is then found by its account.
        Store.Account user = Charging.user(5000);
        post(String.format(Util.URL.CHARGERS_APPOINT, Util.token), "stationId", stationId, "chargeType", type);
        return Charging.booking(user);
    }

    @Test
    public void chargerIsBookedFromNearbyAndFavouriteStations() throws Exception {
        Store.Account user = Charging.user(5000);
        // Station 1002 is marked as a favourite through the API before the screen opens, so the
        // favourites view has exactly one station to list.
        post(String.format(Util.URL.COLLECT_FAVORITE, Util.token), "stationId", "1002");
        MainActivity main = Charging.chargeTab();
        main.findViewById(R.id.about_yue).performClick();
        AboutAppointmentActivity booking = Robolectric.buildActivity(AboutAppointmentActivity.class,
                next(main, AboutAppointmentActivity.class)).setup().get();
        ListView stations = booking.findViewById(R.id.about_list);
        TestSupport.waitUntil(() -> stations.getAdapter() != null);
        // The default list is every station in the store, so its row count must match the store's.
        assertEquals(Charging.store().stations.size(), stations.getAdapter().getCount());

        booking.findViewById(R.id.about_txt_collection).performClick();
        // Waiting for a count of 1 confirms the favourites view replaced the full list with
        // station 1002 alone.
        TestSupport.waitUntil(() -> stations.getAdapter().getCount() == 1);
        // Asks the adapter for row 0's view directly and clicks inside it, without relying on the
        // ListView's own children.
        View row = stations.getAdapter().getView(0, null, stations);
        assertEquals("南山科技园充电站", text(row, R.id.about_title));
        row.findViewById(R.id.about_fast).performClick();
        next(booking, AboutStopActivity.class);
        Store.Booking booked = Charging.booking(user);
        assertEquals("SZNS00000002", booked.charger.sn);
        // The booked charger's first plug is now marked occupied in the store.
        assertEquals("占用", booked.charger.plugs.get(0));
        // one charging screen: none opens over it later
        Charging.later(Util.COUNTDOWN);
        // Advancing the clock by Util.COUNTDOWN and letting pending work settle gives any delayed
        // start a chance to fire, so a null next activity means none was queued.
        TestSupport.settle();
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void bookingInProgressCountsDownParksAndCancels() throws Exception {
        Store.Booking booking = booked("1002", "FAST");
        // the charge tab keeps the booking it finds, as it is when a booking's push opens its screen
        MainActivity main = Charging.chargeTab();
        booking.retainMinutes = 90;
        // With 90 retained minutes and a start 30 minutes less 2 seconds ago, 60 minutes and 2
        // seconds remain, so the countdown first reads 01:00:0x and then crosses into 00:59:59.
        booking.startTime = System.currentTimeMillis() - (30 * 60 - 2) * 1000L;
        main.findViewById(R.id.about_yue).performClick();
        // The click makes the charge tab fetch the booking; Util.synchronizationBean being set is
        // the sign it arrived, and AboutHomeActivity below is built with an empty intent, so what
        // it shows comes from that shared state.
        TestSupport.waitUntil(() -> Util.synchronizationBean != null);

        AboutHomeActivity home = Robolectric.buildActivity(AboutHomeActivity.class, new Intent()).setup().get();
        assertEquals("南山科技园充电站", text(home, R.id.retaintitle));
        assertEquals("标准 AC 三相智能充电桩", text(home, R.id.retaintype));
        // Waiting first for a 01:00:0 reading and then for the hour to roll over pins the second
        // reading to the tick right after the hour.
        TestSupport.waitUntil(() -> text(home, R.id.yue_time).startsWith("01:00:0"));
        TestSupport.waitUntil(() -> text(home, R.id.yue_time).startsWith("00:"));
        assertEquals("00:59:59", text(home, R.id.yue_time));

        // Confirming arrival moves the booking to PARK on the server and opens
        // AboutArriveActivity.
        home.findViewById(R.id.yd_determine).performClick();
        Intent arrived = next(home, AboutArriveActivity.class);
        assertEquals("PARK", booking.status);
        AboutArriveActivity arrive = Robolectric.buildActivity(AboutArriveActivity.class, arrived).setup().get();
        // The lock countdown is a 3 and three more digits followed by s, that is from 3000 to 3999
        // seconds.
        assertTrue(text(arrive, R.id.backlock).matches("3\\d{3}s"));
        assertEquals("南山科技园充电站", text(arrive, R.id.arestationName));
        arrive.findViewById(R.id.feedback).performClick();
        next(arrive, OpinionAcitvity.class);

        // Cancellation is clicked on the same booking screen even after arrival.
        home.findViewById(R.id.yd_cancellation).performClick();
        TestSupport.waitUntil(() -> "CANCELED".equals(booking.status));
        TestSupport.settle(); // the reply handled, which starts the countdown that the clock then runs out
        Charging.later(Util.COUNTDOWN);
        // The screen finishes itself once the countdown ends, and the plug the booking held is
        // idle again.
        TestSupport.waitUntil(home::isFinishing);
        assertEquals("空闲", booking.charger.plugs.get(booking.plugNum - 1));
    }

    @Test
    public void myAppointmentNavigatesAndChargesNow() throws Exception {
        // Station 1001 booked as slow; the phone's position is set in Util so the screen can show
        // its distance, 1.75km here.
        Store.Booking booking = booked("1001", "SLOW");
        Util.currentlatitude = 22.55;
        Util.currentlongitude = 114.05;
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
        assertEquals("福田中心充电站", shown(mine, R.id.tv_stationName));
        assertEquals("电桩号：" + booking.charger.sn, text(mine, R.id.tv_chargerSerialNum));
        assertEquals(booking.plugNum + " 枪号", text(mine, R.id.tv_plugNum));
        assertEquals("1.75km", text(mine, R.id.tv_howFar));
        // A fresh booking's remaining time starts under 30 minutes.
        TestSupport.waitUntil(() -> text(mine, R.id.tv_timer).startsWith("00:29:"));

        mine.findViewById(R.id.rlt_navigation).performClick();
        // Navigation is started with the station as its end point, read back from the AMapNavi
        // instance.
        assertEquals(22.53696, AMapNavi.getInstance(mine).getNaviPath().getEndPoint().getLatitude(), 1e-6);
        // Charging.idle lets the click debouncing end on the main looper before the next click.
        Charging.idle();
        mine.findViewById(R.id.tv_immediatelyCharge).performClick();
        next(mine, AboutStopActivity.class);
        // Charging now turns the booking DONE and opens an order in CHARGE on the same charger.
        assertEquals("DONE", booking.status);
        Store.Order order = Charging.order(booking.account);
        assertEquals(booking.charger, order.charger);
        assertEquals("CHARGE", order.status);
    }

    @Test
    public void cancellingWithNothingBookedIsRefused() throws Exception {
        Charging.user(5000);
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
        // Waits until the latest dialog is no longer showing, so the screen's first request is
        // done before any click.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // before a booking has loaded there is nowhere to go and nothing to charge
        mine.findViewById(R.id.rlt_navigation).performClick();
        Charging.idle();
        mine.findViewById(R.id.tv_immediatelyCharge).performClick();
        // No dialog shows for a charge with nothing booked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Charging.idle();

        mine.findViewById(R.id.tv_cancelAppointment).performClick();
        TestSupport.waitUntil(() -> ShadowToast.showedToast(mine.getString(R.string.cancelBookFailure)));
        // The refusal is a toast, and a count of exactly one shows the navigation and charge
        // clicks above showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The threads whose stack runs code of the class (its countdowns). */
    private static Set<Thread> threadsOf(Class<?> screen) {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                // Matching by prefix also catches nested and anonymous classes, whose names are
                // the screen's name followed by $; the set adds a thread once however many of its
                // frames match.
                if (frame.getClassName().startsWith(screen.getName())) threads.add(entry.getKey());
            }
        }
        return threads;
    }

    @Test
    public void bookingScreenLeftStopsItsCountdown() throws Exception {
        booked("1002", "FAST");
        MainActivity main = Charging.chargeTab();
        main.findViewById(R.id.about_yue).performClick();
        TestSupport.waitUntil(() -> Util.synchronizationBean != null);
        Set<Thread> before = threadsOf(AboutHomeActivity.class);
        ActivityController<AboutHomeActivity> screen = Robolectric.buildActivity(AboutHomeActivity.class, new Intent()).setup();
        AboutHomeActivity home = screen.get();
        TestSupport.waitUntil(() -> !text(home, R.id.yue_time).equals("00:00:00")); // it ticks
        Set<Thread> countdown = threadsOf(AboutHomeActivity.class);
        countdown.removeAll(before);
        // Threads already running the screen's code before it was built are removed, so the one
        // left is the countdown this screen started.
        assertEquals(1, countdown.size());

        // Taking the screen through pause, stop and destroy must end that thread; join waits up to
        // 5 seconds for it to exit.
        screen.pause().stop().destroy();
        Thread ticking = countdown.iterator().next();
        ticking.join(5000);
        assertFalse(ticking.isAlive());
    }
}
