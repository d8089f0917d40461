// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location): how an
// AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean killProcess;

    /** High accuracy: the GPS and the network provider both serve. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** With an address the delivered location carries the city and address settings. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** Once: one location is delivered per startLocation; otherwise later fixes follow. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Kept only: the stand-in runs in the app's process and has no service process to end. */
    public AMapLocationClientOption setKillProcess(boolean killProcess) {
        this.killProcess = killProcess;
        return this;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
