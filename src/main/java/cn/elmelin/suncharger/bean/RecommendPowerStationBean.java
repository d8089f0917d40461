/*
 * Holds a success flag and a list of station entries. Each entry has coordinates as latitude and
 * longitude doubles, a location string, distance, fee formulas, total and available counts for
 * rapid and slow chargers, plus collect and free flags. All members are plain getters and setters.
 * Available counts are stored alongside totals without any check that they stay within them.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

public class RecommendPowerStationBean {

    private boolean success;
    /**
     * Null until setContent is called.
     */
    private List<ContentBean> content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean {

        private boolean collect;
        /**
         * The electricity fee formula is a double, while parkFeeFormula is an int, so parking
         * values lose any fraction.
         */
        private double elecFeeFormula;
        private boolean isFree;
        private double latitude;
        private String location;
        private double longitude;
        private int parkFeeFormula;
        /**
         * The available and total counts are set independently. Nothing stops
         * rapidAvailableChargers from exceeding rapidChargers, and the same holds for the slow
         * pair.
         */
        private int rapidAvailableChargers;
        private int rapidChargers;
        private int slowAvailableChargers;
        private int slowChargers;
        private double stationDist;
        /**
         * A boxed Long, so it can be null. Unboxing it to a long when it was never set throws
         * NullPointerException.
         */
        private Long stationId;
        private String stationName;

        public int getSlowChargers() {
            return slowChargers;
        }

        public void setSlowChargers(int slowChargers) {
            this.slowChargers = slowChargers;
        }

        public int getRapidChargers() {
            return rapidChargers;
        }

        public void setRapidChargers(int rapidChargers) {
            this.rapidChargers = rapidChargers;
        }

        public double getElecFeeFormula() {
            return elecFeeFormula;
        }

        public void setElecFeeFormula(double elecFeeFormula) {
            this.elecFeeFormula = elecFeeFormula;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getSlowAvailableChargers() {
            return slowAvailableChargers;
        }

        public void setSlowAvailableChargers(int slowAvailableChargers) {
            this.slowAvailableChargers = slowAvailableChargers;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public int getRapidAvailableChargers() {
            return rapidAvailableChargers;
        }

        public void setRapidAvailableChargers(int rapidAvailableChargers) {
            this.rapidAvailableChargers = rapidAvailableChargers;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public Long getStationId() {
            return stationId;
        }

        public void setStationId(Long stationId) {
            this.stationId = stationId;
        }

        public double getStationDist() {
            return stationDist;
        }

        public void setStationDist(double stationDist) {
            this.stationDist = stationDist;
        }

        /**
         * Named with a `get` prefix rather than `is`, unlike isFree, so tools that follow bean
         * conventions may see the property as "collect" under either style.
         */
        public boolean getCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public boolean isFree() {
            return isFree;
        }

        public void setFree(boolean free) {
            isFree = free;
        }

        public int getParkFeeFormula() {
            return parkFeeFormula;
        }

        public void setParkFeeFormula(int parkFeeFormula) {
            this.parkFeeFormula = parkFeeFormula;
        }
    }
}
