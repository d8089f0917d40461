package chargeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's coupons and points: the account's coupons by status, exchange codes and the coupons bought with
 * points (the codes and the exchange list are in coupons.json), the points, grade and their
 * changes. The points of paid orders are counted (Store.awardPoints) whenever points are read.
 */
public class CouponApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Store store;
    private final JSONObject data;
    /** code → the ids of the accounts that exchanged it, one per exchange */
    private final Map<String, List<Long>> exchangedCodes = new HashMap<>();

    CouponApi(Store store) {
        this.store = store;
        try (InputStream in = CouponApi.class.getResourceAsStream("coupons.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void register(ChargeServer server) {
        server.route("/coupon/sum", this::sum);
        server.route("/coupon/list", this::list);
        server.route("/coupon/mine", this::mine);
        server.route("/coupon/exchange", this::exchange);
        server.route("/coupon/exchangeList", this::exchangeList);
        server.route("/points", this::points);
        server.route("/points/changes", this::changes);
    }

    /** The counts of the user's coupons: unUsed, used, expired. */
    private Object sum(Request request) throws ChargeServer.ApiError {
        int[] counts = new int[3];
        for (Store.Coupon coupon : store.user(request).coupons) counts[coupon.status]++;
        JSONObject reply = ChargeServer.ok();
        reply.put("unUsed", counts[0]);
        reply.put("used", counts[1]);
        reply.put("expired", counts[2]);
        return reply;
    }

    /** A page (0-based) of the user's coupons of couponStatus (0 unused, 1 used, 2 expired), newest first. */
    private Object list(Request request) throws ChargeServer.ApiError {
        List<Store.Coupon> coupons = coupons(store.user(request), request.intParam("couponStatus", 0));
        JSONArray content = new JSONArray();
        for (Store.Coupon coupon : page(coupons, request.intParam("page", 0), request.intParam("pageSize", 10))) {
            JSONObject row = new JSONObject();
            row.put("couponName", coupon.couponName);
            row.put("pastDueTime", coupon.pastDueTime);
            row.put("discount", coupon.discount);
            row.put("reachAmount", coupon.reachAmount);
            row.put("acceptableStationDesc", coupon.acceptableStationDesc);
            content.add(row);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /** A page (1-based) of the user's coupons by queryType (1 available, 2 expired, 3 used), as CouponBean. */
    private Object mine(Request request) throws ChargeServer.ApiError {
        int queryType = request.intParam("queryType", 1);
        int status = queryType == 3 ? 1 : queryType == 2 ? 2 : 0;
        List<Store.Coupon> coupons = coupons(store.user(request), status);
        JSONArray content = new JSONArray();
        for (Store.Coupon coupon : page(coupons, request.intParam("page", 1) - 1, request.intParam("pageSize", 10))) {
            JSONObject row = new JSONObject();
            row.put("id", coupon.id);
            row.put("exchangeValue", (int) coupon.discount);
            row.put("useCondition", (int) coupon.reachAmount);
            row.put("exchangeDate", coupon.obtainTime);
            row.put("pastDueDate", coupon.pastDueTime);
            row.put("useDate", coupon.useTime);
            row.put("isPastDue", coupon.status == 2);
            row.put("isUsed", coupon.status == 1);
            content.add(row);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /**
     * Gives the user a coupon for an exchange code (exchangeCode) or for points (detailId of the
     * exchange list). Codes: 2106 unknown or expired, 2107 exchanged as often as it may be, 2108
     * already exchanged by this user. Points: 2101 no such entry, 2100 too few points; the reply
     * has the points left (scoreTotal).
     */
    private Object exchange(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String code = request.param("exchangeCode");
        long now = System.currentTimeMillis();
        if (code != null) {
            JSONObject entry = null;
            for (Object o : data.getJSONArray("exchangeCodes")) {
                if (((JSONObject) o).getString("code").equals(code.trim())) entry = (JSONObject) o;
            }
            if (entry == null || entry.getString("expires").compareTo(format(now, "yyyy-MM-dd")) < 0) {
                throw new ChargeServer.ApiError(2106);
            }
            List<Long> users = exchangedCodes.computeIfAbsent(entry.getString("code"), k -> new ArrayList<>());
            if (users.contains(account.id)) throw new ChargeServer.ApiError(2108);
            if (users.size() >= entry.getIntValue("limit")) throw new ChargeServer.ApiError(2107);
            users.add(account.id);
            give(account, entry.getString("couponName"), entry.getIntValue("discount"), entry.getIntValue("reachAmount"),
                    entry.getIntValue("validDays"), entry.getString("acceptableStationDesc"), now);
            return ChargeServer.ok();
        }
        JSONObject detail = detail(request.intParam("detailId", -1));
        if (detail == null) throw new ChargeServer.ApiError(2101);
        store.awardPoints(account);
        int scoreValue = detail.getIntValue("scoreValue");
        if (account.points < scoreValue) throw new ChargeServer.ApiError(2100).with("scoreTotal", account.points);
        store.changePoints(account, "SCORE_EXCHANGE", scoreValue, null, now);
        give(account, detail.getString("exchangeName"), detail.getIntValue("exchangeValue"),
                detail.getIntValue("useCondition"), detail.getIntValue("useDate"), "", now);
        JSONObject reply = ChargeServer.ok();
        reply.put("scoreTotal", account.points);
        return reply;
    }

    /** The coupons that points buy, in groups (Exchange) of entries (Detail). */
    private Object exchangeList(Request request) throws ChargeServer.ApiError {
        store.user(request);
        JSONObject reply = ChargeServer.ok();
        reply.put("content", data.getJSONArray("exchangeList"));
        return reply;
    }

    /** The user's name, avatar, points (userScore), the points of a grade (scoreRule) and the rule's text. */
    private Object points(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        store.awardPoints(account);
        JSONObject reply = ChargeServer.ok();
        reply.put("userName", account.nickname.isEmpty() ? account.mobile : account.nickname);
        reply.put("userAvatar", account.avatarUrl);
        reply.put("userScore", account.points);
        reply.put("scoreRule", Store.POINTS_PER_GRADE);
        reply.put("scoreDetail", data.getString("scoreDetail"));
        return reply;
    }

    /** A page (1-based) of the user's changes of points, newest first, as ScoreChangeRecordBean. */
    private Object changes(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        store.awardPoints(account);
        List<Store.ScoreChange> changes = new ArrayList<>(account.scoreChanges);
        changes.sort((a, b) -> Long.compare(b.time, a.time));
        JSONArray content = new JSONArray();
        for (Store.ScoreChange change : page(changes, request.intParam("page", 1) - 1, request.intParam("pageSize", 10))) {
            JSONObject row = new JSONObject();
            row.put("changeType", change.type);
            row.put("changeIntegral", change.points);
            row.put("orderCode", change.order == null ? "" : change.order.uuid);
            row.put("orderCost", change.order == null ? 0 : change.order.finalCost());
            row.put("recordDate", format(change.time, TIME));
            content.add(row);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    private JSONObject detail(int detailId) {
        for (Object group : data.getJSONArray("exchangeList")) {
            for (Object o : ((JSONObject) group).getJSONArray("details")) {
                if (((JSONObject) o).getIntValue("detailId") == detailId) return (JSONObject) o;
            }
        }
        return null;
    }

    /** A new unused coupon, valid for validDays from now (0: without end, pastDueTime ""). */
    private void give(Store.Account account, String name, int discount, int reachAmount, int validDays,
                      String stations, long now) {
        Store.Coupon coupon = new Store.Coupon();
        coupon.id = store.nextId();
        coupon.couponName = name;
        coupon.discount = discount;
        coupon.reachAmount = reachAmount;
        coupon.pastDueTime = validDays == 0 ? "" : format(now + validDays * 86400000L, "yyyy-MM-dd");
        coupon.acceptableStationDesc = stations;
        coupon.obtainTime = format(now, TIME);
        account.coupons.add(coupon);
    }

    /** The account's coupons of the status, newest first. */
    private static List<Store.Coupon> coupons(Store.Account account, int status) {
        List<Store.Coupon> coupons = new ArrayList<>();
        for (Store.Coupon coupon : account.coupons) {
            if (coupon.status == status) coupons.add(0, coupon);
        }
        return coupons;
    }

    /** The rows of a 0-based page; none past the end. */
    static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, page) * pageSize;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
