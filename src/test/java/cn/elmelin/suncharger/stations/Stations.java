package cn.elmelin.suncharger.stations;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.StationDetailActivity;
import cn.elmelin.suncharger.fragment.Appointment;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Shared steps of the station tests: the device's location, the home tab, lists and texts. */
final class Stations {

    /** Beside 南山科技园充电站 (1002), about 11 km from 1001 and 19 km from 1003. */
    static final double NANSHAN_LAT = 22.53, NANSHAN_LON = 113.95;

    private Stations() {
    }

    /** Call in @Before: the app's statics and the navigation engine as at a fresh start. */
    static ChargeServer setUp() throws Exception {
        TestSupport.resetApp();
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return TestSupport.server();
    }

    /** A logged-in user with no favourites. */
    static Store.Account user(String mobile) throws Exception {
        Store.Account account = TestSupport.loggedIn(mobile, "pw123456");
        account.favorites.clear();
        return account;
    }

    /** The GPS fix that Android's LocationManager hands on to the location stand-in. */
    static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Appointment home(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Appointment) return (Appointment) fragment;
        }
        throw new AssertionError("no home tab");
    }

    static List<Marker> markers(Appointment home) {
        return ((MapView) home.getView().findViewById(R.id.map)).getMap().getMapScreenMarkers();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The detail screen as its callers start it: the id as a Long extra. */
    static StationDetailActivity detail(long stationId) {
        return open(StationDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StationDetailActivity.class).putExtra("stationId", Long.valueOf(stationId)));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row at position, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's next frames: the views that asked for a new layout get it. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The user pulls the list down to refresh it, and the header closes again. */
    static void refresh(SmartRefreshLayout layout) {
        layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The user pulls the list up for more, and the footer closes again. */
    static void loadMore(SmartRefreshLayout layout) {
        layout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Three load-mores that fail, each said by a toast, then one more that brings the list to
     * the given number of rows.
     */
    static void loadMoreAfterThreeFailures(SmartRefreshLayout layout, RecyclerView list, int rows) throws Exception {
        for (int failures = 1; failures <= 3; failures++) {
            int shown = failures;
            loadMore(layout);
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == shown);
        }
        loadMore(layout);
        TestSupport.waitUntil(() -> count(list) == rows);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of view id in every row. */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) texts.add(text(row(list, i), id));
        return texts;
    }

    /** Waits for the next screen the activity starts. */
    static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Moves the clock past BaseActivity's 500 ms guard against a repeated start. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
