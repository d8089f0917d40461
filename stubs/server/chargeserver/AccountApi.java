package chargeserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The public API's access token, and the accounts: SMS codes, sign-up (by phone or by a WeChat
 * sign-in), sign-in, passwords, the push binding and the user's data.
 */
public class AccountApi {

    /** How long an SMS code is good for, the least time between two codes, and the codes a mobile may have a day. */
    static final long CODE_VALIDITY = 5 * 60 * 1000;
    static final long CODE_INTERVAL = 60 * 1000;
    static final int CODES_A_DAY = 10;
    private static final long DAY = 24 * 60 * 60 * 1000;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store store) {
        this.store = store;
    }

    void register(ChargeServer server) {
        server.route("/accessToken", this::accessToken);
        server.route("/user/signin", this::signIn);
        server.route("/user/info", this::info);
        server.route("/account/refundReceived", this::refundReceived);
        server.route("/sms/verifyCode", this::sendVerifyCode);
        server.route("/user/signup", this::signUp);
        server.route("/user/resetPassword", this::resetPassword);
        server.route("/user/wxSignup", this::wxSignUp);
        server.route("/push/binding", this::binding);
    }

    /**
     * Sends a 6-digit SMS code to mobile (smsType 1 register, 2 log in, 3 reset the password): the
     * stand-in's SMS gateway is its log, and the store keeps the code as the mobile's last one.
     * 2103 a registration code for a registered mobile, 1410 within a minute of the last code,
     * 1413 the day's codes used up.
     */
    private Object sendVerifyCode(Request request) throws ChargeServer.ApiError {
        String mobile = request.param("mobile", "");
        String smsType = request.param("smsType", "");
        if ("1".equals(smsType) && store.accountsByMobile.containsKey(mobile)) throw new ChargeServer.ApiError(2103);
        long now = System.currentTimeMillis();
        List<Long> sent = store.smsSentTimes.computeIfAbsent(mobile, m -> new ArrayList<>());
        if (!sent.isEmpty() && now - sent.get(sent.size() - 1) < CODE_INTERVAL) throw new ChargeServer.ApiError(1410);
        sent.removeIf(time -> now - time >= DAY);
        if (sent.size() >= CODES_A_DAY) throw new ChargeServer.ApiError(1413);
        String code = String.format("%06d", random.nextInt(1000000));
        sent.add(now);
        store.smsCodes.put(mobile, code);
        System.out.println("[sms] to " + mobile + " (smsType " + smsType + "): " + code);
        return ChargeServer.ok();
    }

    /** 1406 if the mobile's last code has expired, 1407 if code is not that code (or none was sent). */
    private void checkCode(String mobile, String code) throws ChargeServer.ApiError {
        List<Long> sent = store.smsSentTimes.get(mobile);
        if (store.smsCodes.containsKey(mobile) && sent != null && !sent.isEmpty()
                && System.currentTimeMillis() - sent.get(sent.size() - 1) > CODE_VALIDITY) {
            throw new ChargeServer.ApiError(1406);
        }
        if (code == null || !code.equals(store.smsCodes.get(mobile))) throw new ChargeServer.ApiError(1407);
    }

    /** Registers mobile with password, confirmed by its SMS code (verifyCode). 1406, 1407, 1409 a registered mobile. */
    private Object signUp(Request request) throws ChargeServer.ApiError {
        String mobile = request.param("mobile", "");
        checkCode(mobile, request.param("verifyCode"));
        if (store.accountsByMobile.containsKey(mobile)) throw new ChargeServer.ApiError(1409);
        store.smsCodes.remove(mobile);
        store.newAccount(mobile, request.param("password", ""));
        return ChargeServer.ok();
    }

    /** Sets the account's password to newPwd, confirmed by its SMS code (verificationCode). 1400 unknown mobile, 1406, 1407. */
    private Object resetPassword(Request request) throws ChargeServer.ApiError {
        String mobile = request.param("mobile", "");
        Store.Account account = store.accountsByMobile.get(mobile);
        if (account == null) throw new ChargeServer.ApiError(1400);
        checkCode(mobile, request.param("verificationCode"));
        store.smsCodes.remove(mobile);
        account.password = request.param("newPwd", "");
        return ChargeServer.ok();
    }

    /**
     * A WeChat sign-in (unionid, openid) gets an account with the mobile, confirmed by its SMS code
     * (verifyCode), and is logged in: the user's data with a new token. It has no password.
     * 1455 the WeChat sign-in has an account already, 1406, 1407, 1409 a registered mobile.
     */
    private Object wxSignUp(Request request) throws ChargeServer.ApiError {
        String unionId = request.param("unionid", "");
        String mobile = request.param("mobile", "");
        for (Store.Account account : store.accountsByMobile.values()) {
            if (!unionId.isEmpty() && unionId.equals(account.unionId)) throw new ChargeServer.ApiError(1455);
        }
        checkCode(mobile, request.param("verifyCode"));
        if (store.accountsByMobile.containsKey(mobile)) throw new ChargeServer.ApiError(1409);
        store.smsCodes.remove(mobile);
        Store.Account account = store.newAccount(mobile, null);
        account.unionId = unionId;
        account.openId = request.param("openid", "");
        return userInfo(account, store.login(account));
    }

    /** Binds the push registration id (registId) to the user of the token given in the form. */
    private Object binding(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        account.pushRegistrationId = request.param("registId", "");
        return ChargeServer.ok();
    }

    /**
     * Signs in with mobile and password, or mobile and the last SMS code sent to it (verifyCode):
     * the user's data with a new token. 1400 unknown mobile, 1411 wrong password, 1406 expired code, 1407 wrong code.
     */
    private Object signIn(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.accountsByMobile.get(request.param("mobile", ""));
        if (account == null) throw new ChargeServer.ApiError(1400);
        String code = request.param("verifyCode");
        if (code != null) {
            checkCode(account.mobile, code);
            store.smsCodes.remove(account.mobile);
        } else if (!request.param("password", "").equals(account.password)) {
            throw new ChargeServer.ApiError(1411);
        }
        return userInfo(account, store.login(account));
    }

    /** The user's data, as ConfigBean reads it. */
    private Object info(Request request) throws ChargeServer.ApiError {
        return userInfo(store.user(request), request.token());
    }

    /** The user has seen the refund's result (refundId): it is not shown again. 1400 if none is pending. */
    private Object refundReceived(Request request) throws ChargeServer.ApiError {
        int refundId = request.intParam("refundId", -1);
        for (Store.Account account : store.accountsByMobile.values()) {
            if (account.refundResult != null && account.refundResult.getIntValue("refundId") == refundId) {
                account.refundResult = null;
                return ChargeServer.ok();
            }
        }
        throw new ChargeServer.ApiError(1400);
    }

    JSONObject userInfo(Store.Account account, String token) {
        JSONObject reply = ChargeServer.ok();
        reply.put("token", token);
        reply.put("mobile", account.mobile);
        reply.put("nickname", account.nickname);
        reply.put("sex", account.sex);
        reply.put("email", account.email);
        reply.put("vinCode", account.vinCode);
        reply.put("avatarUrl", account.avatarUrl);
        reply.put("weChatHeadImgUrl", account.weChatHeadImgUrl);
        reply.put("balance", String.valueOf(account.balance));
        store.awardPoints(account);
        reply.put("scoreTotal", account.points);
        reply.put("userGrade", account.userGrade);
        reply.put("lock", account.lock);
        reply.put("cardCount", account.cards.size());
        int unused = 0;
        for (Store.Coupon coupon : account.coupons) {
            if (coupon.status == 0) unused++;
        }
        reply.put("couponCount", unused);
        reply.put("serviceTel", store.seed.getString("serviceTel"));
        if (account.refundResult != null) reply.put("refundResult", account.refundResult);
        return reply;
    }

    /** Any non-empty apiKey that is not refused gets a fresh access token; errorCode 1400 otherwise. */
    private Object accessToken(Request request) throws ChargeServer.ApiError {
        String apiKey = request.param("apiKey", "");
        if (apiKey.isEmpty() || store.refusedApiKeys.contains(apiKey)) throw new ChargeServer.ApiError(1400);
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        store.accessTokens.add(accessToken);
        JSONObject reply = ChargeServer.ok();
        reply.put("accessToken", accessToken);
        return reply;
    }
}
