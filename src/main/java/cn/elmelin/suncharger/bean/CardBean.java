/*
 * Holds the card-list reply as plain properties: a success flag, an errorCode and the card
 * numbers, with no logic of its own.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

/**
 * The reply listing the user's charging cards.
 */
public class CardBean {

    private boolean success;
    private int errorCode;
    /**
     * Kept as text, so leading zeros in a card number survive.
     */
    private List<String> cardNum;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<String> getCardNum() {
        return cardNum;
    }

    public void setCardNum(List<String> cardNum) {
        this.cardNum = cardNum;
    }
}
