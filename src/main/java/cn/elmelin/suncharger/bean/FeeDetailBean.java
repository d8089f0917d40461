/*
 * Holds a success flag plus two lists of time-slot fee entries, one for electricity and one for
 * parking. Each entry has a start and end time stored as separate hour and minute ints, a price, a
 * service price and a position. The two nested classes have identical fields but are distinct
 * types, so an entry from one list cannot be put into the other. There are no derived values or
 * validation.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

/**
 * 消费时服务费明细bean
 */

public class FeeDetailBean {

    private boolean success;
    /**
     * Either list stays null until its setter is called, so each must be null-checked separately.
     */
    private List<ElecFeeDetailBean> elecFeeDetail;
    private List<ParkFeeDetailBean> parkFeeDetail;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ParkFeeDetailBean> getParkFeeDetail() {
        return parkFeeDetail;
    }

    public void setParkFeeDetail(List<ParkFeeDetailBean> parkFeeDetail) {
        this.parkFeeDetail = parkFeeDetail;
    }

    public List<ElecFeeDetailBean> getElecFeeDetail() {
        return elecFeeDetail;
    }

    public void setElecFeeDetail(List<ElecFeeDetailBean> elecFeeDetail) {
        this.elecFeeDetail = elecFeeDetail;
    }

    /**
     * A slot's bounds are split into hour and minute fields. A time such as 8:30 is stored as
     * startHour 8 and startMinute 30, and callers must combine the two themselves.
     */
    public static class ElecFeeDetailBean {

        private int endHour;
        private int servicePrice;
        /**
         * The price and servicePrice fields are separate ints and are never summed here.
         */
        private int price;
        private int startHour;
        /**
         * Position is stored as given, and nothing here sorts or checks the list by it.
         */
        private int position;
        private int startMinute;
        private int endMinute;

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(int servicePrice) {
            this.servicePrice = servicePrice;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(int startMinute) {
            this.startMinute = startMinute;
        }

        public int getEndMinute() {
            return endMinute;
        }

        public void setEndMinute(int endMinute) {
            this.endMinute = endMinute;
        }
    }

    /**
     * Mirrors ElecFeeDetailBean field for field. A change to one class is not applied to the other
     * automatically.
     */
    public static class ParkFeeDetailBean {

        private int endHour;
        private int servicePrice;
        private int price;
        private int startHour;
        private int position;
        private int startMinute;
        private int endMinute;

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(int servicePrice) {
            this.servicePrice = servicePrice;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(int startMinute) {
            this.startMinute = startMinute;
        }

        public int getEndMinute() {
            return endMinute;
        }

        public void setEndMinute(int endMinute) {
            this.endMinute = endMinute;
        }
    }
}
