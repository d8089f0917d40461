// Stand-in for the AMap navigation SDK's AMapNaviPath (com.amap.api.navi.model): the route the
// stand-in engine calculated, straight lines from the start through the way points to the end.
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviPath {

    private final List<NaviLatLng> coordList;
    private final int allLength;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength) {
        this.coordList = Collections.unmodifiableList(coordList);
        this.allLength = allLength;
    }

    /** The route's points: start, way points, end. */
    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public NaviLatLng getStartPoint() {
        return coordList.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coordList.get(coordList.size() - 1);
    }

    /** The route's length in metres. */
    public int getAllLength() {
        return allLength;
    }
}
