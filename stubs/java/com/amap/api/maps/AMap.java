// Stand-in for the AMap SDK's AMap (com.amap.api.maps): the map of a MapView, without a renderer.
// It keeps its markers, camera, my-location source and style, and the listeners set on it.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AMap {

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    private MyLocationStyle myLocationStyle;
    private int myLocationType;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    /** The source activated with a listener, while my-location is on. */
    private LocationSource activeSource;
    private Location myLocation;
    private boolean destroyed;

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker; unless told to keep it, the recorded my-location goes too. */
    public void clear(boolean isKeepMyLocationOverlay) {
        markers.clear();
        if (!isKeepMyLocationOverlay) {
            myLocation = null;
        }
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    /** The last location the active location source reported, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** MapView.onDestroy: the location source is deactivated and the markers dropped. */
    void destroy() {
        destroyed = true;
        updateLocationSource();
        markers.clear();
    }

    private void updateLocationSource() {
        LocationSource wanted = myLocationEnabled && !destroyed ? locationSource : null;
        if (wanted == activeSource) {
            return;
        }
        if (activeSource != null) {
            LocationSource old = activeSource;
            activeSource = null;
            old.deactivate();
        }
        if (wanted != null) {
            final LocationSource source = wanted;
            activeSource = source;
            source.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (activeSource == source && location != null) {
                        myLocation = new Location(location);
                    }
                }
            });
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
