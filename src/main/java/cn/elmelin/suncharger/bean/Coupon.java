/*
 * Holds a parsed coupon reply as a success flag and a list of entries; nothing is checked, so
 * content stays null until it is set.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

/**
 * A page of the user's coupons; click is the list's own selection.
 */
public class Coupon {

    private boolean success;
    /**
     * The list is handed out and taken in as the same reference, so changing an entry's click
     * through getContent() changes it for every holder of this Coupon.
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

    /**
     * Static, so an entry can be created without an enclosing Coupon.
     */
    public static class ContentBean {

        private String couponName;
        private String pastDueTime;
        /**
         * discount and reachAmount are doubles, unlike the int cents of the order beans, and are
         * kept as given without rounding.
         */
        private double discount;
        private double reachAmount;
        private String acceptableStationDesc;
        /**
         * click starts false for each new entry and changes only through setClick.
         */
        private boolean click;

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getPastDueTime() {
            return pastDueTime;
        }

        public void setPastDueTime(String pastDueTime) {
            this.pastDueTime = pastDueTime;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getReachAmount() {
            return reachAmount;
        }

        public void setReachAmount(double reachAmount) {
            this.reachAmount = reachAmount;
        }

        public String getAcceptableStationDesc() {
            return acceptableStationDesc;
        }

        public void setAcceptableStationDesc(String acceptableStationDesc) {
            this.acceptableStationDesc = acceptableStationDesc;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
