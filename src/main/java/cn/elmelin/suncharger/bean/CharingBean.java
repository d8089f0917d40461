/*
 * Holds a result with a success flag and a list of per-order records, each of which carries a
 * station, a plug number with its description, an `sn` string and an integer `soc`. The outer
 * class only stores the list, and callers reach each record through getOrders. All members are
 * plain getters and setters with no checks. Nothing is computed.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

public class CharingBean {

    private boolean success;
    /**
     * Null until setOrders is called, so callers must check it before iterating.
     */
    private List<OrdersBean> orders;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * Static nested class, so a record can be created without an outer instance.
     */
    public static class OrdersBean {

        private String sn;
        /**
         * The numeric plug number is stored apart from plugNumDes, and nothing here keeps the two
         * in step.
         */
        private int plugNum;
        private String station;
        private String plugNumDes;
        private int soc;

        public int getSoc() {
            return soc;
        }

        public void setSoc(int soc) {
            this.soc = soc;
        }

        public String getPlugNumDes() {
            return plugNumDes;
        }

        public void setPlugNumDes(String plugNumDes) {
            this.plugNumDes = plugNumDes;
        }

        public String getStation() {
            return station;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getPlugNum() {
            return plugNum;
        }

        public void setPlugNum(int plugNum) {
            this.plugNum = plugNum;
        }
    }
}
