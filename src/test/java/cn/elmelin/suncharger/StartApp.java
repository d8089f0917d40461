/*
 * Starts MainActivity on a simulated device with the shared ChargeServer, two granted permissions
 * and a fixed GPS fix, then waits for the home Appointment fragment's map to show station markers.
 * It then taps each marker and prints the tab row and each station sheet to standard output, so
 * the run ends in a readable picture of the main screen rather than in assertions.
 */
package cn.elmelin.suncharger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.fragment.Appointment;

/**
 * The app's start here, where Robolectric is its host: starts the server stand-in, gives the device
 * a location (Shenzhen) and its permissions as a user would, opens MainActivity and prints what the
 * main screen shows. Not part of the test run; README names its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server goes first so that the requests MainActivity makes while it is built find a
        // listening port; TestSupport.server starts it once and reuses it afterwards.
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // Granting before the activity is built means any permission check made during setup
        // already sees both permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        // The provider is enabled and its last known location is set, so a location read during
        // startup gets this fix instead of nothing.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Appointment home = null;
        // The loop keeps the last Appointment it finds; if there is none, home stays null and the
        // next line throws a NullPointerException.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Appointment) home = (Appointment) fragment;
        }
        final MapView map = home.getView().findViewById(R.id.map);
        // waitUntil idles the main looper and polls for up to 10 seconds, failing with an
        // AssertionError. The markers appear only after the replies, which arrive on other
        // threads, have been handled.
        TestSupport.waitUntil(() -> !map.getMap().getMapScreenMarkers().isEmpty());

        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        StringBuilder shown = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // A checked tab named X prints as " [X]" and an unchecked one as " X", so the line
            // reads like "tabs: [X] Y Z".
            shown.append(tab.isChecked() ? " [" : " ").append(tab.getText()).append(tab.isChecked() ? "]" : "");
        }
        shown.append("\nhome tab, stations on the map (a tap on each shows):");
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            // onMarkerClick is called directly instead of tapping the map; getLatestDialog then
            // picks up the sheet that this call showed.
            home.onMarkerClick(marker);
            Dialog sheet = ShadowDialog.getLatestDialog();
            shown.append("\n  ").append(text(sheet, R.id.tv_station_name)).append(", ")
                    .append(text(sheet, R.id.tv_how_far)).append(", ").append(text(sheet, R.id.tv_station_location));
            // Each sheet is dismissed before the next tap, so only one station sheet is open at a
            // time.
            sheet.dismiss();
        }
        System.out.println(shown);
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the dialog has no view with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
