package chargeserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The server stand-in's charging and booking: the user's state (USERS_SYNC), claiming a charger
 * by its serial or its QR code, the live charge, starting, stopping and settling an order, and
 * booking a charger, cancelling the booking and parking at it. A serial is the charger's SN, or
 * the SN followed by a plug number. A plug is 占用 while it is booked or charging, and 空闲 again
 * once the booking ends or the charge stops. A booking ends by itself when its retain time is over.
 */
public class ChargeApi {

    /** The least balance, in cents, that a charge or a booking needs. */
    static final int MIN_BALANCE = 1000;
    /** How long a booking holds its charger, in minutes. */
    static final int RETAIN_MINUTES = 30;
    /** USERS_SYNC's info.status: an order is charging, or a booking is held. */
    static final int STATUS_CHARGING = 2;
    static final int STATUS_BOOKED = 5;

    private final Store store;

    ChargeApi(Store store) {
        this.store = store;
    }

    void register(ChargeServer server) {
        server.route("/user/sync", this::sync);
        server.route("/charger/claim", this::claim);
        server.route("/charger/bookByQrcode", this::bookByQrcode);
        server.route("/charge/info", this::info);
        server.route("/charge/start", this::start);
        server.route("/charge/stop", this::stop);
        server.route("/order/clearing", this::clearing);
        server.route("/appoint", this::appoint);
        server.route("/charger/appointment", this::appointCharger);
        server.route("/appoint/cancel", this::cancel);
        server.route("/appoint/park", this::park);
    }

    /**
     * The user's state in "info": the order charging (status 2), else the booking held (status 5,
     * with its distance from lonLat when given), else nothing.
     */
    private Object sync(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        JSONObject info = new JSONObject();
        Store.Order order = currentOrder(account);
        Store.Booking booking = currentBooking(account);
        if (order != null) {
            info.putAll(place(order.charger, order.plugNum));
            info.put("status", STATUS_CHARGING);
            info.put("orderId", order.id);
            info.put("startTime", time(order.startTime));
        } else if (booking != null) {
            info.putAll(bookingInfo(booking));
            info.put("status", STATUS_BOOKED);
            String lonLat = request.param("lonLat");
            if (lonLat != null && lonLat.contains(",")) {
                String[] at = lonLat.split(",");
                info.put("stationDist", Math.round(distanceKm(Double.parseDouble(at[1]), Double.parseDouble(at[0]),
                        booking.charger.station.latitude, booking.charger.station.longitude) * 100) / 100.0);
            }
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("info", info);
        return reply;
    }

    /** Starts charging on the charger of the serial (sn, or chargerSerialNum in the form). */
    private Object claim(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String serial = request.param("sn");
        return claim(account, serial != null ? serial : request.param("chargerSerialNum"));
    }

    /** A QR code that is not a claim address: its code is the charger's serial, claimed the same way. */
    private Object bookByQrcode(Request request) throws ChargeServer.ApiError {
        return claim(store.user(request), request.param("code"));
    }

    /**
     * 1422 unknown serial or plug, 1423 charger offline, 1409 an order or a booking elsewhere
     * unfinished, 1403 the plug booked by another user, 1427 no free plug, 1506 balance too low
     * (extraData: the least balance). A booking of the user on this charger becomes the charge.
     */
    private JSONObject claim(Store.Account account, String serial) throws ChargeServer.ApiError {
        Store.Charger charger = chargerOf(serial);
        if (charger == null) throw new ChargeServer.ApiError(1422);
        int plug = plugOf(charger, serial);
        if (plug > charger.plugs.size()) throw new ChargeServer.ApiError(1422);
        if (!charger.online) throw new ChargeServer.ApiError(1423);
        Store.Booking booking = currentBooking(account);
        if (currentOrder(account) != null
                || booking != null && (booking.charger != charger || plug != 0 && plug != booking.plugNum)) {
            throw new ChargeServer.ApiError(1409);
        }
        if (booking != null) {
            plug = booking.plugNum;
        } else if (plug == 0) {
            plug = charger.plugs.indexOf("空闲") + 1;
            if (plug == 0) throw new ChargeServer.ApiError(1427);
        } else if (!"空闲".equals(charger.plugs.get(plug - 1))) {
            throw new ChargeServer.ApiError(bookingOn(charger, plug) != null ? 1403 : 1427);
        }
        checkBalance(account);
        Store.Order order = startOrder(account, charger, plug, booking);
        JSONObject reply = ChargeServer.ok();
        reply.put("orderId", order.id);
        return reply;
    }

    /**
     * The live charge of the user's order on the serial's charger (any charger for an empty
     * serial), else the user's booking there (orderStatus WAITING or PARK); orderTotal 0 when
     * there is neither.
     */
    private Object info(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String serial = request.param("sn", "");
        JSONObject reply = ChargeServer.ok();
        Store.Order order = currentOrder(account, serial);
        Store.Booking booking = currentBooking(account);
        long now = System.currentTimeMillis();
        if (order != null) {
            int energyWh = order.energyWhAt(now);
            double volts = volts(order.charger);
            double amps = order.charger.powerKw * 1000 / volts / ("FAST".equals(order.charger.type) ? Math.sqrt(3) : 1);
            long seconds = (now - order.startTime) / 1000;
            reply.putAll(place(order.charger, order.plugNum));
            reply.put("orderId", order.id);
            reply.put("orderStatus", order.status);
            reply.put("chargeEnergy", String.format(Locale.US, "%.2f", energyWh / 1000.0));
            reply.put("current", String.format(Locale.US, "%.1f", amps));
            reply.put("voltage", String.format(Locale.US, "%.0f", volts));
            reply.put("chargeSeconds", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
            reply.put("totalCost", String.format(Locale.US, "%.2f", cost(order.charger.station, order.startTime, energyWh) / 100.0));
            reply.put("soc", order.socAt(now));
            reply.put("startTime", time(order.startTime));
            reply.put("orderTotal", 1);
        } else if (order == null && booking != null && matches(serial, booking.charger, booking.plugNum)) {
            reply.putAll(bookingInfo(booking));
            reply.put("orderStatus", booking.status);
            reply.put("chargeEnergy", "0.00");
            reply.put("current", "0");
            reply.put("voltage", String.format(Locale.US, "%.0f", volts(booking.charger)));
            reply.put("chargeSeconds", "00:00:00");
            reply.put("totalCost", "0.00");
            reply.put("soc", 0);
            reply.put("orderTotal", 1);
        } else {
            reply.put("orderTotal", 0);
        }
        return reply;
    }

    /** Starts charging at the user's booked charger (chargerSerialNum); 1422 unknown, 1405 not booked, 1506. */
    private Object start(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String serial = request.param("chargerSerialNum");
        Store.Charger charger = chargerOf(serial);
        if (charger == null) throw new ChargeServer.ApiError(1422);
        Store.Booking booking = currentBooking(account);
        if (booking == null || !matches(serial, booking.charger, booking.plugNum)) throw new ChargeServer.ApiError(1405);
        if (!charger.online) throw new ChargeServer.ApiError(1423);
        checkBalance(account);
        JSONObject reply = ChargeServer.ok();
        reply.put("orderId", startOrder(account, charger, booking.plugNum, booking).id);
        return reply;
    }

    /** Stops the user's charge (at chargerSerialNum, any when empty): its energy and costs are fixed. 1405 none. */
    private Object stop(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Order order = currentOrder(account, request.param("chargerSerialNum", ""));
        if (order == null) throw new ChargeServer.ApiError(1405);
        order.endTime = System.currentTimeMillis();
        order.status = "FINISH";
        order.energyWh = order.energyWhAt(order.endTime);
        JSONObject fee = fee(order.charger.station, order.startTime);
        order.chargeCost = Math.round(order.energyWh * fee.getIntValue("price") / 1000f);
        order.serviceFee = Math.round(order.energyWh * fee.getIntValue("servicePrice") / 1000f);
        order.charger.plugs.set(order.plugNum - 1, "空闲");
        return ChargeServer.ok();
    }

    /**
     * Pays the user's stopped order (orderId) from the balance, once: its bill in "content".
     * 1405 unknown or unfinished order, 1506 balance below the cost (extraData: the cost).
     */
    private Object clearing(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        long orderId = request.intParam("orderId", -1);
        Store.Order order = null;
        for (Store.Order o : store.orders) {
            if (o.id == orderId && o.account == account) order = o;
        }
        if (order == null || !"FINISH".equals(order.status)) throw new ChargeServer.ApiError(1405);
        if (!order.paid) {
            if (account.balance < order.finalCost()) {
                throw new ChargeServer.ApiError(1506).with("extraData", String.valueOf(order.finalCost()));
            }
            account.move("DEDUCT", order.finalCost());
            order.paid = true;
        }
        JSONObject content = new JSONObject();
        content.put("stationName", order.charger.station.name);
        content.put("chargerSerialNum", order.charger.sn);
        content.put("plugNum", order.plugNum);
        content.put("uuid", order.uuid);
        content.put("chargeEnergy", order.energyWh);
        content.put("startTime", time(order.startTime));
        content.put("endTime", time(order.endTime));
        content.put("allCost", order.allCost());
        content.put("chargeCost", order.chargeCost);
        content.put("serviceFee", order.serviceFee);
        content.put("promotionFee", order.promotionFee);
        content.put("finalCost", order.finalCost());
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /**
     * Books a free charger of chargeType (SLOW or FAST) at stationId for RETAIN_MINUTES: the
     * booking's fields at the top of the reply. 1432 unknown station, 1507 station not bookable,
     * 1409 an order or a booking unfinished, 1506 balance too low, 1403 no free charger.
     */
    private Object appoint(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Station station = store.station(request.intParam("stationId", -1));
        if (station == null) throw new ChargeServer.ApiError(1432);
        if (!station.bookable) throw new ChargeServer.ApiError(1507);
        if (currentOrder(account) != null || currentBooking(account) != null) throw new ChargeServer.ApiError(1409);
        checkBalance(account);
        String type = request.param("chargeType", "");
        for (Store.Charger charger : station.chargers) {
            int plug = charger.plugs.indexOf("空闲") + 1;
            if (charger.type.equals(type) && charger.online && plug > 0) return book(account, charger, plug);
        }
        throw new ChargeServer.ApiError(1403);
    }

    /**
     * Books the plug chosen on the station's page (sn: the serial and the plug number): 1422
     * unknown, 1423 offline, 1409 an order or a booking unfinished, 1427 the plug not free, 1506.
     */
    private Object appointCharger(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String serial = request.param("sn", "");
        Store.Charger charger = chargerOf(serial);
        if (charger == null || plugOf(charger, serial) < 1 || plugOf(charger, serial) > charger.plugs.size()) {
            throw new ChargeServer.ApiError(1422);
        }
        int plug = plugOf(charger, serial);
        if (!charger.online) throw new ChargeServer.ApiError(1423);
        if (currentOrder(account) != null || currentBooking(account) != null) throw new ChargeServer.ApiError(1409);
        if (!"空闲".equals(charger.plugs.get(plug - 1))) throw new ChargeServer.ApiError(1427);
        checkBalance(account);
        return book(account, charger, plug);
    }

    /** A booking of the plug for RETAIN_MINUTES: its fields at the top of the reply. */
    private JSONObject book(Store.Account account, Store.Charger charger, int plug) {
        Store.Booking booking = new Store.Booking();
        booking.id = store.nextId();
        booking.account = account;
        booking.charger = charger;
        booking.plugNum = plug;
        booking.startTime = System.currentTimeMillis();
        booking.retainMinutes = RETAIN_MINUTES;
        store.bookings.add(booking);
        charger.plugs.set(plug - 1, "占用");
        JSONObject reply = ChargeServer.ok();
        reply.putAll(bookingInfo(booking));
        return reply;
    }

    /** Cancels the user's booking and frees its plug; 1420 when nothing is booked. */
    private Object cancel(Request request) throws ChargeServer.ApiError {
        Store.Booking booking = currentBooking(store.user(request));
        if (booking == null) throw new ChargeServer.ApiError(1420);
        end(booking, "CANCELED");
        return ChargeServer.ok();
    }

    /**
     * The user has arrived and parked at the booked charger (chargerId): the booking is PARK, and
     * autoCloseTime says in how many seconds it closes by itself. 1405 no booking at that charger.
     */
    private Object park(Request request) throws ChargeServer.ApiError {
        Store.Booking booking = currentBooking(store.user(request));
        if (booking == null || !booking.charger.sn.equals(request.param("chargerId"))) throw new ChargeServer.ApiError(1405);
        booking.status = "PARK";
        JSONObject reply = ChargeServer.ok();
        reply.put("autoCloseTime", String.valueOf((closeTime(booking) - System.currentTimeMillis()) / 1000));
        return reply;
    }

    private void checkBalance(Store.Account account) throws ChargeServer.ApiError {
        if (account.balance < MIN_BALANCE) {
            throw new ChargeServer.ApiError(1506).with("extraData", String.valueOf(MIN_BALANCE));
        }
    }

    private Store.Order startOrder(Store.Account account, Store.Charger charger, int plug, Store.Booking booking) {
        Store.Order order = new Store.Order();
        order.id = store.nextId();
        order.account = account;
        order.charger = charger;
        order.plugNum = plug;
        order.startTime = System.currentTimeMillis();
        order.uuid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(order.startTime))
                + String.format(Locale.US, "%06d", order.id);
        order.status = "CHARGE";
        store.orders.add(order);
        charger.plugs.set(plug - 1, "占用");
        if (booking != null) booking.status = "DONE";
        return order;
    }

    /** The user's order not yet stopped, or null. */
    private Store.Order currentOrder(Store.Account account) {
        return currentOrder(account, "");
    }

    /** The user's order not yet stopped on the serial's charger and plug (any for an empty serial), or null. */
    private Store.Order currentOrder(Store.Account account, String serial) {
        for (Store.Order order : store.orders) {
            if (order.account == account && !"FINISH".equals(order.status)
                    && matches(serial, order.charger, order.plugNum)) return order;
        }
        return null;
    }

    /** The user's booking still held (WAITING or PARK), or null; one past its retain time ends here. */
    private Store.Booking currentBooking(Store.Account account) {
        for (Store.Booking booking : store.bookings) {
            if (booking.account == account && held(booking)) return booking;
        }
        return null;
    }

    private Store.Booking bookingOn(Store.Charger charger, int plug) {
        for (Store.Booking booking : store.bookings) {
            if (booking.charger == charger && booking.plugNum == plug && held(booking)) return booking;
        }
        return null;
    }

    private boolean held(Store.Booking booking) {
        if (!"WAITING".equals(booking.status) && !"PARK".equals(booking.status)) return false;
        if (System.currentTimeMillis() < closeTime(booking)) return true;
        end(booking, "CANCELED");
        return false;
    }

    private static long closeTime(Store.Booking booking) {
        return booking.startTime + booking.retainMinutes * 60000L;
    }

    private static void end(Store.Booking booking, String status) {
        booking.status = status;
        booking.charger.plugs.set(booking.plugNum - 1, "空闲");
    }

    /** The charger a serial names (the longest SN it starts with, followed by digits only), or null. */
    private Store.Charger chargerOf(String serial) {
        Store.Charger found = null;
        if (serial == null) return null;
        for (Store.Charger charger : store.chargers.values()) {
            if (serial.startsWith(charger.sn) && serial.substring(charger.sn.length()).matches("\\d{0,2}")
                    && (found == null || charger.sn.length() > found.sn.length())) {
                found = charger;
            }
        }
        return found;
    }

    /** The plug number after the SN, 0 when there is none. */
    private static int plugOf(Store.Charger charger, String serial) {
        String plug = serial.substring(charger.sn.length());
        return plug.isEmpty() ? 0 : Integer.parseInt(plug);
    }

    /** Whether the serial names this charger and plug; an empty serial names any, an SN alone any of its plugs. */
    private boolean matches(String serial, Store.Charger charger, int plug) {
        if (serial == null || serial.isEmpty()) return true;
        if (chargerOf(serial) != charger) return false;
        int named = plugOf(charger, serial);
        return named == 0 || named == plug;
    }

    /** The charger, plug and station, as SynchronizationBean names them. */
    private static JSONObject place(Store.Charger charger, int plug) {
        JSONObject place = new JSONObject();
        Store.Station station = charger.station;
        place.put("csno", charger.sn);
        place.put("plugNum", plug);
        place.put("stationName", station.name);
        place.put("addr", station.addr);
        place.put("lonLat", station.lonLat());
        place.put("alias", (station.chargers.indexOf(charger) + 1) + "号桩");
        place.put("type", "SLOW".equals(charger.type) ? "1" : "FAST".equals(charger.type) ? "2" : "3");
        place.put("desc", Math.round(charger.powerKw) + "kW " + ("DC".equals(charger.type) ? "直流快充" : "SLOW".equals(charger.type) ? "交流慢充" : "交流快充"));
        place.put("currentTye", "DC".equals(charger.type) ? "DC" : "AC");
        place.put("elecFeeFormula", feeNow(station));
        return place;
    }

    private static JSONObject bookingInfo(Store.Booking booking) {
        JSONObject info = place(booking.charger, booking.plugNum);
        info.put("startTime", time(booking.startTime));
        info.put("retain", booking.retainMinutes);
        info.put("nowTime", time(System.currentTimeMillis()));
        return info;
    }

    /** The station's fee now, electricity and service, in yuan per kWh. */
    private static double feeNow(Store.Station station) {
        JSONObject fee = fee(station, System.currentTimeMillis());
        return (fee.getIntValue("price") + fee.getIntValue("servicePrice")) / 100.0;
    }

    /** The fee period the time falls in. An order pays the fee of its start. */
    private static JSONObject fee(Store.Station station, long at) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at);
        return Store.feeAt(station, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** Electricity and service for the energy, in cents. */
    private static int cost(Store.Station station, long start, int energyWh) {
        JSONObject fee = fee(station, start);
        return Math.round(energyWh * fee.getIntValue("price") / 1000f) + Math.round(energyWh * fee.getIntValue("servicePrice") / 1000f);
    }

    /** The voltage a charger works at: single-phase 220 V, three-phase 380 V, DC 500 V. */
    private static double volts(Store.Charger charger) {
        return "SLOW".equals(charger.type) ? 220 : "FAST".equals(charger.type) ? 380 : 500;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
