// Stand-in for the AMap SDK's MyLocationStyle (com.amap.api.maps.model): how the my-location dot
// would be drawn; kept by AMap, nothing is drawn here.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private int strokeColor;
    private int radiusFillColor;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }
}
