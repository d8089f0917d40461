// Stand-in for the AMap navigation SDK's AMapNaviViewListener (com.amap.api.navi): what an
// AMapNaviView tells the screen that shows it.
package com.amap.api.navi;

public interface AMapNaviViewListener {

    /** The user left the navigation. */
    void onNaviCancel();

    /** The user tapped the view's back control; true if the screen handled it. */
    boolean onNaviBackClick();
}
