package chargeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stations: the map's and the recommended lists, the search, a station's detail, its chargers
 * and fees, the user's favourites, and the user's orders that are not finished. Distances are
 * computed from the "longitude,latitude" the app sends (lonLat); fees are the seeded period of the
 * current time of day in China.
 */
public class StationApi {

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final double EARTH_RADIUS_KM = 6371.0;
    /** The battery a charge's state is reckoned against when the order carries none, in Wh. */
    private static final int BATTERY_WH = 60000;

    private final Store store;

    StationApi(Store store) {
        this.store = store;
    }

    void register(ChargeServer server) {
        server.route("/station/recommend", this::recommend);
        server.route("/station/list", this::list);
        server.route("/station/detail", this::detail);
        server.route("/station/chargers", this::chargers);
        server.route("/station/feeDetail", this::feeDetail);
        server.route("/favorite/collect", this::collect);
        server.route("/favorite/cancel", this::cancel);
        server.route("/favorite/list", this::favorites);
        server.route("/charge/orders", this::orders);
    }

    /**
     * Stations near lonLat. type "map": every station (stationStatus 1: only those with a free
     * charger), nearest first. type "distance" (of the city, when one is sent) or "formula" (the
     * cheapest electricity first): one page (page from 1, pageSize).
     */
    private Object recommend(Request request) {
        double[] from = lonLat(request);
        String type = request.param("type", "distance");
        List<Store.Station> stations = new ArrayList<>();
        String city = request.param("city", "");
        for (Store.Station station : store.stations) {
            if ("map".equals(type) && request.intParam("stationStatus", 0) == 1 && !isFree(station)) continue;
            if ("distance".equals(type) && !station.addr.contains(city)) continue;
            stations.add(station);
        }
        sortByDistance(stations, from);
        if ("formula".equals(type)) stations.sort(Comparator.comparingDouble(StationApi::elecFeeFormula));
        if (!"map".equals(type)) stations = page(stations, request.intParam("page", 1) - 1, request.intParam("pageSize", 10));
        return content(stations, from, null, true);
    }

    /** Stations whose name holds the name sent (all without one), nearest first. */
    private Object list(Request request) {
        double[] from = lonLat(request);
        String name = request.param("name", "");
        List<Store.Station> stations = new ArrayList<>();
        for (Store.Station station : store.stations) {
            if (station.name.contains(name)) stations.add(station);
        }
        sortByDistance(stations, from);
        return content(stations, from, null, false);
    }

    /** One station, its fields at the top of the reply; collect only with a known token. 1400 unknown station. */
    private Object detail(Request request) throws ChargeServer.ApiError {
        Store.Station station = station(request, 1400);
        Store.Account account = request.token() == null ? null : store.tokens.get(request.token());
        JSONObject reply = stationJson(station, lonLat(request), account, true);
        reply.put("success", true);
        return reply;
    }

    /** A page (from 0) of the station's chargers with their plugs, as ElectricPilePositionBean. 1400 unknown station. */
    private Object chargers(Request request) throws ChargeServer.ApiError {
        Store.Station station = station(request, 1400);
        JSONArray content = new JSONArray();
        for (Store.Charger charger : page(station.chargers, request.intParam("page", 0), request.intParam("pageSize", 10))) {
            JSONObject json = new JSONObject();
            json.put("chargerSerialNum", charger.sn);
            json.put("chargerType", charger.type);
            JSONArray plugs = new JSONArray();
            for (int i = 0; i < charger.plugs.size(); i++) {
                JSONObject plug = new JSONObject();
                plug.put("plugNum", i + 1);
                plug.put("plugStatus", charger.online ? charger.plugs.get(i) : "离线");
                plugs.add(plug);
            }
            json.put("plugArray", plugs);
            content.add(json);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /** The fee periods of the day (prices in cents) and the parking fee. 1400 unknown station. */
    private Object feeDetail(Request request) throws ChargeServer.ApiError {
        Store.Station station = station(request, 1400);
        JSONObject parking = new JSONObject();
        parking.put("position", 0);
        parking.put("startHour", 0);
        parking.put("startMinute", 0);
        parking.put("endHour", 24);
        parking.put("endMinute", 0);
        parking.put("price", station.parkFee);
        parking.put("servicePrice", 0);
        JSONArray parkFeeDetail = new JSONArray();
        parkFeeDetail.add(parking);
        JSONObject reply = ChargeServer.ok();
        reply.put("elecFeeDetail", station.feeDetail);
        reply.put("parkFeeDetail", parkFeeDetail);
        return reply;
    }

    /** Adds the station to the user's favourites: 1421 already there, 1413 past the limit, 1405 unknown station. */
    private Object collect(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Station station = station(request, 1405);
        if (account.favorites.contains(station.id)) throw new ChargeServer.ApiError(1421);
        if (account.favorites.size() >= store.favoriteLimit) throw new ChargeServer.ApiError(1413);
        account.favorites.add(station.id);
        return ChargeServer.ok();
    }

    /** Removes the station from the user's favourites: 1405 when it is not one. */
    private Object cancel(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        Store.Station station = station(request, 1405);
        if (!account.favorites.remove(station.id)) throw new ChargeServer.ApiError(1405);
        return ChargeServer.ok();
    }

    /** The user's favourite stations, in the order they were collected; distances only when a lonLat is sent. */
    private Object favorites(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        List<Store.Station> stations = new ArrayList<>();
        for (Long id : account.favorites) {
            Store.Station station = store.station(id);
            if (station != null) stations.add(station);
        }
        return content(stations, lonLat(request), account, true);
    }

    /** The user's orders that are not finished, as CharingBean: {success, orders: [{sn, plugNum, station, plugNumDes, soc}]}. */
    private Object orders(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        JSONArray orders = new JSONArray();
        for (Store.Order order : store.orders) {
            if (order.account != account || "FINISH".equals(order.status)) continue;
            JSONObject json = new JSONObject();
            json.put("sn", order.charger.sn);
            json.put("plugNum", order.plugNum);
            json.put("station", order.charger.station.name);
            json.put("plugNumDes", order.plugNum + "号枪");
            json.put("soc", Math.min(100, order.energyWh * 100 / BATTERY_WH));
            orders.add(json);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("orders", orders);
        return reply;
    }

    private Store.Station station(Request request, int unknownCode) throws ChargeServer.ApiError {
        try {
            Store.Station station = store.station(Long.parseLong(request.param("stationId", "").trim()));
            if (station != null) return station;
        } catch (NumberFormatException e) {
            // an id that is no number is unknown too
        }
        throw new ChargeServer.ApiError(unknownCode);
    }

    /**
     * The stations as the list beans read them. rapidWithDc: rapidChargers counts the DC chargers
     * too (RecommendPowerStationBean, which has no DC count), else only fast AC (PileBean and
     * PowerStationEntity, beside dcFastChargers).
     */
    private JSONObject content(List<Store.Station> stations, double[] from, Store.Account account, boolean rapidWithDc) {
        JSONArray content = new JSONArray();
        for (Store.Station station : stations) content.add(stationJson(station, from, account, rapidWithDc));
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    private JSONObject stationJson(Store.Station station, double[] from, Store.Account account, boolean rapidWithDc) {
        int slow = 0, slowFree = 0, rapid = 0, rapidFree = 0, dc = 0;
        for (Store.Charger charger : station.chargers) {
            boolean free = isFree(charger);
            if ("SLOW".equals(charger.type)) {
                slow++;
                if (free) slowFree++;
            } else if (rapidWithDc || "FAST".equals(charger.type)) {
                rapid++;
                if (free) rapidFree++;
            }
            if ("DC".equals(charger.type)) dc++;
        }
        JSONObject json = new JSONObject();
        json.put("stationId", station.id);
        json.put("stationName", station.name);
        json.put("addr", station.addr);
        json.put("location", station.addr);
        json.put("longitude", station.longitude);
        json.put("latitude", station.latitude);
        json.put("lonLat", station.lonLat());
        json.put("stationPhone", station.phone);
        json.put("stationType", station.stationType);
        json.put("type", station.stationType);
        json.put("bookable", station.bookable);
        if (from != null) json.put("stationDist", Math.round(distanceKm(from, station) * 100) / 100.0);
        json.put("elecFeeFormula", elecFeeFormula(station));
        json.put("parkFeeFormula", station.parkFee / 100);
        json.put("isFree", slowFree + rapidFree > 0);
        json.put("slowChargers", slow);
        json.put("slowAvailableChargers", slowFree);
        json.put("rapidChargers", rapid);
        json.put("rapidAvailableChargers", rapidFree);
        json.put("dcFastChargers", dc);
        json.put("collect", account != null && account.favorites.contains(station.id));
        return json;
    }

    /** Online with a free plug. */
    private static boolean isFree(Store.Charger charger) {
        return charger.online && charger.plugs.contains("空闲");
    }

    private static boolean isFree(Store.Station station) {
        for (Store.Charger charger : station.chargers) {
            if (isFree(charger)) return true;
        }
        return false;
    }

    /** The electricity price of the current period, in yuan per kWh. */
    private static double elecFeeFormula(Store.Station station) {
        LocalTime now = LocalTime.now(CHINA);
        return Store.feeAt(station, now.getHour(), now.getMinute()).getIntValue("price") / 100.0;
    }

    /** "longitude,latitude" as {longitude, latitude}; null when absent or unreadable. */
    private static double[] lonLat(Request request) {
        String[] parts = request.param("lonLat", "").split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Nearest first; as seeded without a location. */
    private static void sortByDistance(List<Store.Station> stations, double[] from) {
        if (from != null) stations.sort(Comparator.comparingDouble(station -> distanceKm(from, station)));
    }

    /** Great-circle distance in km. */
    private static double distanceKm(double[] from, Store.Station station) {
        double lat1 = Math.toRadians(from[1]);
        double lat2 = Math.toRadians(station.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(station.longitude - from[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, page) * Math.max(1, pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
