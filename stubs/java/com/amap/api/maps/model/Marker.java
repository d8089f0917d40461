// Stand-in for the AMap SDK's Marker (com.amap.api.maps.model): a marker that AMap.addMarker put on
// the map, with the caller's object attached.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final LatLng position;
    private final String title;
    private Object object;

    /** Made by AMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
