// Stand-in for the AMap navigation SDK's NaviInfo (com.amap.api.navi.model):
// only a parameter type of AMapNaviListener; the stand-in engine never sends one.
package com.amap.api.navi.model;

public class NaviInfo {
}
