// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location): no location
// service is rebuilt; it hands on what Android's LocationManager knows. startLocation delivers, on
// the main looper, the newest last known location of the GPS or network provider as an
// AMapLocation with error code 0, or an AMapLocation with an error code and text when there is
// none. Unless the option says once, later fixes of both providers follow until stopLocation.
// The city and address a fix carries (when the option asks for an address) are read from the
// app's SharedPreferences "amap_location_stand_in", keys "city" and "address" ("" when unset).
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    static final String SETTINGS = "amap_location_stand_in";
    static final String KEY_CITY = "city";
    static final String KEY_ADDRESS = "address";

    /** Error codes of this stand-in. */
    static final int ERROR_NO_LOCATION = 6;
    static final int ERROR_NO_PERMISSION = 12;

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long UPDATE_INTERVAL_MS = 2000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliver(fix(location));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        final AMapLocation first = lastKnown();
        final boolean once = option.isOnceLocation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                if (once) {
                    stopLocation();
                }
                deliver(first);
            }
        });
        if (!once) {
            LocationManager manager = locationManager();
            for (String provider : PROVIDERS) {
                try {
                    manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, updates, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission, or the device lacks this provider: the other one may serve
                }
            }
        }
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
        locationManager().removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private AMapLocation lastKnown() {
        LocationManager manager = locationManager();
        Location newest = null;
        try {
            for (String provider : PROVIDERS) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return error(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        if (newest == null) {
            return error(ERROR_NO_LOCATION, "定位失败，没有可用的位置");
        }
        return fix(newest);
    }

    private AMapLocation fix(Location location) {
        AMapLocation fix = new AMapLocation(location);
        if (option.isNeedAddress()) {
            SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            fix.setCity(settings.getString(KEY_CITY, ""));
            fix.setAddress(settings.getString(KEY_ADDRESS, ""));
        }
        return fix;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("none");
        location.setError(code, info);
        return location;
    }

    private void deliver(AMapLocation location) {
        AMapLocationListener target = listener;
        if (target != null) {
            target.onLocationChanged(location);
        }
    }
}
