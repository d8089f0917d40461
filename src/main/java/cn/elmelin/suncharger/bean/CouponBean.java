/*
 * Describes one coupon: its value, type, dates, a minimum-use condition and used/expired flags.
 * Besides the plain accessors, getTitle, getExpireTimeRange, getUseConditionText and getUseDate
 * derive display values from the stored fields. getUseConditionText needs an Android Context to
 * read a string resource.
 */
package cn.elmelin.suncharger.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.elmelin.suncharger.R;

/**
 * 优惠券实体类
 */

public class CouponBean {

    private int id;
    private String exchangeType;
    private int exchangeValue;
    private String exchangeDate;
    private String pastDueDate;
    private int useCondition;
    private String useDate;
    /**
     * These two boolean fields use an `is` prefix, so their setters are named setPastDue and
     * setUsed.
     */
    private boolean isPastDue;
    private boolean isUsed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The value is placed between a fixed Chinese prefix and the currency character, so an
     * exchangeValue of 5 gives "抵扣电费5元".
     */
    public String getTitle() {
        return "抵扣电费" + exchangeValue + "元";
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public int getExchangeValue() {
        return exchangeValue;
    }

    public void setExchangeValue(int exchangeValue) {
        this.exchangeValue = exchangeValue;
    }

    /**
     * Both a null and an empty pastDueDate give null here, while getPastDueDate returns an empty
     * string unchanged.
     */
    public String getExpireTimeRange() {
        if (TextUtils.isEmpty(pastDueDate)) {
            return null;
        } else {
            return pastDueDate;
        }
    }

    /**
     * A useCondition of 0 means no condition and yields an empty string. Any other value,
     * including a negative one, is formatted into the coupon_condition resource using the default
     * locale.
     */
    public String getUseConditionText(Context context) {
        if (getUseCondition() != 0) {
            return String.format(context.getResources().getString(R.string.coupon_condition), getUseCondition());
        } else {
            return "";
        }
    }

    public int getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(int useCondition) {
        this.useCondition = useCondition;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(String exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public String getPastDueDate() {
        return pastDueDate;
    }

    public void setPastDueDate(String pastDueDate) {
        this.pastDueDate = pastDueDate;
    }

    /**
     * Throws NullPointerException if useDate was never set, and StringIndexOutOfBoundsException if
     * it is shorter than 10 characters.
     */
    public String getUseDate() {
        // only the first 10 characters (the date part)
        return useDate.substring(0, 10);
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public boolean isPastDue() {
        return isPastDue;
    }

    public void setPastDue(boolean pastDue) {
        isPastDue = pastDue;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
