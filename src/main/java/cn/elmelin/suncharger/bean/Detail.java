/*
 * Plain holder for one exchange item: an id, a score value, an exchange value, a use date, a use
 * condition and a name. Every member is a getter or setter with no logic. Unlike CouponBean,
 * useDate is an int here rather than a string.
 */
package cn.elmelin.suncharger.bean;

public class Detail {

    private int detailId;
    private int scoreValue;
    private int exchangeValue;
    /**
     * An int, so any date-to-text conversion happens outside this class.
     */
    private int useDate;
    private int useCondition;
    private String exchangeName;

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(int scoreValue) {
        this.scoreValue = scoreValue;
    }

    public int getExchangeValue() {
        return exchangeValue;
    }

    public void setExchangeValue(int exchangeValue) {
        this.exchangeValue = exchangeValue;
    }

    public int getUseDate() {
        return useDate;
    }

    public void setUseDate(int useDate) {
        this.useDate = useDate;
    }

    public int getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(int useCondition) {
        this.useCondition = useCondition;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }
}
