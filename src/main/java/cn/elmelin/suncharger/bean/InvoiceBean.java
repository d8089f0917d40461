/*
 * Carries one invoiceable order's display values and its id, with no checks, so unset text stays
 * null and unset numbers 0.
 */
package cn.elmelin.suncharger.bean;

/**
 * An order that can be invoiced. totalCost is in cents; check is the list's own selection.
 */
public class InvoiceBean {

    private String stationName;
    private String location;
    private String startTime;
    /**
     * Being int cents, 3000 means 30.00.
     */
    private int totalCost;
    /**
     * orderId is a long, the same width as the orderId of SynchronizationBean.
     */
    private long orderId;
    /**
     * check starts false and keeps whatever was last set; nothing here clears it.
     */
    private boolean check;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
