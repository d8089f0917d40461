/*
 * General-purpose station record holding an id, a name, a combined lonLat string, distance,
 * address, phone, type, image, three charger counts and a bookable flag. All members are plain
 * accessors. Coordinates are kept in one string, unlike RecommendPowerStationBean, which splits
 * them into latitude and longitude doubles.
 */
package cn.elmelin.suncharger.bean;

/**
 * 通用 电站 实体类
 */

public class PileBean {

    private int stationId;
    private String stationName;
    /**
     * A single string, and this class never parses it into separate numbers.
     */
    private String lonLat;
    /**
     * An int here, whereas RecommendPowerStationBean stores the distance as a double.
     */
    private int stationDist;
    private String addr;
    private String stationPhone;
    private int stationType;
    /**
     * The three counters rapidChargers, slowChargers and dcFastChargers are independent. No total
     * is kept, so callers add them up if they need one.
     */
    private int rapidChargers;
    private int slowChargers;
    private String stationImg;
    private int dcFastChargers;
    /**
     * Defaults to false when never set.
     */
    private boolean bookable;


    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLonLat() {
        return lonLat;
    }

    public void setLonLat(String lonLat) {
        this.lonLat = lonLat;
    }

    public int getStationDist() {
        return stationDist;
    }

    public void setStationDist(int stationDist) {
        this.stationDist = stationDist;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public int getRapidChargers() {
        return rapidChargers;
    }

    public void setRapidChargers(int rapidChargers) {
        this.rapidChargers = rapidChargers;
    }

    public int getSlowChargers() {
        return slowChargers;
    }

    public void setSlowChargers(int slowChargers) {
        this.slowChargers = slowChargers;
    }

    public String getStationImg() {
        return stationImg;
    }

    public void setStationImg(String stationImg) {
        this.stationImg = stationImg;
    }

    public int getDcFastChargers() {
        return dcFastChargers;
    }

    public void setDcFastChargers(int dcFastChargers) {
        this.dcFastChargers = dcFastChargers;
    }

    public boolean isBookable() {
        return bookable;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }
}
