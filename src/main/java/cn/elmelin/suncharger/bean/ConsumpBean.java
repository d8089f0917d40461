/*
 * Carries one order's values between whoever sets them and whoever reads them; it computes
 * nothing, so no field is derived from another and unset fields stay null, 0 or false.
 */
package cn.elmelin.suncharger.bean;

/**
 * A charging order. Money is in cents; orderUnderway marks a row of the unpaid tab.
 */
public class ConsumpBean {

    /**
     * The text fields come back exactly as set, with no null fallback, so a reader of an unfilled
     * order gets null rather than an empty string.
     */
    private String stationName;
    private String location;
    /**
     * Start and end times are kept as text and never parsed here, so their format is whatever the
     * setter was given.
     */
    private String startTime;
    private String endTime;
    private String chargerSerialNum;
    private String uuid;
    /**
     * plugNum is a long while the amounts are int; int cents go up to Integer.MAX_VALUE, about 21
     * million in whole units.
     */
    private long plugNum;
    private int chargeEnergy;
    private int allCost;
    private int chargeCost;
    private int serviceFee;
    private int promotionFee;
    /**
     * finalCost is stored as given and is not worked out from allCost, chargeCost, serviceFee or
     * promotionFee, so nothing here keeps them in agreement; an amount of 12.50 is held as 1250.
     */
    private int finalCost;
    private boolean orderUnderway;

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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getChargerSerialNum() {
        return chargerSerialNum;
    }

    public void setChargerSerialNum(String chargerSerialNum) {
        this.chargerSerialNum = chargerSerialNum;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getPlugNum() {
        return plugNum;
    }

    public void setPlugNum(long plugNum) {
        this.plugNum = plugNum;
    }

    public int getChargeEnergy() {
        return chargeEnergy;
    }

    public void setChargeEnergy(int chargeEnergy) {
        this.chargeEnergy = chargeEnergy;
    }

    public int getAllCost() {
        return allCost;
    }

    public void setAllCost(int allCost) {
        this.allCost = allCost;
    }

    public int getChargeCost() {
        return chargeCost;
    }

    public void setChargeCost(int chargeCost) {
        this.chargeCost = chargeCost;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getPromotionFee() {
        return promotionFee;
    }

    public void setPromotionFee(int promotionFee) {
        this.promotionFee = promotionFee;
    }

    public int getFinalCost() {
        return finalCost;
    }

    public void setFinalCost(int finalCost) {
        this.finalCost = finalCost;
    }

    public boolean isOrderUnderway() {
        return orderUnderway;
    }

    public void setOrderUnderway(boolean orderUnderway) {
        this.orderUnderway = orderUnderway;
    }
}
