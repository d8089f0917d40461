/*
 * Describes one score change record with an order code, a change type string, a point amount, an
 * order cost and a record date. getTitle and getChangeIntegralStr both branch on whether
 * changeType equals exactly "SOCRE_ADD", and any other value, including null, is treated as the
 * exchange case. getOrderCost turns the stored int into a double by dividing by 100.
 */
package cn.elmelin.suncharger.bean;

import android.content.Context;

import cn.elmelin.suncharger.R;

public class ScoreChangeRecordBean {

    private String orderCode;
    private String changeType;
    private int changeIntegral;
    private int orderCost;
    private String recordDate;

    public String getTitle(Context context) {
        // The string constant is first in the comparison, so a null changeType falls to the else
        // branch without throwing.
        if ("SOCRE_ADD".equals(changeType)) {
            return context.getResources().getString(R.string.score_change_record_add);
        } else {
            return context.getResources().getString(R.string.score_change_record_exchange);
        }
    }

    /**
     * A changeIntegral of 20 gives "+20" for "SOCRE_ADD" and "-20" otherwise. The sign is added as
     * text, so a negative stored value such as -5 would appear as "--5" in the exchange case.
     */
    public String getChangeIntegralStr() {
        if ("SOCRE_ADD".equals(changeType)) {
            return "+" + changeIntegral;
        } else {
            return "-" + changeIntegral;
        }
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getChangeIntegral() {
        return changeIntegral;
    }

    public void setChangeIntegral(int changeIntegral) {
        this.changeIntegral = changeIntegral;
    }

    /**
     * The getter returns a double while the setter takes an int. An orderCost of 1234 reads back
     * as 12.34, so passing the getter's result back into the setter does not round-trip.
     */
    public double getOrderCost() {
        return orderCost / 100.00;
    }

    public void setOrderCost(int orderCost) {
        this.orderCost = orderCost;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}
