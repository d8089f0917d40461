package chargeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's orders and invoices: the account's orders, paid or not, the paid orders
 * that can still be invoiced, the invoiced ones, and invoice requests.
 */
public class OrderApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Store store;

    OrderApi(Store store) {
        this.store = store;
    }

    void register(ChargeServer server) {
        server.route("/order/list", this::orders);
        server.route("/invoice/list", this::invoices);
        server.route("/invoice/request", this::request);
    }

    /** A page (0-based) of the user's orders, unpaid (type 0) or paid (type 1), newest first, as ConsumpBean. */
    private Object orders(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        boolean paid = request.intParam("type", 1) == 1;
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order order : newestFirst(account)) {
            if (order.paid == paid) orders.add(order);
        }
        JSONArray content = new JSONArray();
        for (Store.Order order : CouponApi.page(orders, request.intParam("page", 0), request.intParam("pageSize", 10))) {
            JSONObject row = row(order);
            row.put("endTime", time(order.endTime));
            row.put("chargerSerialNum", order.charger.sn);
            row.put("uuid", order.uuid);
            row.put("plugNum", order.plugNum);
            row.put("chargeEnergy", order.energyWh);
            row.put("allCost", order.allCost());
            row.put("chargeCost", order.chargeCost);
            row.put("serviceFee", order.serviceFee);
            row.put("promotionFee", order.promotionFee);
            row.put("finalCost", order.finalCost());
            content.add(row);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /** A page (0-based) of the user's paid orders not invoiced (invoiceStatus 0) or invoiced (1), as InvoiceBean. */
    private Object invoices(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        boolean invoiced = request.intParam("invoiceStatus", 0) == 1;
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order order : newestFirst(account)) {
            if (order.paid && order.invoiced == invoiced) orders.add(order);
        }
        JSONArray content = new JSONArray();
        for (Store.Order order : CouponApi.page(orders, request.intParam("page", 0), request.intParam("pageSize", 10))) {
            JSONObject row = row(order);
            row.put("orderId", order.id);
            row.put("totalCost", order.finalCost());
            content.add(row);
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /**
     * Invoices the orders of orderIds ("[12, 15]") to the title (companyName and companyTaxNo, or
     * personal) and email. 2201 when one is invoiced already; 1405 when one is not the user's paid
     * order or the title or email is missing.
     */
    private Object request(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        boolean company = !request.param("companyName", "").isEmpty() && !request.param("companyTaxNo", "").isEmpty();
        if (!company && request.param("personal", "").isEmpty() || request.param("email", "").isEmpty()) {
            throw new ChargeServer.ApiError(1405);
        }
        List<Store.Order> orders = new ArrayList<>();
        for (String id : request.param("orderIds", "").replaceAll("[\\[\\] ]", "").split(",")) {
            Store.Order found = null;
            for (Store.Order order : store.orders) {
                if (String.valueOf(order.id).equals(id) && order.account == account && order.paid) found = order;
            }
            if (found == null) throw new ChargeServer.ApiError(1405);
            if (found.invoiced) throw new ChargeServer.ApiError(2201);
            orders.add(found);
        }
        for (Store.Order order : orders) order.invoiced = true;
        return ChargeServer.ok();
    }

    private List<Store.Order> newestFirst(Store.Account account) {
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order order : store.orders) {
            if (order.account == account) orders.add(order);
        }
        orders.sort((a, b) -> Long.compare(b.startTime, a.startTime));
        return orders;
    }

    /** What orders and invoices show alike: the station, its address and the start. */
    private static JSONObject row(Store.Order order) {
        JSONObject row = new JSONObject();
        row.put("stationName", order.charger.station.name);
        row.put("location", order.charger.station.addr);
        row.put("startTime", time(order.startTime));
        return row;
    }

    private static String time(long time) {
        return time == 0 ? "" : CouponApi.format(time, TIME);
    }
}
