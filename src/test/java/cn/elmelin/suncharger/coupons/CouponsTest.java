/*
 * Drives the coupon, points-exchange, member-points and points-history screens under Robolectric
 * against the in-process ChargeServer, whose Store each test seeds directly with coupons, points
 * and orders before building the activity. Replies come back asynchronously, so every check polls
 * with TestSupport.waitUntil until an adapter count or a label reaches the expected value. Holding
 * the Store's monitor keeps replies back, which lets a test tap or scroll while requests are
 * pending, and TestSupport.serving swaps a route's handler for one that fails, stalls or answers
 * with crafted JSON until it is closed. The coupon, exchange, confirmExchange and text helpers
 * wrap the repeated seeding and UI steps.
 */
package cn.elmelin.suncharger.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.CouponActivity;
import cn.elmelin.suncharger.activity.ExchangeActivity;
import cn.elmelin.suncharger.activity.MemberPointsActivity;
import cn.elmelin.suncharger.activity.ScoreChangeRecordActivity;
import cn.elmelin.suncharger.fragment.AvailableCouponFragment;
import cn.elmelin.suncharger.fragment.ExpiredCouponFragment;
import cn.elmelin.suncharger.fragment.HaveBeenUsedCouponFragment;

/** Coupons by status and by exchange code, coupons bought with points, points, grade and their history. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then logs in its own phone number, so no two tests
        // seed the same account.
        TestSupport.resetApp();
    }

    @Test
    public void couponsByStatusPagedRefreshedAndExchangedByCode() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001001", "abc123");
        // Eleven unused coupons are one more than the ten-row first page the waits expect, so a
        // second page holds exactly one row.
        for (int i = 1; i <= 11; i++) coupon(account, "服务费券" + i, 0);
        coupon(account, "已用券", 1);
        coupon(account, "过期券", 2);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The expired label is waited for together with the first page, so all three tab counts
        // are in before the assertions below.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10 && text(activity, R.id.tv_outOfDate).equals("已过期(1)"));
        assertEquals("未使用(11)", text(activity, R.id.tv_notUsed));
        assertEquals("已使用(1)", text(activity, R.id.tv_haveBeenUsed));
        // The coupon added last comes first, so the list runs newest to oldest.
        assertEquals("服务费券11", Fixtures.text(list, 0, R.id.tv_couponName));
        assertEquals("有效期至2099-01-01", Fixtures.text(list, 0, R.id.tv_pastDueTime));
        // The threshold text comes from the reachAmount of 10 set in the coupon helper.
        assertEquals("服务费满10元可用", Fixtures.text(list, 0, R.id.tv_reachAmount));

        // True means load more actually started for the second page.
        assertTrue(refresh.autoLoadMore());
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // Position 10 holds the oldest coupon, the one row of the second page.
        assertEquals("服务费券1", Fixtures.text(list, 10, R.id.tv_couponName));
        // Two idle periods let the finished load and anything it posts run before load more is
        // asked for again.
        Fixtures.settle();
        Fixtures.settle();
        assertFalse("a short page is the last", refresh.autoLoadMore());

        // A twelfth unused coupon goes into the store; the refresh drops the 11 rows and fetches
        // the first page again, so the count returns to 10 with the new coupon on top.
        coupon(account, "服务费券12", 0);
        refresh.autoRefresh();
        Fixtures.settle();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("服务费券12", Fixtures.text(list, 0, R.id.tv_couponName));

        activity.findViewById(R.id.tv_haveBeenUsed).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("已用券", Fixtures.text(list, 0, R.id.tv_couponName));

        ((EditText) activity.findViewById(R.id.cet_inputCode)).setText("NEWUSER10");
        activity.findViewById(R.id.tv_exchange).performClick();
        // 11 seeded, one added before the refresh and the exchanged one give the 13 in the label.
        TestSupport.waitUntil(() -> text(activity, R.id.tv_notUsed).equals("未使用(13)"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The exchanged coupon is appended to the end of the account's coupons.
        Store.Coupon got = account.coupons.get(account.coupons.size() - 1);
        assertEquals("新用户服务费券", got.couponName);
        assertEquals(10, got.discount, 0);
        assertEquals(0, got.status);
    }

    @Test
    public void unknownAndUsedCodesAreRefused() throws Exception {
        // A first account redeems FUTIAN5 once; that single redemption is enough for the second
        // account to be told the code's limit is reached.
        TestSupport.loggedIn("13800001003", "abc123");
        assertEquals(null, exchange(Robolectric.buildActivity(CouponActivity.class).setup().get(), "FUTIAN5"));
        Store.Account account = TestSupport.loggedIn("13800001002", "abc123");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // An unknown code leaves the account without a coupon and shows the reminder text instead
        // of a toast.
        assertEquals("兑换码错误或已过期", exchange(activity, "NOSUCHCODE"));
        assertEquals("兑换码兑换次数已达上限", exchange(activity, "FUTIAN5"));
        assertEquals(null, exchange(activity, "NEWUSER10"));
        // A repeat of a code the same account already redeemed is refused, so the account ends
        // with exactly one coupon.
        assertEquals("同一用户不可重复使用该兑换码", exchange(activity, "NEWUSER10"));
        assertEquals(1, account.coupons.size());
    }

    @Test
    public void pointsBuyACoupon() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001004", "abc123");
        // 250 points cover the first item, which costs 100, leaving 150.
        account.points = 250;
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.exchange_list_view);
        Fixtures.settle();
        // Three items come from the exchange list, and the points label shows the balance set
        // above.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 && text(activity, R.id.my_score_value).equals("当前积分：250"));
        assertEquals("5元服务费券", Fixtures.text(list, 0, R.id.exchange_title));
        assertEquals("服务费满20元可用", Fixtures.text(list, 0, R.id.exchange_condition));

        confirmExchange(list, 0);
        TestSupport.waitUntil(() -> text(activity, R.id.my_score_value).equals("当前积分：150"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(150, account.points);
        assertEquals("5元服务费券", account.coupons.get(0).couponName);
        // The bought coupon carries the item's 20-yuan threshold, not the 10 the coupon helper
        // uses.
        assertEquals(20, account.coupons.get(0).reachAmount, 0);
        // Buying records a points change of type SCORE_EXCHANGE.
        assertEquals("SCORE_EXCHANGE", account.scoreChanges.get(0).type);
    }

    @Test
    public void tooFewPointsBuyNothing() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001005", "abc123");
        // 50 points are fewer than the 100 the first item costs, so the purchase must be refused
        // with no change to points or coupons.
        account.points = 50;
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.exchange_list_view);
        Fixtures.settle();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        confirmExchange(list, 0);
        TestSupport.waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, account.points);
        assertTrue(account.coupons.isEmpty());
    }

    @Test
    public void memberPointsAndGradeCountPaidOrders() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001006", "abc123");
        account.nickname = "小明";
        Fixtures.order(account, 1, 150000, true); // 150 kWh at 1.10 + 0.60 yuan: 255 yuan, 255 points
        // An unpaid order earns no points, as the 255 total below shows.
        Fixtures.order(account, 0, 10000, false);
        MemberPointsActivity activity = Robolectric.buildActivity(MemberPointsActivity.class).setup().get();
        // 255 points give grade 3 and 55 toward the next 100, which is what the upgrade label and
        // progress bar show.
        TestSupport.waitUntil(() -> text(activity, R.id.tv_upgrade2).equals("55/100"));
        assertEquals("小明", text(activity, R.id.tv_user_name));
        assertEquals("VIP.3", text(activity, R.id.tv_grade));
        assertEquals("升级LV.4", text(activity, R.id.tv_upgrade));
        assertEquals(55, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
        assertTrue(text(activity, R.id.tv_str).contains("每100积分升一级"));
        assertEquals(255, account.points);
        assertEquals(3, account.userGrade);
    }

    @Test
    public void pointsHistoryShowsBothKindsAndPagesToTheEnd() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001007", "abc123");
        Store.Order latest = null;
        // Days run from 10 down to 1, so latest ends as the day-1 order, the most recent; each is
        // 10 kWh at 1.10 + 0.60 yuan.
        for (int day = 10; day >= 1; day--) latest = Fixtures.order(account, day, 10000, true); // 17 yuan each
        Store store = Fixtures.store();
        // Holds the store's lock, as Fixtures.order does when adding orders, so the changes don't
        // interleave with a server reply.
        synchronized (store) {
            // Ten paid orders give ten records of +17, and the exchange below adds an eleventh,
            // newer one of -100.
            store.awardPoints(account);
            store.changePoints(account, "SCORE_EXCHANGE", 100, null, System.currentTimeMillis());
        }
        ScoreChangeRecordActivity activity = Robolectric.buildActivity(ScoreChangeRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.score_record_list_view);
        Fixtures.settle();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("积分兑换", Fixtures.text(list, 0, R.id.score_record_list_title));
        // The spent points come first as the newest record, shown negative and in red.
        assertEquals("-100", Fixtures.text(list, 0, R.id.score_value));
        assertEquals(Color.RED, ((TextView) Fixtures.row(list, 0).findViewById(R.id.score_value)).getCurrentTextColor());
        assertEquals("积分增加", Fixtures.text(list, 1, R.id.score_record_list_title));
        assertEquals("+17", Fixtures.text(list, 1, R.id.score_value));
        assertEquals("订单编号：" + latest.uuid, Fixtures.text(list, 1, R.id.order_code));
        assertEquals("订单金额：17.00元", Fixtures.text(list, 1, R.id.order_cost));

        // Scrolling far past the end asks for the second page, which holds the one remaining award
        // record.
        list.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // A second scroll finds nothing further, so the count stays at 11 and a toast says there
        // is no more data.
        list.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getItemCount());
        // The last row is an award record, which shows its order number.
        assertEquals(View.VISIBLE, Fixtures.row(list, 10).findViewById(R.id.order_code).getVisibility());
    }

    @Test
    public void aListStartedOverShowsNoOldRowsNorLateReplies() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001008", "abc123");
        for (int i = 1; i <= 10; i++) coupon(account, "服务费券" + i, 0);
        // The used coupon gets a blank expiry so the row can be checked to show blank rather than
        // a stale value.
        coupon(account, "已用券", 1).pastDueTime = "";
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        Store store = Fixtures.store();

        // the user scrolls while the replies of a refresh and of a tab are still on their way
        synchronized (store) {
            // Refresh and scroll both happen while replies are held, so the scroll must not append
            // to rows the refresh is about to replace.
            refresh.autoRefresh();
            Fixtures.settle();
            list.scrollBy(0, 2000);
        }
        // Once released, only the refreshed first page remains, newest first.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("服务费券10", Fixtures.text(list, 0, R.id.tv_couponName));
        Fixtures.settle();
        Fixtures.settle();
        synchronized (store) {
            // Switching to the used tab while replies are held; the scroll must not add unused
            // coupons to the used tab.
            activity.findViewById(R.id.tv_haveBeenUsed).performClick();
            list.scrollBy(0, 2000);
        }
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("已用券", Fixtures.text(list, 0, R.id.tv_couponName));
        assertEquals("", Fixtures.text(list, 0, R.id.tv_pastDueTime));

        // the reply for the tab the user has just left comes before the one for the tab shown
        synchronized (store) {
            // The not-used request is started and its tap handled while the lock holds its reply
            // back.
            activity.findViewById(R.id.tv_notUsed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestSupport.replyQueued();
        // Switching back to the used tab after the not-used reply is let go.
        activity.findViewById(R.id.tv_haveBeenUsed).performClick();
        // Waits until the used coupon is the last row; the count check then shows no rows of the
        // left tab were added.
        TestSupport.waitUntil(() -> {
            int n = list.getAdapter().getItemCount();
            return n > 0 && Fixtures.text(list, n - 1, R.id.tv_couponName).equals("已用券");
        });
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAndAnExchangeStartsTheListOver() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001009", "abc123");
        for (int i = 1; i <= 11; i++) coupon(account, "服务费券" + i, 0);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Kinds 0, 1 and 2 are the refusal, the thrown error and the non-JSON body from
        // Fixtures.failed.
        for (int kind = 0; kind <= 2; kind++) {
            final int failure = kind;
            // Clears earlier toasts so the wait below sees only this round's failure.
            ShadowToast.reset();
            // Closing the override puts the normal route back, which the successful page after the
            // loop depends on.
            try (AutoCloseable down = TestSupport.serving("/coupon/list", request -> Fixtures.failed(failure))) {
                // Each round returning true shows load more is allowed again after the previous
                // failure.
                assertTrue(refresh.autoLoadMore());
                TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            }
            Fixtures.settle();
            Fixtures.settle();
        }
        // After three failures the same second page is asked for and now arrives.
        assertTrue(refresh.autoLoadMore());
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("服务费券1", Fixtures.text(list, 10, R.id.tv_couponName));

        // the user scrolls back before the list of an exchanged code comes
        CountDownLatch listed = new CountDownLatch(1);
        // The list handler blocks on the latch, so the list request that follows the exchange
        // stays pending.
        try (AutoCloseable held = TestSupport.serving("/coupon/list", request -> {
            try {
                listed.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Once released, an empty page is returned.
            return ChargeServer.ok().fluentPut("content", new JSONArray());
        })) {
            try {
                ((EditText) activity.findViewById(R.id.cet_inputCode)).setText("NEWUSER10");
                activity.findViewById(R.id.tv_exchange).performClick();
                TestSupport.waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
                // The user scrolls back while that list request is still blocked.
                list.scrollBy(0, -2000);
            } finally {
                // Counting down in finally frees the blocked server thread even if the wait above
                // fails.
                listed.countDown();
            }
            TestSupport.settle();
        }
    }

    @Test
    public void exchangeListRefreshesAgainAfterFailedReplies() throws Exception {
        TestSupport.loggedIn("13800001010", "abc123");
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.exchange_list_view);
        PtrFrameLayout ptr = activity.findViewById(R.id.list_view_ptr_exchange);
        Fixtures.settle();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The default list shows the 20-yuan threshold, which the replacement items below must not
        // keep.
        assertEquals("服务费满20元可用", Fixtures.text(list, 0, R.id.exchange_condition));
        AtomicInteger calls = new AtomicInteger();
        try (AutoCloseable c = TestSupport.serving("/coupon/exchangeList", request -> {
            int call = calls.getAndIncrement();
            // Calls 0 to 2 fail in each of the three ways; the fourth returns three items.
            if (call < 3) return Fixtures.failed(call);
            JSONArray details = new JSONArray();
            for (int i = 1; i <= 3; i++) {
                // A useCondition of 0 gives items with no threshold, so their condition text must
                // be blank.
                details.add(new JSONObject().fluentPut("detailId", i).fluentPut("exchangeName", "无门槛券" + i)
                        .fluentPut("scoreValue", 100).fluentPut("exchangeValue", 5).fluentPut("useCondition", 0).fluentPut("useDate", 30));
            }
            return ChargeServer.ok().fluentPut("content", new JSONArray().fluentAdd(new JSONObject().fluentPut("details", details)));
        })) {
            TestSupport.waitUntil(() -> {
                // Pulls to refresh again on each poll until the fourth request has been made.
                if (calls.get() < 4) ptr.autoRefresh(true);
                return Fixtures.text(list, 0, R.id.exchange_title).equals("无门槛券1");
            });
        }
        for (int i = 0; i < 3; i++) assertEquals("", Fixtures.text(list, i, R.id.exchange_condition));
    }

    @Test
    public void availableCouponsEndFailedRepliesAndShowAnEmptyPage() throws Exception {
        endsFailedRepliesAndShowsAnEmptyPage(new AvailableCouponFragment(), 0);
    }

    @Test
    public void usedCouponsEndFailedRepliesAndShowAnEmptyPage() throws Exception {
        endsFailedRepliesAndShowsAnEmptyPage(new HaveBeenUsedCouponFragment(), 1);
    }

    @Test
    public void expiredCouponsEndFailedRepliesAndShowAnEmptyPage() throws Exception {
        endsFailedRepliesAndShowsAnEmptyPage(new ExpiredCouponFragment(), 2);
    }

    /** The coupons of the status in the fragment: load more and refresh fail in each way, then pages come. */
    private static void endsFailedRepliesAndShowsAnEmptyPage(Fragment fragment, int status) throws Exception {
        // The status digit ends the phone number, so the three fragment tests log in as different
        // accounts.
        Store.Account account = TestSupport.loggedIn("1380000102" + status, "abc123");
        // Eleven coupons of the fragment's status, one more than a first page; each gets a use
        // time.
        for (int i = 1; i <= 11; i++) coupon(account, "券" + i, status).useTime = "2019-05-01 10:00:00";
        // Hosts the fragment in a bare FragmentActivity.
        View view = Fixtures.shown(fragment).getView();
        RecyclerView list = view.findViewById(R.id.coupon_list_view);
        PtrFrameLayout ptr = view.findViewById(R.id.list_view_ptr_frame);
        View noData = view.findViewById(R.id.no_data_tv);
        // Lets the fragment's delayed first refresh run.
        Fixtures.settle();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // load more failing in each way, then a page
        AtomicInteger calls = new AtomicInteger();
        try (AutoCloseable c = TestSupport.serving("/coupon/mine", request -> {
            int call = calls.getAndIncrement();
            // The first three load-more requests fail; the fourth returns one coupon.
            if (call < 3) return Fixtures.failed(call);
            return ChargeServer.ok().fluentPut("content", new JSONArray().fluentAdd(
                    new JSONObject().fluentPut("exchangeValue", 7).fluentPut("useDate", "2019-05-02 10:00:00")));
        })) {
            TestSupport.waitUntil(() -> {
                // Scrolls to the end again on each poll until the fourth request has been made.
                if (calls.get() < 4) Fixtures.scrollToEnd(list);
                // 10 rows plus the one coupon from the successful load more.
                return list.getAdapter().getItemCount() == 11;
            });
        }

        // refresh failing in each way, then a reply without content
        AtomicInteger refreshes = new AtomicInteger();
        try (AutoCloseable c = TestSupport.serving("/coupon/mine", request -> {
            int call = refreshes.getAndIncrement();
            // After three failures the refresh gets a success with no content field, which should
            // leave the list empty.
            return call < 3 ? Fixtures.failed(call) : ChargeServer.ok();
        })) {
            TestSupport.waitUntil(() -> {
                if (refreshes.get() < 4) ptr.autoRefresh(true);
                // The empty reply shows the no-data view.
                return noData.getVisibility() == View.VISIBLE;
            });
        }
        // Scrolling an empty list must not load a page.
        Fixtures.scrollToEnd(list);
        assertEquals(0, list.getAdapter().getItemCount());

        // an empty first page after rows were shown
        ptr.autoRefresh(true);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Lays out a row so the list has child views before the next empty page.
        Fixtures.row(list, 0);
        synchronized (Fixtures.store()) {
            // Emptied under the store's lock, as other changes to the store are made.
            account.coupons.clear();
        }
        ptr.autoRefresh(true);
        TestSupport.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        Fixtures.settle();
        // After an empty first page no row views of the earlier page remain.
        assertEquals(0, list.getChildCount());
    }

    /**
     * Builds an unused-style coupon with fixed values and adds it straight to the account; status
     * picks its tab, and callers change fields through the returned coupon.
     */
    private static Store.Coupon coupon(Store.Account account, String name, int status) throws Exception {
        Store.Coupon coupon = new Store.Coupon();
        // nextId gives every seeded coupon its own id.
        coupon.id = Fixtures.store().nextId();
        coupon.couponName = name;
        coupon.discount = 5;
        coupon.reachAmount = 10;
        // Expiry date shown as the row's valid-until text.
        coupon.pastDueTime = "2099-01-01";
        coupon.status = status;
        account.coupons.add(coupon);
        return coupon;
    }

    /** Exchanges the code on the coupon screen: null when it succeeds, else the error shown. */
    private static String exchange(CouponActivity activity, String code) throws Exception {
        // On failure the screen shows the error in this reminder view, not a toast.
        TextView reminder = activity.findViewById(R.id.tv_reminder);
        // Clears old toasts so a success from an earlier call is not read as this one's.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.cet_inputCode)).setText(code);
        activity.findViewById(R.id.tv_exchange).performClick();
        // Waits for either outcome: the reminder shown or the success toast.
        TestSupport.waitUntil(() -> reminder.getVisibility() == View.VISIBLE || "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        return reminder.getVisibility() == View.VISIBLE ? reminder.getText().toString() : null;
    }

    /** Taps the row of the exchange list and confirms the exchange. */
    private static void confirmExchange(RecyclerView list, int position) {
        // Tapping a row opens a confirmation dialog.
        Fixtures.row(list, position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button sends the exchange request.
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView of the activity as a string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
