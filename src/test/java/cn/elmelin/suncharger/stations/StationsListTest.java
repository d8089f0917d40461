/*
 * Tests the station list screens against the in-process charge server. They cover SearchActivity
 * with its history in the greenDAO PowerStationEntity table, RecommendPowerStationActivity with
 * its fee and distance sort tabs and paging, MyCollectionActivity, and the cancel taps of
 * SearchAdapter. setUp places the device in Nanshan through Util's latitude and longitude, and the
 * distance strings and sort orders depend on that position. Some tests hold the store's monitor to
 * delay replies, checking that rows clear before a reply arrives. Others swap an endpoint with
 * TestSupport.serving to inject failures, odd bodies or missing fields.
 */
package cn.elmelin.suncharger.stations;

import static cn.elmelin.suncharger.stations.Stations.column;
import static cn.elmelin.suncharger.stations.Stations.count;
import static cn.elmelin.suncharger.stations.Stations.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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
import cn.elmelin.suncharger.activity.APP;
import cn.elmelin.suncharger.activity.MyCollectionActivity;
import cn.elmelin.suncharger.activity.RecommendPowerStationActivity;
import cn.elmelin.suncharger.activity.SearchActivity;
import cn.elmelin.suncharger.activity.StationDetailActivity;
import cn.elmelin.suncharger.adapter.SearchAdapter;
import cn.elmelin.suncharger.bean.PileBean;
import cn.elmelin.suncharger.greendao.entity.PowerStationEntity;
import cn.elmelin.suncharger.utils.Util;

/** The lists of stations: search with its history, the recommended stations, the favourites. */
@RunWith(RobolectricTestRunner.class)
public class StationsListTest extends AppTestBase {

    private ChargeServer server;

    @Before
    public void setUp() throws Exception {
        server = Stations.setUp();
        Util.currentlatitude = Stations.NANSHAN_LAT;   // as the home tab leaves them
        Util.currentlongitude = Stations.NANSHAN_LON;
    }

    @Test
    public void searchOpensAStationAndKeepsItInTheHistory() throws Exception {
        SearchActivity search = Stations.open(SearchActivity.class, new Intent());
        // llt_bar is the empty state and is visible before anything is searched.
        View empty = search.findViewById(R.id.llt_bar);
        assertEquals(View.VISIBLE, empty.getVisibility());
        RecyclerView list = search(search, "南山");
        TestSupport.waitUntil(() -> empty.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("南山科技园充电站"), column(list, R.id.tv_name));
        row(list, 0).performClick();
        // Tapping the result starts the detail screen for 1002 and records the station in history.
        assertEquals(1002L, Stations.started(search).getLongExtra("stationId", 0));
        // History is read directly from the greenDAO table: one entry, flagged as history.
        List<PowerStationEntity> history = ((APP) RuntimeEnvironment.getApplication()).getDaoSession()
                .getPowerStationEntityDao().queryBuilder().list();
        assertEquals(1, history.size());
        assertTrue(history.get(0).getHistory());
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());

        // A new search screen shows the stored history before any search is made.
        SearchActivity again = Stations.open(SearchActivity.class, new Intent());
        RecyclerView shown = (RecyclerView) again.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("南山科技园充电站"), column(shown, R.id.tv_name));
        search(again, "罗湖");
        TestSupport.waitUntil(() -> column(shown, R.id.tv_name).equals(Arrays.asList("罗湖火车站充电站")));
        // Clearing the box returns the list to the history entries.
        again.findViewById(R.id.iv_clear_search_content).performClick();
        assertEquals(Arrays.asList("南山科技园充电站"), column(shown, R.id.tv_name));
    }

    /**
     * Types the name and fires the keyboard's search action; the returned list fills only when the
     * reply arrives.
     */
    private static RecyclerView search(SearchActivity search, String name) {
        EditText box = (EditText) search.findViewById(R.id.ed_pile_search_content);
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (RecyclerView) search.findViewById(R.id.recyclerView);
    }

    @Test
    public void recommendedStationsSortAndOpen() throws Exception {
        RecommendPowerStationActivity recommend = Stations.open(RecommendPowerStationActivity.class, new Intent());
        RecyclerView list = (RecyclerView) recommend.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> count(list) == 3);
        assertEquals(Arrays.asList("南山科技园充电站", "福田中心充电站", "罗湖火车站充电站"),
                column(list, R.id.tv_station_name));
        // The distance depends on the Nanshan position set in setUp.
        assertEquals("0.63km", Stations.text(row(list, 0), R.id.tv_how_far));

        recommend.findViewById(R.id.tvElecFeeFormulaPrecedence).performClick();
        // Waits until the fee column is strictly ascending with three rows, which shows the
        // re-sorted reply has arrived.
        TestSupport.waitUntil(() -> ascending(column(list, R.id.tv_elecFeeFormula)));
        String first = Stations.text(row(list, 0), R.id.tv_station_name);
        row(list, 0).findViewById(R.id.rlt_item).performClick();
        long id = Stations.started(recommend).getLongExtra("stationId", 0);
        // The station id in the started intent names the same station as the first row.
        assertEquals(first, server.store.station(id).name);
    }

    /** Fees differ at every hour, and never rise in the order of distance from 南山. */
    private static boolean ascending(List<String> fees) {
        // An equal or falling pair fails: 1.2, 1.5, 1.8 passes, while 1.2, 1.2, 1.8 does not.
        for (int i = 1; i < fees.size(); i++) {
            if (Double.parseDouble(fees.get(i - 1)) >= Double.parseDouble(fees.get(i))) return false;
        }
        // An empty or one-row list passes the loop, so exactly three rows are also required.
        return fees.size() == 3;
    }

    @Test
    public void favouritesListCancelsOneAndOpensAnother() throws Exception {
        Store.Account account = Stations.user("13900000911");
        account.favorites.addAll(Arrays.asList(1001L, 1003L));
        MyCollectionActivity favourites = Stations.open(MyCollectionActivity.class, new Intent());
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> count(list) == 2);
        // Rows appear as 1001 then 1003.
        assertEquals(Arrays.asList("福田中心充电站", "罗湖火车站充电站"), column(list, R.id.tv_station_name));

        // Cancelling row 0 removes 1001 on the server, drops the row and shows the success toast.
        row(list, 0).findViewById(R.id.tv_delete_collection).performClick();
        TestSupport.waitUntil(() -> count(list) == 1);
        assertEquals(Arrays.asList(1003L), account.favorites);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancelSuccess), ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.rlt_item).performClick();
        Intent detail = Stations.started(favourites);
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("stationId", 0));
    }

    @Test
    public void rowsGoWhileASearchLoadsAndAnEmptyAddressIsNotCarriedOver() throws Exception {
        // A history entry for 1002 is stored before the screen opens, so the screen starts with
        // one row.
        PowerStationEntity seen = new PowerStationEntity();
        seen.setStationId(1002L);
        seen.setStationName("南山科技园充电站");
        seen.setAddr("深圳市南山区科苑南路2666号");
        seen.setHistory(true);
        ((APP) RuntimeEnvironment.getApplication()).getDaoSession().getPowerStationEntityDao().insert(seen);
        SearchActivity search = Stations.open(SearchActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.recyclerView);
        Stations.frames();
        assertEquals(1, list.getChildCount());
        // Holding the store's monitor keeps the search reply back, so the list is seen already
        // emptied.
        synchronized (server.store) {   // the reply waits
            search(search, "福田");
            Stations.frames();
            assertEquals(0, list.getChildCount());
        }
        TestSupport.waitUntil(() -> count(list) == 1);

        // A stubbed list reply whose station has no address field.
        JSONObject station = new JSONObject();
        station.put("stationId", 1003);
        station.put("stationName", "罗湖火车站充电站");
        JSONObject reply = ChargeServer.ok();
        reply.put("content", Arrays.asList(station));
        // Clears the box first, so the list last showed a row that had an address.
        search.findViewById(R.id.iv_clear_search_content).performClick();
        try (AutoCloseable noAddress = TestSupport.serving("/station/list", request -> reply)) {
            search(search, "罗湖");
            TestSupport.waitUntil(() -> column(list, R.id.tv_name).equals(Arrays.asList("罗湖火车站充电站")));
        }
        // The address column is empty rather than holding an address from an earlier row.
        assertEquals(Arrays.asList(""), column(list, R.id.tv_location));
    }

    @Test
    public void searchWithoutANetworkClosesItsLoadingDialog() throws Exception {
        // Robolectric reports no active network from here on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // with the access token the home tab leaves, and with none yet
        for (String accessToken : new String[] {"Basic token", ""}) {
            Util.spAccessToken = accessToken;
            SearchActivity search = Stations.open(SearchActivity.class, new Intent());
            search(search, "南山");
            // Each pass expects the network toast, and the latest dialog must no longer be
            // showing.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pleaseCheckYourNetwork),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void recommendedRowsGoWhenATabSwitchOrARefreshFails() throws Exception {
        RecommendPowerStationActivity recommend = Stations.open(RecommendPowerStationActivity.class, new Intent());
        RecyclerView list = recommend.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = recommend.findViewById(R.id.refreshLayout);
        TestSupport.waitUntil(() -> count(list) == 3);
        // Each step runs against a failing recommend endpoint: the fee tab, then the distance tab,
        // then a pull refresh.
        Runnable[] steps = {
                () -> recommend.findViewById(R.id.tvElecFeeFormulaPrecedence).performClick(),
                () -> recommend.findViewById(R.id.tvDistancePrecedence).performClick(),
                () -> Stations.refresh(refresh)};
        for (int step = 0; step < steps.length; step++) {
            Stations.frames();
            assertTrue(list.getChildCount() > 0);
            try (AutoCloseable failing = TestSupport.serving("/station/recommend", request -> {
                throw new ChargeServer.ApiError(1400);
            })) {
                steps[step].run();
                // Each failure adds one toast, so step index 0 expects one toast in total and step
                // 2 expects three.
                int shown = step + 1;
                TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == shown);
            }
            Stations.frames();
            // A failed step clears the rows and shows the empty state.
            assertEquals(0, list.getChildCount());
            assertEquals(View.VISIBLE, recommend.findViewById(R.id.llt_bar).getVisibility());
            // A refresh against the real endpoint restores three rows before the next step.
            Stations.refresh(refresh);
            TestSupport.waitUntil(() -> count(list) == 3);
        }
    }

    @Test
    public void aFailedLoadMoreOfRecommendedStationsAsksForTheSamePageAgain() throws Exception {
        List<Integer> pages = new CopyOnWriteArrayList<>();
        try (AutoCloseable paged = TestSupport.serving("/station/recommend", request -> {
            // Defaults to 0 when no page parameter is sent.
            pages.add(request.intParam("page", 0));
            if (pages.size() == 2) throw new ChargeServer.ApiError(1400);
            if (pages.size() == 3) throw new RuntimeException("server down");
            if (pages.size() == 4) return "<html>busy</html>";
            JSONObject reply = ChargeServer.ok();
            List<JSONObject> content = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                JSONObject station = new JSONObject();
                // Ids differ per call: call 1 gives 2010 to 2019, and call 5 gives 2050 to 2059.
                station.put("stationId", 2000 + 10 * pages.size() + i);
                station.put("stationName", "站" + (2000 + 10 * pages.size() + i));
                content.add(station);
            }
            reply.put("content", content);
            return reply;
        })) {
            RecommendPowerStationActivity recommend = Stations.open(RecommendPowerStationActivity.class, new Intent());
            RecyclerView list = recommend.findViewById(R.id.recyclerView);
            TestSupport.waitUntil(() -> count(list) == 10);
            Stations.loadMoreAfterThreeFailures(recommend.findViewById(R.id.refreshLayout), list, 20);
            // Paging here starts at 1, and each retry asks for page 2 again.
            assertEquals(Arrays.asList(1, 2, 2, 2, 2), pages);
        }
    }

    @Test
    public void cancellingTwoFavouritesDropsTheTwoTapped() throws Exception {
        Store.Account account = Stations.user("13900000912");
        account.favorites.addAll(Arrays.asList(1001L, 1002L, 1003L));
        // One PileBean per store station, with only its id and name filled.
        List<PileBean> piles = new ArrayList<>();
        for (Store.Station station : server.store.stations) {
            PileBean pile = new PileBean();
            pile.setStationId((int) station.id);
            pile.setStationName(station.name);
            piles.add(pile);
        }
        SearchAdapter adapter = new SearchAdapter(RuntimeEnvironment.getApplication(), piles);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // Rows 0 and 1 are both tapped before either reply arrives; both toasts must come and both
        // rows must go.
        adapter.getView(0, null, parent).findViewById(R.id.rl_collection_item_bg).performClick();
        adapter.getView(1, null, parent).findViewById(R.id.rl_collection_item_bg).performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, piles.size());
        // The row left is 1003, the untapped last row.
        assertEquals(1003, piles.get(0).getStationId());
    }
}
