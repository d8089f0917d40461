// Stand-in for the AMap navigation SDK's TrafficFacilityInfo (com.autonavi.tbt):
// only a parameter type of AMapNaviListener; the stand-in engine never sends one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
