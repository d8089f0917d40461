/*
 * Tests StationDetailActivity against the in-process charge server that Stations.setUp starts
 * before each test. They cover the charger and plug rows, the fee dialog, collecting and
 * uncollecting, booking and charging, and how the charger list behaves when a reply is held back
 * or a later page fails. Most tests set up an account with Stations.user, open a station by id
 * through Stations.detail, and then poll with TestSupport.waitUntil, because the screen fills from
 * server replies that arrive later. Tests that change shared store state, such as plug status,
 * orders, bookings or the favourite limit, put it back in finally blocks.
 */
package cn.elmelin.suncharger.stations;

import static cn.elmelin.suncharger.stations.Stations.column;
import static cn.elmelin.suncharger.stations.Stations.count;
import static cn.elmelin.suncharger.stations.Stations.row;
import static cn.elmelin.suncharger.stations.Stations.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MyAppointmentActivity;
import cn.elmelin.suncharger.activity.StationDetailActivity;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.FeeDetailDialog;

/** A station's detail: its chargers and plugs, fees, collecting it, booking and charging there. */
@RunWith(RobolectricTestRunner.class)
public class StationsDetailTest extends AppTestBase {

    /**
     * Server returned by Stations.setUp; tests read and change its store directly to arrange and
     * check what the app sees.
     */
    private ChargeServer server;

    @Before
    public void setUp() throws Exception {
        server = Stations.setUp();
    }

    /**
     * Opens the detail screen and returns only once the charger list has a row and the station
     * name is filled, so callers can read both without racing the load; an unknown id would meet
     * neither condition.
     */
    private static StationDetailActivity loaded(long stationId) throws Exception {
        StationDetailActivity detail = Stations.detail(stationId);
        RecyclerView chargers = (RecyclerView) detail.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> count(chargers) > 0 && !text(detail, R.id.tv_stationName).isEmpty());
        return detail;
    }

    @Test
    public void detailShowsChargersAndFeesAndIsCollectedAndUncollected() throws Exception {
        Store.Account account = Stations.user("13900000921");
        StationDetailActivity detail = loaded(1001);
        assertEquals("深圳市福田区福华三路88号", text(detail, R.id.tv_stationLocation));
        // Only the total of two rapid chargers is fixed here; the first figure may be any single
        // digit.
        assertTrue(text(detail, R.id.tv_rapidChargers).matches("快充 \\d/2"));
        assertEquals(getString(R.string.collect), text(detail, R.id.tv_collect));
        RecyclerView chargers = (RecyclerView) detail.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("SZFT00000001", "SZFT00000002", "SZFT00000003", "SZFT00000004"),
                column(chargers, R.id.tv_chargerSerialNum));
        // Row 2 is the third charger, and plug row 1 inside it is its second plug, whose label
        // starts with its number and a line break.
        RecyclerView plugs = (RecyclerView) row(chargers, 2).findViewById(R.id.recyclerView_plug);
        assertTrue(text(row(plugs, 1), R.id.tv_electric_pile1).startsWith("2#\n"));

        detail.findViewById(R.id.llt_billingDetails).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FeeDetailDialog);
        RecyclerView fees = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_feeDetail);
        // The fee dialog lists three time bands that together cover the whole day; row 1 is the
        // middle band.
        assertEquals(Arrays.asList("00:00 - 08:00", "08:00 - 22:00", "22:00 - 24:00"), column(fees, R.id.tv_time));
        assertEquals("1.1(+0.6)/度", text(row(fees, 1), R.id.tv_servicePrice));

        // Each tap sends a request, so the test waits for the label to change before reading the
        // account's favourites.
        detail.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitUntil(() -> text(detail, R.id.tv_collect).equals(getString(R.string.haveAlreadyCollected)));
        assertEquals(Arrays.asList(1001L), account.favorites);
        detail.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitUntil(() -> text(detail, R.id.tv_collect).equals(getString(R.string.collect)));
        assertTrue(account.favorites.isEmpty());
        // After one collect and one uncollect, the activity reports RESULT_OK to its caller even
        // though the favourites end up as they began.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void theSelectedPlugIsBookedThenCharged() throws Exception {
        Store.Account account = Stations.user("13900000922");
        account.move("PLATFORM_RECHARGE", 5000);
        StationDetailActivity detail = loaded(1003);
        selectSecondPlugOfFirstCharger(detail);
        // This charger is row 0 of station 1003, so plug index 1 in its list is the plug selected
        // above.
        Store.Charger charger = server.store.chargers.get("SZLH00000001");
        try {
            detail.findViewById(R.id.tv_appointment).performClick();
            TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
            assertEquals(MyAppointmentActivity.class.getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            // Booking leaves plug index 1, the second plug, in the occupied status in the server's
            // store.
            assertEquals("占用", charger.plugs.get(1));
            TestSupport.enableClicks();
            detail.findViewById(R.id.tv_immediatelyCharge).performClick();
            // Orders from other tests may remain in the shared list, so the wait is for the newest
            // order to belong to this account.
            TestSupport.waitUntil(() -> !server.store.orders.isEmpty()
                    && server.store.orders.get(server.store.orders.size() - 1).account == account);
            // plugNum counts from 1, so the second plug in the list is plug 2.
            assertEquals(2, server.store.orders.get(server.store.orders.size() - 1).plugNum);
        } finally {
            // Finishes this account's orders, cancels its bookings and frees the plug, so later
            // tests find the charger as seeded.
            for (Store.Order order : server.store.orders) {
                if (order.account == account) order.status = "FINISH";
            }
            for (Store.Booking booking : server.store.bookings) {
                if (booking.account == account) booking.status = "CANCELED";
            }
            charger.plugs.set(1, "空闲");
        }
    }

    /** Taps the plug and waits until it shows as selected. */
    private static void selectSecondPlugOfFirstCharger(StationDetailActivity detail) throws Exception {
        // A selected plug's label text turns white, so that colour is what the wait looks for.
        secondPlugOfFirstCharger(detail).performClick();
        int selected = detail.getResources().getColor(R.color.white);
        // The view is looked up again on every poll, because the plug rows may be rebound after
        // the tap.
        TestSupport.waitUntil(() -> secondPlugOfFirstCharger(detail).getCurrentTextColor() == selected);
    }

    private static TextView secondPlugOfFirstCharger(StationDetailActivity detail) {
        // Charger row 0, then row 1 of that charger's nested plug list.
        View charger = row((RecyclerView) detail.findViewById(R.id.recyclerView), 0);
        return (TextView) row((RecyclerView) charger.findViewById(R.id.recyclerView_plug), 1)
                .findViewById(R.id.tv_electric_pile1);
    }

    @Test
    public void unknownStationIsReported() throws Exception {
        // 9999 is not a station in the store, so loaded cannot be used here; the test waits for
        // the toast instead.
        StationDetailActivity detail = Stations.detail(9999);
        TestSupport.waitUntil(() -> getString(R.string.requestedResourceNotExist).equals(ShadowToast.getTextOfLatestToast()));
        // llt_bar becomes visible and the station name stays blank.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.llt_bar).getVisibility() == View.VISIBLE);
        assertEquals("", text(detail, R.id.tv_stationName));
    }

    @Test
    public void collectingTwiceOrPastTheLimitIsRefused() throws Exception {
        Store.Account account = Stations.user("13900000923");
        StationDetailActivity nanshan = loaded(1002);
        // The screen has already loaded and still shows the collect label, while the server now
        // holds the favourite.
        account.favorites.add(1002L);   // meanwhile collected on another screen
        nanshan.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitUntil(() -> getString(R.string.alreadyCollected).equals(ShadowToast.getTextOfLatestToast()));
        // The refused request leaves the label as it was.
        assertEquals(getString(R.string.collect), text(nanshan, R.id.tv_collect));

        // With a limit of 1 and 1002 already held, collecting 1001 would go past the limit.
        server.store.favoriteLimit = 1;
        try {
            StationDetailActivity futian = loaded(1001);
            futian.findViewById(R.id.tv_collect).performClick();
            TestSupport.waitUntil(() -> getString(R.string.cantCollectMoreStations).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts back the value 20 so later tests are not limited.
            server.store.favoriteLimit = 20;
        }
        // Neither refused request changed the list, which still holds only 1002.
        assertEquals(Arrays.asList(1002L), account.favorites);
    }

    private static String getString(int id) {
        // Resolves string resources through the Robolectric application, so expected texts follow
        // the app's resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void plugRowsGoWhenARefreshOrAReturnEmptiesTheListBeforeItsReply() throws Exception {
        Store.Account account = Stations.user("13900000924");
        account.move("PLATFORM_RECHARGE", 5000);
        StationDetailActivity detail = loaded(1003);
        RecyclerView chargers = detail.findViewById(R.id.recyclerView);
        // Station 1003 shows a single laid-out charger row once frames have run.
        Stations.frames();
        assertEquals(1, chargers.getChildCount());
        // While the test holds the store's monitor, the server cannot reply, so the list is seen
        // after the refresh has emptied it and before the reply refills it.
        synchronized (server.store) {   // the reply waits
            Stations.refresh(detail.findViewById(R.id.refreshLayout));
            Stations.frames();
            assertEquals(0, chargers.getChildCount());
        }
        // Once the monitor is released, the reply arrives and the single row comes back.
        TestSupport.waitUntil(() -> count(chargers) == 1);

        selectSecondPlugOfFirstCharger(detail);
        Store.Charger charger = server.store.chargers.get("SZLH00000001");
        try {
            detail.findViewById(R.id.tv_appointment).performClick();
            // The booking tap starts another screen. Its intent is fed back as an OK result while
            // replies are held, and the list must empty then as well.
            Intent booked = Stations.started(detail);
            synchronized (server.store) {
                shadowOf(detail).receiveResult(booked, Activity.RESULT_OK, null);
                Stations.frames();
                assertEquals(0, chargers.getChildCount());
            }
            TestSupport.waitUntil(() -> count(chargers) == 1);
        } finally {
            // Cancels the bookings and frees the plug again for later tests.
            for (Store.Booking booking : server.store.bookings) {
                if (booking.account == account) booking.status = "CANCELED";
            }
            charger.plugs.set(1, "空闲");
        }
    }

    @Test
    public void aFailedLoadMoreOfChargersAsksForTheSamePageAgain() throws Exception {
        // Pages the stub received, in order; the list is written by the stub and read by the test.
        List<Integer> pages = new CopyOnWriteArrayList<>();
        // Replaces the chargers endpoint. Calls 1 and 5 get ten chargers each, while calls 2 to 4
        // fail in three ways: an API error, a thrown exception and a non-JSON body.
        try (AutoCloseable paged = TestSupport.serving("/station/chargers", request -> {
            // -1 marks a request sent without a page parameter.
            pages.add(request.intParam("page", -1));
            if (pages.size() == 2) throw new ChargeServer.ApiError(1405);
            if (pages.size() == 3) throw new RuntimeException("server down");
            if (pages.size() == 4) return "<html>busy</html>";
            List<JSONObject> content = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                JSONObject plug = new JSONObject();
                plug.put("plugNum", 1);
                plug.put("plugStatus", "空闲");
                JSONObject charger = new JSONObject();
                // Serials include the call count, so each page's rows differ from the last.
                charger.put("chargerSerialNum", "SZLH" + pages.size() + i);
                charger.put("chargerType", "DC");
                charger.put("plugArray", Arrays.asList(plug));
                content.add(charger);
            }
            JSONObject reply = ChargeServer.ok();
            reply.put("content", content);
            return reply;
        })) {
            StationDetailActivity detail = loaded(1003);
            RecyclerView chargers = detail.findViewById(R.id.recyclerView);
            TestSupport.waitUntil(() -> count(chargers) == 10);
            // Three failed load-mores are followed by one that succeeds and brings the list to 20
            // rows.
            Stations.loadMoreAfterThreeFailures(detail.findViewById(R.id.refreshLayout), chargers, 20);
            // The first load asked for page 0, and every retry asked for page 1 again, so no
            // failure advanced the page.
            assertEquals(Arrays.asList(0, 1, 1, 1, 1), pages);
        }
    }
}
