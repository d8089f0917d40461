/*
 * Holds a reply of a success flag and a list of movements, each with a type, an amount and a time
 * text, as plain properties with no logic of their own.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

/**
 * A page of account movements. type is DEDUCT, CLEARED, GIFT, PLATFORM_RECHARGE, PREPAY or
 * USER_REFUND; amount is in cents.
 */
public class AccountDetailsBean {

    private boolean success;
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

        private String type;
        /**
         * An int in cents, so 1250 stands for 12.50 of the currency unit.
         */
        private int amount;
        private String time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
