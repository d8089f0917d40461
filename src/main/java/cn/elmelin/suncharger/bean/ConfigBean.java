/*
 * Holds the user's profile, balance, counts and settings as plain properties, plus a nested refund
 * result. It has no logic: each getter returns the stored field as the reply set it, with no
 * conversion or checks. Callers that need the balance as a number must parse the text themselves,
 * and must test refundResult for null before reading it.
 */
package cn.elmelin.suncharger.bean;

/**
 * The logged-in user, parsed from the whole login or user-info reply. balance is in cents, as text;
 * sex 1 is female. refundResult is set only while a refund result waits to be shown.
 */
public class ConfigBean {

    /**
     * The session token; the code login reads the same "token" key from the login reply.
     */
    private String token;
    private String nickname;
    /**
     * Text such as "1250" stands for 12.50 and must be parsed before any arithmetic.
     */
    private String balance;
    /**
     * An int field starts at 0, so a reply without this key leaves the count at 0.
     */
    private int cardCount;
    private int couponCount;
    private int userGrade;
    private String avatarUrl;
    /**
     * An int code, of which only 1 (female) is stated here.
     */
    private int sex;
    private boolean lock;
    /**
     * Read it only after a null check, since it is absent when no refund result is waiting.
     */
    private RefundResultBean refundResult;
    private String mobile;
    private String email;
    private String vinCode;
    private String serviceTel;
    private String weChatHeadImgUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean getLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public RefundResultBean getRefundResult() {
        return refundResult;
    }

    public void setRefundResult(RefundResultBean refundResult) {
        this.refundResult = refundResult;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getWeChatHeadImgUrl() {
        return weChatHeadImgUrl;
    }

    public void setWeChatHeadImgUrl(String weChatHeadImgUrl) {
        this.weChatHeadImgUrl = weChatHeadImgUrl;
    }

    /**
     * One refund's outcome: an id, a success flag and a refuseReason text.
     */
    public static class RefundResultBean {

        private int refundId;
        private boolean success;
        private String refuseReason;

        public int getRefundId() {
            return refundId;
        }

        public void setRefundId(int refundId) {
            this.refundId = refundId;
        }

        public boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getRefuseReason() {
            return refuseReason;
        }

        public void setRefuseReason(String refuseReason) {
            this.refuseReason = refuseReason;
        }
    }
}
