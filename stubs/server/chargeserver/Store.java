package chargeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
        public final List<Movement> movements = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        /** A refund's result that the user has not been shown yet: refundId, success, refuseReason; or null. */
        public JSONObject refundResult;
        /** The changes of points, oldest first. */
        public final List<ScoreChange> scoreChanges = new ArrayList<>();

        Account(long id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        /** The refund applied for and not reviewed yet (refundId and the amounts), or null. */
        public JSONObject refundApplication;

        /**
         * Moves the balance by amount cents (not negative) as a movement of the type: GIFT,
         * PLATFORM_RECHARGE and PREPAY add to it; DEDUCT, CLEARED and USER_REFUND take from it.
         * The movement is kept with the time, so the balance and the details always agree.
         */
        public synchronized Movement move(String type, int amount) {
            Movement movement = new Movement();
            movement.type = type;
            movement.amount = amount;
            movement.time = System.currentTimeMillis();
            movements.add(movement);
            balance += Movement.adds(type) ? amount : -amount;
            return movement;
        }

        /** The ids of the stations the user collected, in the order collected. */
        public final List<Long> favorites = new ArrayList<>();
    }

    /** A station and its chargers. Fees are in cents per kWh. */
    public static class Station {
        public long id;
        public String name;
        public String addr;
        public double longitude;
        public double latitude;
        public String phone;
        public int stationType;
        public boolean bookable;
        public int parkFee;
        /** The fee periods of a day, as FeeDetailBean.ElecFeeDetailBean: startHour, startMinute, endHour, endMinute, price, servicePrice, position. */
        public JSONArray feeDetail;
        public final List<Charger> chargers = new ArrayList<>();

        public String lonLat() {
            return longitude + "," + latitude;
        }
    }

    /** A charger with its plugs. type is SLOW, FAST (fast AC) or DC. */
    public static class Charger {
        public String sn;
        public Station station;
        public String type;
        public double powerKw;
        public boolean online = true;
        /** Each plug's status, as the app shows it: 空闲 (free), 占用 (in use) or 离线 (offline). */
        public final List<String> plugs = new ArrayList<>();
    }

    /** A charging order. Energy in Wh, money in cents; times in milliseconds. */
    public static class Order {
        public long id;
        public String uuid;
        public Account account;
        public Charger charger;
        public int plugNum;
        public long startTime;
        public long endTime;
        /** WAITING (claimed, not plugged), CHARGE, FINISH */
        public String status = "WAITING";
        public int energyWh;
        public int chargeCost;
        public int serviceFee;
        public int promotionFee;
        public boolean paid;
        public boolean invoiced;

        public int allCost() {
            return chargeCost + serviceFee;
        }

        public int finalCost() {
            return Math.max(0, allCost() - promotionFee);
        }

        /** The charged car's battery: its size in Wh, and its state of charge when plugged in, in percent. */
        public static final int BATTERY_WH = 60000;
        public static final int START_SOC = 20;

        /**
         * The energy charged by the time given, in Wh: the charger's power over the time since the
         * start (up to the end once stopped), no more than the battery still takes.
         */
        public int energyWhAt(long now) {
            if (startTime == 0) return 0;
            long until = endTime > 0 ? Math.min(endTime, now) : now;
            long wh = (long) (charger.powerKw * Math.max(0, until - startTime) / 3600);
            return (int) Math.min(wh, BATTERY_WH * (100 - START_SOC) / 100);
        }

        /** The car's state of charge at the time given, in percent. */
        public int socAt(long now) {
            return START_SOC + energyWhAt(now) * 100 / BATTERY_WH;
        }
    }

    /** A booked charger. */
    public static class Booking {
        public long id;
        public Account account;
        public Charger charger;
        public long startTime;
        public int retainMinutes;
        /** WAITING (booked), PARK (arrived and parked), CANCELED, DONE */
        public String status = "WAITING";
        /** The booked plug of the charger, from 1. */
        public int plugNum;
    }

    /** A charging card bound to an account. */
    public static class Card {
        public String cardNum;
        public String name = "";
    }

    /** A coupon of an account. status 0 unused, 1 used, 2 expired. Money in yuan, as the app shows it. */
    public static class Coupon {
        public long id;
        public String couponName;
        public double discount;
        public double reachAmount;
        public String pastDueTime;
        public String acceptableStationDesc = "";
        public int status;
        /** When it was got and when used, "yyyy-MM-dd HH:mm:ss" ("" when not used). */
        public String obtainTime = "";
        public String useTime = "";
    }

    /** A change of an account's points: SOCRE_ADD (a paid order's points) or SCORE_EXCHANGE (spent on a coupon). */
    public static class ScoreChange {
        public String type;
        /** The points added or taken, positive. */
        public int points;
        /** The paid order, for SOCRE_ADD. */
        public Order order;
        public long time;
    }

    /** A movement of an account's balance, as AccountDetailsBean.ContentBean: type, amount (cents), time. */
    public static class Movement {
        public String type;
        public int amount;
        public long time;

        /** True for the types that add to the balance. */
        public static boolean adds(String type) {
            return "GIFT".equals(type) || "PLATFORM_RECHARGE".equals(type) || "PREPAY".equals(type);
        }
    }

    public final JSONObject seed;
    public final List<Station> stations = new ArrayList<>();
    public final Map<String, Charger> chargers = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Booking> bookings = new ArrayList<>();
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
        for (JSONObject s : seedList("stations")) {
            Station station = new Station();
            station.id = s.getLongValue("id");
            station.name = s.getString("name");
            station.addr = s.getString("addr");
            station.longitude = s.getDoubleValue("longitude");
            station.latitude = s.getDoubleValue("latitude");
            station.phone = s.getString("phone");
            station.stationType = s.getIntValue("stationType");
            station.bookable = s.getBooleanValue("bookable");
            station.parkFee = s.getIntValue("parkFee");
            station.feeDetail = s.getJSONArray("feeDetail");
            for (Object c : s.getJSONArray("chargers")) {
                JSONObject json = (JSONObject) c;
                Charger charger = new Charger();
                charger.sn = json.getString("sn");
                charger.station = station;
                charger.type = json.getString("type");
                charger.powerKw = json.getDoubleValue("powerKw");
                for (int i = 0; i < json.getIntValue("plugs"); i++) charger.plugs.add("空闲");
                station.chargers.add(charger);
                chargers.put(charger.sn, charger);
            }
            stations.add(station);
        }
    }

    public Station station(long id) {
        for (Station station : stations) {
            if (station.id == id) return station;
        }
        return null;
    }

    /** The fee period covering the minute of the day, as seeded: {price, servicePrice} in cents per kWh. */
    public static JSONObject feeAt(Station station, int hour, int minute) {
        int at = hour * 60 + minute;
        for (Object o : station.feeDetail) {
            JSONObject period = (JSONObject) o;
            int from = period.getIntValue("startHour") * 60 + period.getIntValue("startMinute");
            int to = period.getIntValue("endHour") * 60 + period.getIntValue("endMinute");
            if (at >= from && at < to) return period;
        }
        return (JSONObject) station.feeDetail.get(station.feeDetail.size() - 1);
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

    /** The points of one grade: Account.userGrade is points / POINTS_PER_GRADE + 1. */
    public static final int POINTS_PER_GRADE = 100;

    /** Adds points (type SOCRE_ADD, for the order) or takes them (SCORE_EXCHANGE); the grade follows. */
    public void changePoints(Account account, String type, int points, Order order, long time) {
        ScoreChange change = new ScoreChange();
        change.type = type;
        change.points = points;
        change.order = order;
        change.time = time;
        account.scoreChanges.add(change);
        account.points += "SCORE_EXCHANGE".equals(type) ? -points : points;
        account.userGrade = account.points / POINTS_PER_GRADE + 1;
    }

    /**
     * Counts the points of the account's paid orders not counted yet: one point for each whole
     * yuan of an order's final cost, at the order's end.
     */
    public void awardPoints(Account account) {
        for (Order order : orders) {
            if (order.account != account || !order.paid || order.finalCost() < 100) continue;
            boolean counted = false;
            for (ScoreChange change : account.scoreChanges) {
                if (change.order == order) counted = true;
            }
            if (!counted) changePoints(account, "SOCRE_ADD", order.finalCost() / 100, order, order.endTime);
        }
    }

    /** A recharge's payment order (channel ALI or WX), in cents. It is made unpaid; nothing here pays it. */
    public static class Payment {
        public long id;
        public String outTradeNo;
        public Account account;
        public String channel;
        public int totalFee;
        public long time;
        public boolean paid;
    }

    public final List<Payment> payments = new ArrayList<>();

    /** The times (ms) of the SMS codes sent to each mobile in the last day; the last is smsCodes' code's. */
    public final Map<String, List<Long>> smsSentTimes = new HashMap<>();

    /** How many stations an account may collect (errorCode 1413 past it). */
    public int favoriteLimit = 20;

    /** The newest version of the app (ProfileApi reads it from version.json): versionCode, versionName, upgradeDetail, fileName. */
    public JSONObject latestVersion;
    /** Uploaded avatars by their file name under /user/avatar/. */
    public final Map<String, byte[]> avatars = new HashMap<>();
    /** Feedback received: mobile, type, content. */
    public final List<JSONObject> advices = new ArrayList<>();
    /** Application forms received: mobile of the user, kind (BUILD or SHARE) and the form's fields. */
    public final List<JSONObject> applicationForms = new ArrayList<>();
}
