package chargeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in's data, in memory: accounts and their tokens, the public API's access tokens, the
 * SMS codes sent, and the seed (stations, chargers, versions…) read from seed.json.
 */
public class Store {

    /** A user's account. Money is in cents. */
    public static class Account {
        public final long id;
        public String mobile;
        public String password;
        public String nickname = "";
        public int sex;
        public String email = "";
        public String vinCode = "";
        public String avatarUrl = "";
        public String unionId = "";
        public String openId = "";
        public String weChatHeadImgUrl = "";
        public String pushRegistrationId = "";
        public int balance;
        public int points;
        public int userGrade = 1;
        public boolean lock;

        Account(long id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    public final JSONObject seed;
    public final Map<String, Account> accountsByMobile = new LinkedHashMap<>();
    /** token → account */
    public final Map<String, Account> tokens = new HashMap<>();
    public final Set<String> expiredTokens = new HashSet<>();
    public final Set<String> accessTokens = new HashSet<>();
    /** apiKeys that the access-token endpoint refuses (a test's own setting). */
    public final Set<String> refusedApiKeys = new HashSet<>();
    /** The SMS gateway: the last code sent to each mobile (the stand-in logs it instead of sending it). */
    public final Map<String, String> smsCodes = new HashMap<>();
    private long nextId = 1;

    Store(JSONObject seed) {
        this.seed = seed;
    }

    static Store seeded() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return new Store(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        }
    }

    public synchronized long nextId() {
        return nextId++;
    }

    public Account newAccount(String mobile, String password) {
        Account account = new Account(nextId(), mobile);
        account.password = password;
        accountsByMobile.put(mobile, account);
        return account;
    }

    /** A new token for the account; its earlier tokens stay valid. */
    public String login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** The request's user: errorCode 1400 for an unknown token, 1300 for an expired one. */
    public Account user(Request request) throws ChargeServer.ApiError {
        String token = request.token();
        if (token != null && expiredTokens.contains(token)) throw new ChargeServer.ApiError(1300);
        Account account = token == null ? null : tokens.get(token);
        if (account == null) throw new ChargeServer.ApiError(1400);
        return account;
    }

    /** Ends every token of the account, as the server does when a token times out. */
    public void expireTokens(Account account) {
        for (Map.Entry<String, Account> entry : tokens.entrySet()) {
            if (entry.getValue() == account) expiredTokens.add(entry.getKey());
        }
    }

    public List<JSONObject> seedList(String key) {
        List<JSONObject> list = new ArrayList<>();
        for (Object item : seed.getJSONArray(key)) list.add((JSONObject) item);
        return list;
    }
}
