/*
 * Drives the order list, the order detail screen, paying an unpaid order by stopping its charge,
 * and invoicing paid orders, under Robolectric against the in-process ChargeServer. Orders come
 * from Fixtures.order, and the expected amounts follow from its fee: energy and service are each
 * truncated to whole fen. A tapped row or button is checked through the intent it starts, and that
 * intent is then used to build the next screen. The server's /order/list and /invoice/list routes
 * are swapped with TestSupport.serving for failing or bare replies, and refreshAndScroll holds the
 * store's lock to keep a refresh reply back while the list is scrolled.
 */
package cn.elmelin.suncharger.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.activity.ConsumptionActivity;
import cn.elmelin.suncharger.activity.ConsumptionDetailActivity;
import cn.elmelin.suncharger.activity.InvoiceActivity;
import cn.elmelin.suncharger.activity.InvoiceHistoryActivity;
import cn.elmelin.suncharger.activity.MyInvoiceActivity;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

/** The orders, paid and unpaid, paying one, an order's detail, and invoicing paid orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then logs in its own phone number.
        TestSupport.resetApp();
    }

    @Test
    public void paidAndUnpaidOrdersWithTheirDetail() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800002001", "abc123");
        // 12.345 kWh: 12.345 × 1.10 = 13.5795 truncates to 13.57, 12.345 × 0.60 = 7.407 truncates
        // to 7.40, 20.97 in all.
        Store.Order paid = Fixtures.order(account, 1, 12345, true);
        Fixtures.order(account, 2, 10000, true);
        // The unpaid order is left out of the paid tab, which therefore has two rows.
        Store.Order unpaid = Fixtures.order(account, 0, 5000, false);
        ConsumptionActivity activity = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The day-1 order comes before the day-2 one, so the list runs newest first.
        assertEquals("福田中心充电站", Fixtures.text(list, 0, R.id.tv_station_name));
        assertEquals("20.97元", Fixtures.text(list, 0, R.id.tv_money)); // 12.345 kWh at 1.10 + 0.60 yuan

        // Tapping the row's cell starts the detail screen, which is then built from that intent.
        Fixtures.row(list, 0).findViewById(R.id.rlt_cell).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsumptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ConsumptionDetailActivity.class, detail).setup().get();
        // The charger's serial joined to plug number 1.
        assertEquals("充电桩位：SZFT00000003—1#", text(shown, R.id.tv_chargerSerialNum));
        assertEquals("服务编号：" + paid.uuid, text(shown, R.id.tv_uuid));
        assertEquals("12.345度", text(shown, R.id.tv_chargeEnergy));
        assertEquals("￥13.57", text(shown, R.id.tv_chargeCost));
        // Trailing zero dropped: 7.40 shows as 7.4.
        assertEquals("￥7.4", text(shown, R.id.tv_serviceFee));
        assertEquals("￥20.97", text(shown, R.id.tv_finalCost));

        // Lets the screen take the next click.
        idle();
        activity.findViewById(R.id.tv_not_paid).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // An unpaid order's row shows the in-progress marker.
        assertEquals(View.VISIBLE, Fixtures.row(list, 0).findViewById(R.id.tv_underway).getVisibility());
        Fixtures.row(list, 0).findViewById(R.id.rlt_cell).performClick();
        Intent charging = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutStopActivity.class.getName(), charging.getComponent().getClassName());
        // The stop screen gets the charger serial followed by the plug number.
        assertEquals(unpaid.charger.sn + "1", charging.getStringExtra("index"));

        idle();
        activity.findViewById(R.id.tv_subtitle).performClick();
        assertEquals(MyInvoiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnpaidOrderIsPaidOnItsChargingScreen() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800002004", "abc123");
        // Balance of 200 yuan, enough for the charge started below.
        account.balance = 20000;
        // The claim request starts an order on the server, which becomes the last order in the
        // store.
        HttpClientUtil.sendPost(String.format(Util.URL.CLAIM, Util.token, "SZFT000000042"), null, "UTF-8");
        Store.Order order = Fixtures.store().orders.get(Fixtures.store().orders.size() - 1);
        // Moving the start half an hour back gives the charge a cost above zero, as checked below.
        order.startTime -= 30 * 60000L;
        ConsumptionActivity activity = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idle();
        activity.findViewById(R.id.tv_not_paid).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        Fixtures.row(list, 0).findViewById(R.id.rlt_cell).performClick();
        AboutStopActivity stop = Robolectric.buildActivity(AboutStopActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits until the stop button shows its stop text, meaning the screen knows the charge is
        // running.
        TestSupport.waitUntil(() -> text(stop, R.id.tv_stopCharge).equals(stop.getString(R.string.clickStopCharging)));
        stop.findViewById(R.id.tv_stopCharge).performClick();
        TestSupport.waitUntil(() -> "FINISH".equals(order.status));
        // Six seconds on the main looper let the stop screen's posted steps run before it opens
        // the bill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSupport.waitUntil(() -> shadowOf(stop).peekNextStartedActivity() != null);
        Intent bill = shadowOf(stop).getNextStartedActivity();
        assertEquals(ConsumptionDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The bill screen receives the same final cost the server computed.
        assertEquals(order.finalCost(), bill.getIntExtra("finalCost", -1));
        assertTrue(order.paid && order.finalCost() > 0);
        // Paying took exactly the final cost from the balance.
        assertEquals(20000 - order.finalCost(), account.balance);
    }

    @Test
    public void invoicedOrdersLeaveTheListForTheHistory() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800002002", "abc123");
        // The three paid orders are 17, 34 and 17 yuan; the unpaid one is not offered for
        // invoicing.
        Store.Order oldest = Fixtures.order(account, 3, 10000, true);
        Store.Order middle = Fixtures.order(account, 2, 20000, true);
        Store.Order newest = Fixtures.order(account, 1, 10000, true);
        Fixtures.order(account, 0, 10000, false);
        MyInvoiceActivity activity = Robolectric.buildActivity(MyInvoiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Row 0 is the newest order, 17 yuan.
        Fixtures.row(list, 0).findViewById(R.id.rlt_cell).performClick();
        TestSupport.waitUntil(() -> text(activity, R.id.tv_totalAmount).equals("￥17.0"));
        // Adding the middle order's 34 yuan gives 51.
        Fixtures.row(list, 1).findViewById(R.id.rlt_cell).performClick();
        TestSupport.waitUntil(() -> text(activity, R.id.tv_totalAmount).equals("￥51.0"));
        activity.findViewById(R.id.tv_goInvoice).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The amount goes to the invoice screen in fen, 51.00 yuan as 5100, with the ids in the
        // order they were tapped.
        assertEquals("5100", request.getStringExtra("totalAmount"));
        assertEquals("[" + newest.id + ", " + middle.id + "]", request.getStringExtra("orderIds"));

        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, request).setup().get();
        assertEquals("￥51.0", text(invoice, R.id.tv_amount));
        // Opens the title popup and picks the personal title.
        invoice.findViewById(R.id.llt_invoiceTitle).performClick();
        PopupWindow titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        titles.getContentView().findViewById(R.id.tv_personalTitle).performClick();
        assertEquals("个人/非企业抬头", text(invoice, R.id.tv_invoiceTitle));
        ((EditText) invoice.findViewById(R.id.et_personal)).setText("张三");
        ((EditText) invoice.findViewById(R.id.et_email)).setText("zhang@example.cn");
        // Lets the submit button take the click.
        idle();
        invoice.findViewById(R.id.tv_submit).performClick();
        // Submitting succeeds when the screen finishes with RESULT_OK.
        TestSupport.waitUntil(invoice::isFinishing);
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        assertTrue(newest.invoiced && middle.invoiced);
        // Only the two selected orders are marked invoiced.
        assertFalse(oldest.invoiced);

        // Passing the invoice screen's result back makes the list reload, leaving only the oldest
        // order and a zero total.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("￥0", text(activity, R.id.tv_totalAmount));
        idle();
        activity.findViewById(R.id.tv_subtitle).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        Activity historyScreen = Robolectric.buildActivity(InvoiceHistoryActivity.class, history).setup().get();
        RecyclerView invoiced = historyScreen.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> invoiced.getAdapter().getItemCount() == 2);
        // The history runs newest first, so the middle 34-yuan order is at position 1.
        assertEquals("34.0元", Fixtures.text(invoiced, 1, R.id.tv_money));
    }

    @Test
    public void anInvoiceWithoutItsTitleIsNotRequested() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800002003", "abc123");
        Store.Order order = Fixtures.order(account, 1, 10000, true);
        Intent request = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("totalAmount", "1700").putExtra("orderIds", "[" + order.id + "]");
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, request).setup().get();
        ((EditText) invoice.findViewById(R.id.et_email)).setText("zhang@example.cn");
        // With no title name entered, the default title asks for a company name.
        invoice.findViewById(R.id.tv_submit).performClick();
        TextView reminder = invoice.findViewById(R.id.tv_reminder1);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals("请输入公司名称", reminder.getText().toString());
        idle();
        // The reminder stops the request: the screen stays open and the order stays uninvoiced.
        assertFalse(invoice.isFinishing());
        assertFalse(order.invoiced);
    }

    @Test
    public void anInvoiceOpenedWithoutItsAmountShowsNone() throws Exception {
        TestSupport.loggedIn("13800002005", "abc123");
        // Only order ids are passed, so the amount falls back to zero.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class).putExtra("orderIds", "[1]");
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, request).setup().get();
        assertEquals("￥0", text(invoice, R.id.tv_amount));
    }

    /**
     * The invoice lists pulled to refresh and scrolled before the reply: they wait empty, then show
     * the reply's rows, a row without station, address or start showing those empty.
     */
    @Test
    public void invoiceListsRefreshedAndScrolledBeforeTheReply() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800002006", "abc123");
        // Orders more than 10 days back are marked invoiced, leaving ten for the invoice list and
        // ten for the history.
        for (int i = 1; i <= 20; i++) Fixtures.order(account, i, 10000, true).invoiced = i > 10;
        MyInvoiceActivity activity = Robolectric.buildActivity(MyInvoiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The invoice list route answers with one bare row until closed.
        try (AutoCloseable bare = TestSupport.serving("/invoice/list", request -> reply(bareRow()))) {
            refreshAndScroll(activity, list);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        }
        // Empty station, address and start fields show as empty text.
        assertEquals("", Fixtures.text(list, 0, R.id.tv_station_name));
        assertEquals("", Fixtures.text(list, 0, R.id.tv_station_location));
        assertEquals("", Fixtures.text(list, 0, R.id.tv_time));

        // The route is back to normal, so the history shows its ten invoiced orders.
        Activity history = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
        RecyclerView invoiced = history.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> invoiced.getAdapter().getItemCount() == 10);
        refreshAndScroll(history, invoiced);
        // After the held refresh the history shows the same ten rows again, the oldest being a
        // normal order.
        TestSupport.waitUntil(() -> invoiced.getAdapter().getItemCount() == 10);
        assertEquals("福田中心充电站", Fixtures.text(invoiced, 9, R.id.tv_station_name));
    }

    /**
     * A tab whose orders can't be had shows none of the other tab's; a row without station, address
     * or start shows those empty.
     */
    @Test
    public void aFailedTabShowsNoOrdersOfTheOtherAndABareRowNoneOfItsOwn() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800002007", "abc123");
        Fixtures.order(account, 1, 10000, true);
        Fixtures.order(account, 2, 10000, true);
        ConsumptionActivity activity = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("福田中心充电站", Fixtures.text(list, 0, R.id.tv_station_name));
        idle();
        // While open, every order list request is refused by the server.
        try (AutoCloseable failing = TestSupport.serving("/order/list", request -> {
            throw new ChargeServer.ApiError(1405);
        })) {
            activity.findViewById(R.id.tv_not_paid).performClick();
            // A refused query shows the search-failure toast.
            TestSupport.waitUntil(() -> activity.getString(R.string.searchFailure).equals(ShadowToast.getTextOfLatestToast()));
        }
        idle();
        // The failed tab must not keep the paid tab's rows.
        assertEquals(0, list.getChildCount());

        // The paid tab then gets one bare row, which must show its fields empty.
        try (AutoCloseable bare = TestSupport.serving("/order/list", request -> reply(bareRow()))) {
            activity.findViewById(R.id.tv_have_paid).performClick();
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        }
        assertEquals("", Fixtures.text(list, 0, R.id.tv_station_name));
        assertEquals("", Fixtures.text(list, 0, R.id.tv_station_location));
        assertEquals("", Fixtures.text(list, 0, R.id.tv_time));
    }

    /** Pulls the list to refresh and scrolls it while the stand-in holds the reply back. */
    private static void refreshAndScroll(Activity activity, RecyclerView list) throws Exception {
        // Holding the store's lock keeps the refresh reply back until this method returns.
        synchronized (Fixtures.store()) {
            ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
            idle();
            // The refresh already emptied the list before its reply.
            assertEquals(0, list.getAdapter().getItemCount());
            // Scrolling by a full screen height while the list is empty.
            list.scrollBy(0, list.getHeight());
            idle();
        }
    }

    /** An order or invoice row without its station, address and start. */
    private static JSONObject bareRow() {
        // Blank station, location and start with an id and costs of 1000, enough for either list's
        // row.
        JSONObject row = new JSONObject();
        row.put("stationName", "");
        row.put("location", "");
        row.put("startTime", "");
        row.put("orderId", 1);
        row.put("totalCost", 1000);
        row.put("finalCost", 1000);
        return row;
    }

    private static JSONObject reply(JSONObject row) {
        // Wraps the single row as the content array of a successful reply.
        JSONObject reply = ChargeServer.ok();
        JSONArray content = new JSONArray();
        content.add(row);
        reply.put("content", content);
        return reply;
    }

    /** Lets ButterKnife take the next click and BaseActivity start the next screen. */
    private static void idle() {
        // One second of main-looper time for posted clicks and screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView of the activity as a string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
