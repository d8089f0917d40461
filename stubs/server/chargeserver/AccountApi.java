package chargeserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * The public API's access token, and the accounts: SMS codes, sign-up, sign-in, passwords and the
 * user's data.
 */
public class AccountApi {

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(ChargeServer server) {
        server.route("/accessToken", this::accessToken);
        server.route("/user/signin", this::signIn);
        server.route("/user/info", this::info);
        server.route("/account/refundReceived", this::refundReceived);
    }

    /**
     * Signs in with mobile and password, or mobile and the last SMS code sent to it (verifyCode):
     * the user's data with a new token. 1400 unknown mobile, 1411 wrong password, 1407 wrong code.
     */
    private Object signIn(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.accountsByMobile.get(request.param("mobile", ""));
        if (account == null) throw new ChargeServer.ApiError(1400);
        String code = request.param("verifyCode");
        if (code != null) {
            if (!code.equals(store.smsCodes.get(account.mobile))) throw new ChargeServer.ApiError(1407);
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
