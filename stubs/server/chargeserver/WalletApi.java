package chargeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The wallet: the account's movements paged, the refund application and its review, recharge
 * orders (Alipay and WeChat Pay, made unpaid: the stand-in reaches no payment platform and holds no
 * merchant key, so nothing here pays them), and the charging cards.
 */
public class WalletApi {

    /** The WeChat app id and merchant id; the real ones are not kept in the source. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";

    private final Store store;

    WalletApi(Store store) {
        this.store = store;
    }

    void register(ChargeServer server) {
        server.route("/account/details", this::details);
        server.route("/account/refund", this::refund);
        server.route("/pay/ali", this::aliPay);
        server.route("/pay/wx", this::wxPay);
        server.route("/card/list", this::cards);
        server.route("/card/add", this::addCard);
        server.route("/card/unbind", this::unbindCard);
        server.route("/card/rename", this::renameCard);
    }

    /** The account's movements, newest first: page (from 1) of pageSize, as AccountDetailsBean.ContentBean. */
    private Object details(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        int page = Math.max(1, request.intParam("page", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 10));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        JSONArray content = new JSONArray();
        List<Store.Movement> movements = account.movements;
        for (int i = movements.size() - 1 - (page - 1) * pageSize; i >= 0 && content.size() < pageSize; i--) {
            Store.Movement movement = movements.get(i);
            JSONObject row = new JSONObject();
            row.put("type", movement.type);
            row.put("amount", movement.amount);
            row.put("time", format.format(new Date(movement.time)));
            content.add(row);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /**
     * What is left of the balance by origin, in cents: {presented (GIFT), platform
     * (PLATFORM_RECHARGE)}. Charges and clearings spend presented money first, then the
     * platform's, then the user's own; a refund pays back the user's own money first.
     */
    static int[] presentedAndPlatform(Store.Account account) {
        int[] parts = new int[3];
        for (Store.Movement movement : account.movements) {
            switch (movement.type) {
                case "GIFT":
                    parts[0] += movement.amount;
                    break;
                case "PLATFORM_RECHARGE":
                    parts[1] += movement.amount;
                    break;
                case "PREPAY":
                    parts[2] += movement.amount;
                    break;
                case "USER_REFUND":
                    spend(parts, movement.amount, 2, 1, 0);
                    break;
                default:
                    spend(parts, movement.amount, 0, 1, 2);
                    break;
            }
        }
        return new int[]{parts[0], parts[1]};
    }

    private static void spend(int[] parts, int amount, int... order) {
        for (int i = 0; i < order.length && amount > 0; i++) {
            int taken = Math.min(amount, Math.max(0, parts[order[i]]));
            parts[order[i]] -= taken;
            amount -= taken;
        }
        parts[order[order.length - 1]] -= amount;
    }

    /**
     * Applies for the refund of the user's own money (the balance less its presented and platform
     * parts), which freezes the account until the review. 2009 when an application waits already,
     * 2008 while an order of the user is not settled, 1510 when less than 1 yuan would be refunded.
     */
    private Object refund(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        if (account.refundApplication != null) throw new ChargeServer.ApiError(2009);
        for (Store.Order order : store.orders) {
            if (order.account == account && !order.paid) throw new ChargeServer.ApiError(2008);
        }
        int[] parts = presentedAndPlatform(account);
        int own = account.balance - parts[0] - parts[1];
        if (own < 100) throw new ChargeServer.ApiError(1510);
        JSONObject application = new JSONObject();
        application.put("refundId", (int) store.nextId());
        application.put("refundBalance", own);
        account.refundApplication = application;
        account.lock = true;
        JSONObject reply = ChargeServer.ok();
        reply.put("balance", yuan(account.balance));
        reply.put("remainPresentedAmount", yuan(parts[0]));
        reply.put("remainPlatformBal", yuan(parts[1]));
        reply.put("refundBalance", yuan(own));
        return reply;
    }

    /**
     * The platform staff's review of the account's refund application (no app endpoint does it):
     * approved, the user's own money is paid back (a USER_REFUND movement); refused, the balance
     * stays. Either way the account is unfrozen and the result waits to be shown to the user.
     */
    public static void reviewRefund(Store.Account account, boolean approved, String refuseReason) {
        JSONObject result = new JSONObject();
        result.put("refundId", account.refundApplication.getIntValue("refundId"));
        result.put("success", approved);
        if (approved) {
            int[] parts = presentedAndPlatform(account);
            account.move("USER_REFUND", account.balance - parts[0] - parts[1]);
        } else {
            result.put("refuseReason", refuseReason);
        }
        account.refundApplication = null;
        account.lock = false;
        account.refundResult = result;
    }

    private static String yuan(int cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** A new unpaid payment order of totalFee cents (a positive whole number; 1401 otherwise). */
    private Store.Payment order(Store.Account account, String channel, String totalFee) throws ChargeServer.ApiError {
        int cents;
        try {
            cents = Integer.parseInt(totalFee == null ? "" : totalFee.trim());
        } catch (NumberFormatException e) {
            throw new ChargeServer.ApiError(1401);
        }
        if (cents <= 0) throw new ChargeServer.ApiError(1401);
        Store.Payment payment = new Store.Payment();
        payment.id = store.nextId();
        payment.outTradeNo = channel + payment.id + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        payment.account = account;
        payment.channel = channel;
        payment.totalFee = cents;
        payment.time = System.currentTimeMillis();
        store.payments.add(payment);
        return payment;
    }

    /** An Alipay order for totalFee cents: the order string the app hands to Alipay (unsigned: no key is held). */
    private Object aliPay(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Payment payment = order(account, "ALI", request.param("totalFee"));
        JSONObject reply = ChargeServer.ok();
        reply.put("orderString", "out_trade_no=" + encode(payment.outTradeNo)
                + "&subject=" + encode(request.param("subject", ""))
                + "&body=" + encode(request.param("body", ""))
                + "&total_amount=" + yuan(payment.totalFee));
        return reply;
    }

    /** A WeChat Pay order for total_fee cents: the fields of the app's PayReq (unsigned: no key is held). */
    private Object wxPay(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Payment payment = order(account, "WX", request.param("total_fee"));
        JSONObject reply = ChargeServer.ok();
        reply.put("appid", WX_APP_ID);
        reply.put("partnerid", WX_PARTNER_ID);
        reply.put("prepayid", payment.outTradeNo);
        reply.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        reply.put("timestamp", String.valueOf(payment.time / 1000));
        reply.put("package", "Sign=WXPay");
        reply.put("sign", "");
        return reply;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The numbers of the user's cards, as CardBean reads them. */
    private Object cards(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        List<String> numbers = new ArrayList<>();
        for (Store.Card card : account.cards) numbers.add(card.cardNum);
        JSONObject reply = ChargeServer.ok();
        reply.put("cardNum", numbers);
        return reply;
    }

    /** Binds cardNum to the user: 1511 when the user has it already, 1451 when another user has it. */
    private Object addCard(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String cardNum = request.param("cardNum", "");
        if (cardNum.isEmpty()) throw new ChargeServer.ApiError(1401);
        for (Store.Account owner : store.accountsByMobile.values()) {
            for (Store.Card card : owner.cards) {
                if (card.cardNum.equals(cardNum)) throw new ChargeServer.ApiError(owner == account ? 1511 : 1451);
            }
        }
        Store.Card card = new Store.Card();
        card.cardNum = cardNum;
        account.cards.add(card);
        return ChargeServer.ok();
    }

    /** Unbinds the user's card cardNum: 1456 when the user has no such card. */
    private Object unbindCard(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Card card = card(account, request.param("cardNum", ""));
        if (card == null) throw new ChargeServer.ApiError(1456);
        account.cards.remove(card);
        return ChargeServer.ok();
    }

    /**
     * Names the user's card cardName. The request names no card, so the user's first bound card
     * is named: 1456 when the user has none.
     */
    private Object renameCard(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        if (account.cards.isEmpty()) throw new ChargeServer.ApiError(1456);
        account.cards.get(0).name = request.param("cardName", "");
        return ChargeServer.ok();
    }

    private static Store.Card card(Store.Account account, String cardNum) {
        for (Store.Card card : account.cards) {
            if (card.cardNum.equals(cardNum)) return card;
        }
        return null;
    }
}
