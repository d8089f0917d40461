/*
 * Every field is set on its own, so an object filled from only one of those replies leaves the
 * others at null, 0 or false. Text is stored as given and only the getters swap null for "", while
 * the numbers and the finish flag have no such fallback.
 */
package cn.elmelin.suncharger.bean;

/**
 * The user's booking or charging session, from USERS_SYNC, CHARGERS_APPOINT and SYNC_CHARGE_INFO.
 * Text getters answer "" for a missing value, since callers call isEmpty() on them.
 */
public class SynchronizationBean {

    /**
     * Setters keep null as is and only the getters hide it, so setCsno(null) followed by getCsno()
     * returns "" and isEmpty() is true, just as after setCsno("").
     */
    private String csno;
    private String stationName;
    private String addr;
    private String alias;
    private String type;
    private String desc;
    private String startTime;
    private String retain;
    private String nowTime;
    private String orderStatus;
    /**
     * finish is a primitive and defaults to false, so an object whose finish was never set reads
     * as not finished.
     */
    private boolean finish;
    /**
     * These measures are text, not numbers; a missing one reads as "", which Integer.parseInt and
     * Double.parseDouble reject with NumberFormatException, so a caller converting them has to
     * test isEmpty() first.
     */
    private String chargeEnergy;
    private String current;
    private String voltage;
    private String chargeSeconds;
    private String totalCost;
    private String currentTye;
    /**
     * soc, elecFeeFormula, orderId and orderTotal fall back to 0 when unset, so a missing value
     * looks the same as a real zero.
     */
    private int soc;
    private double elecFeeFormula;
    /**
     * orderId is a long, so ids above Integer.MAX_VALUE fit.
     */
    private long orderId;
    private int orderTotal;

    public String getCsno() {
        return csno == null ? "" : csno;
    }

    public void setCsno(String csno) {
        this.csno = csno;
    }

    public String getStationName() {
        return stationName == null ? "" : stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getAddr() {
        return addr == null ? "" : addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRetain() {
        return retain == null ? "" : retain;
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    public String getNowTime() {
        return nowTime == null ? "" : nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getOrderStatus() {
        return orderStatus == null ? "" : orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String getChargeEnergy() {
        return chargeEnergy == null ? "" : chargeEnergy;
    }

    public void setChargeEnergy(String chargeEnergy) {
        this.chargeEnergy = chargeEnergy;
    }

    public String getCurrent() {
        return current == null ? "" : current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getVoltage() {
        return voltage == null ? "" : voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getChargeSeconds() {
        return chargeSeconds == null ? "" : chargeSeconds;
    }

    public void setChargeSeconds(String chargeSeconds) {
        this.chargeSeconds = chargeSeconds;
    }

    /**
     * totalCost here is text, unlike the int cents of ConsumpBean and InvoiceBean, so this class
     * fixes no unit for it.
     */
    public String getTotalCost() {
        return totalCost == null ? "" : totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getCurrentTye() {
        return currentTye == null ? "" : currentTye;
    }

    public void setCurrentTye(String currentTye) {
        this.currentTye = currentTye;
    }

    /**
     * soc is returned as stored; no range such as 0 to 100 is enforced here.
     */
    public int getSoc() {
        return soc;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public double getElecFeeFormula() {
        return elecFeeFormula;
    }

    public void setElecFeeFormula(double elecFeeFormula) {
        this.elecFeeFormula = elecFeeFormula;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(int orderTotal) {
        this.orderTotal = orderTotal;
    }
}
