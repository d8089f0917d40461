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
