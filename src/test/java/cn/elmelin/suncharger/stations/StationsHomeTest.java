/*
 * Tests the home tab of MainActivity against the in-process charge server. They cover the station
 * markers and how the filter dialog narrows them, the message shown without a location, the bar
 * that counts orders in progress and opens ChargingListActivity, and the refund notice shown after
 * login. The position is set with Stations.locate and read back from Util.currentlatitude. Markers
 * and views fill asynchronously, so checks poll with TestSupport.waitUntil, and orders or charger
 * states added to the shared store are removed or restored in finally blocks.
 */
package cn.elmelin.suncharger.stations;

import static cn.elmelin.suncharger.stations.Stations.markers;
import static cn.elmelin.suncharger.stations.Stations.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.ChargingListActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.StationDetailActivity;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.fragment.Appointment;
import cn.elmelin.suncharger.utils.Util;

/** The home tab: its location, the stations on the map, the orders bar and the refund notice. */
@RunWith(RobolectricTestRunner.class)
public class StationsHomeTest extends AppTestBase {

    private ChargeServer server;

    @Before
    public void setUp() throws Exception {
        server = Stations.setUp();
    }

    @Test
    public void mapShowsFilteredStationsAndOpensOne() throws Exception {
        // This position makes 1002 the first marker at 0.63km, which the sheet checks below depend
        // on.
        Stations.locate(Stations.NANSHAN_LAT, Stations.NANSHAN_LON);
        MainActivity main = Stations.main();
        Appointment home = Stations.home(main);
        // Each of the three stations gets a marker.
        TestSupport.waitUntil(() -> markers(home).size() == 3);
        assertEquals(Stations.NANSHAN_LAT, Util.currentlatitude, 0);

        home.getView().findViewById(R.id.iv_filtrate).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tv_type_slow).performClick();
        TestSupport.waitUntil(() -> markers(home).size() == 2);   // 1003 has DC chargers only

        Store.Station nanshan = server.store.station(1002);
        try {
            // Taking all of 1002's chargers offline leaves it with no free plug, so the free-state
            // filter drops the count to one.
            for (Store.Charger charger : nanshan.chargers) charger.online = false;
            filter.findViewById(R.id.tv_state_free).performClick();
            TestSupport.waitUntil(() -> markers(home).size() == 1);
        } finally {
            for (Store.Charger charger : nanshan.chargers) charger.online = true;
        }
        // With 1002 back online, a refresh brings the count back to two.
        home.getView().findViewById(R.id.iv_pile_refresh).performClick();
        TestSupport.waitUntil(() -> markers(home).size() == 2);

        // Marker 0 is 1002, so its sheet shows that station's name and distance.
        home.onMarkerClick(markers(home).get(0));
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rlt_item);
        assertEquals("南山科技园充电站", text(sheet, R.id.tv_station_name));
        assertEquals("0.63km", text(sheet, R.id.tv_how_far));
        sheet.performClick();
        // The sheet tap only records the started intent, so the test opens the detail screen from
        // it by hand.
        Intent intent = Stations.started(main);
        StationDetailActivity detail = Stations.open(StationDetailActivity.class, intent);
        TestSupport.waitUntil(() -> text(detail, R.id.tv_stationName).equals("南山科技园充电站"));
    }

    @Test
    public void noLocationShowsTheMessageAndNoStations() throws Exception {
        // Stations.locate is not called, so no position is available.
        MainActivity main = Stations.main();
        TestSupport.waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.locationFailure)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(markers(Stations.home(main)).isEmpty());
        assertEquals(0, Util.currentlatitude, 0);
    }

    @Test
    public void ordersBarOpensTheChargingList() throws Exception {
        Store.Account account = Stations.user("13900000901");
        // Of the three orders, only CHARGE and WAITING count toward the bar's two; the FINISH
        // order is left out.
        Store.Order charging = order(account, "SZFT00000003", 1, "CHARGE", 30000);
        Store.Order waiting = order(account, "SZNS00000002", 1, "WAITING", 0);
        Store.Order finished = order(account, "SZFT00000004", 2, "FINISH", 45000);
        try {
            MainActivity main = Stations.main();
            View bar = Stations.home(main).getView().findViewById(R.id.llt_syncCharge);
            TestSupport.waitUntil(() -> bar.getVisibility() == View.VISIBLE);
            assertEquals("2个订单充电中...", text(bar, R.id.tv_syncCharge));
            bar.performClick();
            Intent intent = Stations.started(main);
            assertEquals(ChargingListActivity.class.getName(), intent.getComponent().getClassName());

            RecyclerView list = (RecyclerView) Stations.open(ChargingListActivity.class, intent).findViewById(R.id.listView);
            TestSupport.waitUntil(() -> Stations.count(list) == 2);
            View first = Stations.row(list, 0);
            assertEquals("福田中心充电站", text(first, R.id.tv_stakename));
            // The charging order comes first, and its row joins the serial with the plug number.
            assertEquals("SZFT00000003 1号枪", text(first, R.id.tvNo));
        } finally {
            server.store.orders.remove(charging);
            server.store.orders.remove(waiting);
            server.store.orders.remove(finished);
        }
    }

    @Test
    public void refundNoticeIsShownOnceAfterLogin() throws Exception {
        Store.Account account = Stations.user("13900000902");
        // The server-side refund result for this account.
        account.refundResult = new JSONObject();
        account.refundResult.put("refundId", 902);
        account.refundResult.put("success", true);
        // The client config carries the same refund, which gives the notice its content.
        ConfigBean.RefundResultBean refund = new ConfigBean.RefundResultBean();
        refund.setRefundId(902);
        refund.setSuccess(true);
        Util.configBean.setRefundResult(refund);
        Stations.main();

        Common.setOrder(2);   // as the login screens do
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("退款申请成功", text(notice.getWindow().getDecorView(), R.id.tv_dialog_title));
        notice.findViewById(R.id.btn_dialog_positive).performClick();
        // Confirming the notice makes the server clear the account's refund result.
        TestSupport.waitUntil(() -> account.refundResult == null);
    }

    /**
     * Adds an order directly to the shared store with a fresh id, the given plug and energy in
     * watt-hours; callers must remove it again.
     */
    private Store.Order order(Store.Account account, String sn, int plug, String status, int energyWh) {
        Store.Order order = new Store.Order();
        order.id = server.store.nextId();
        order.account = account;
        order.charger = server.store.chargers.get(sn);
        order.plugNum = plug;
        order.status = status;
        order.energyWh = energyWh;
        server.store.orders.add(order);
        return order;
    }
}
