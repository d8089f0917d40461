/*
 * Sets a fixed location and opens the home tab, waits until its map holds three station markers,
 * then asks for a route twice: from the first row of the recommended list reached through the home
 * tab's more button, and from station 1003's detail screen. After each tap, showsRouteTo takes the
 * activity the home tab started and checks that it is SimpleNaviActivity. It also compares the
 * shared AMapNavi engine's current path with the fixed start latitude and with the chosen
 * station's coordinates. Those coordinates come from the store of the server that setUp returns.
 */
package cn.elmelin.suncharger.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.RecommendPowerStationActivity;
import cn.elmelin.suncharger.activity.SimpleNaviActivity;
import cn.elmelin.suncharger.activity.StationDetailActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * Navigating to a station from the home tab's list and from the detail: the home tab, which listens
 * to the navigation engine, opens the navigation screen once the route is calculated.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsNavigationTest extends AppTestBase {

    /**
     * Server returned by Stations.setUp for each test; its store supplies the station records that
     * route ends are compared with.
     */
    private ChargeServer server;

    @Before
    public void setUp() throws Exception {
        server = Stations.setUp();
    }

    @Test
    public void routeFromTheListAndFromTheDetailIsShown() throws Exception {
        Stations.locate(Stations.NANSHAN_LAT, Stations.NANSHAN_LON);
        MainActivity main = Stations.main();
        // Tapping more waits until the map holds three station markers.
        TestSupport.waitUntil(() -> Stations.markers(Stations.home(main)).size() == 3);
        main.findViewById(R.id.ll_pile_more).performClick();
        // The list screen is built from the intent that the home tab started when more was tapped.
        RecommendPowerStationActivity list = Stations.open(RecommendPowerStationActivity.class, Stations.started(main));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> Stations.count(rows) == 3);

        // The first row's navigation button; the route is then expected to end at station 1002.
        Stations.row(rows, 0).findViewById(R.id.rlt_navigation).performClick();
        showsRouteTo(main, server.store.station(1002));

        Stations.later();
        StationDetailActivity detail = Stations.detail(1003);
        // The detail's navigation is tapped only once the station name has been filled in.
        TestSupport.waitUntil(() -> !Stations.text(detail, R.id.tv_stationName).isEmpty());
        detail.findViewById(R.id.rlt_navigation).performClick();
        showsRouteTo(main, server.store.station(1003));
    }

    /**
     * Checks that the home tab started the navigation screen and that the engine's path starts at
     * the test's latitude and ends at the station's coordinates, each within 1e-9. It then checks
     * that the started screen builds its navigation view. The start longitude is not compared.
     */
    private static void showsRouteTo(MainActivity main, Store.Station station) throws Exception {
        Intent intent = Stations.started(main);
        assertEquals(SimpleNaviActivity.class.getName(), intent.getComponent().getClassName());
        // Reads the path from the engine's shared instance for the application.
        AMapNaviPath path = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getNaviPath();
        assertEquals(Stations.NANSHAN_LAT, path.getStartPoint().getLatitude(), 1e-9);
        assertEquals(station.latitude, path.getEndPoint().getLatitude(), 1e-9);
        assertEquals(station.longitude, path.getEndPoint().getLongitude(), 1e-9);
        assertNotNull(Stations.open(SimpleNaviActivity.class, intent).findViewById(R.id.navi_view));
    }
}
