/*
 * Tests MyRecordActivity, the balance screen, for accounts whose movements are written directly
 * into the test server's store. The store keeps amounts in fen, and the screen shows them in yuan.
 * Tests read the balance text, the paged detail rows, and the dialogs and toasts that refund
 * applications bring. Refund reviews are done through WalletApi.reviewRefund. Blocks synchronized
 * on the store let the screen be acted on before the server's reply arrives.
 */
package cn.elmelin.suncharger.wallet;

import static cn.elmelin.suncharger.wallet.Screens.click;
import static cn.elmelin.suncharger.wallet.Screens.clickDialog;
import static cn.elmelin.suncharger.wallet.Screens.dialog;
import static cn.elmelin.suncharger.wallet.Screens.dialogMessage;
import static cn.elmelin.suncharger.wallet.Screens.row;
import static cn.elmelin.suncharger.wallet.Screens.string;
import static cn.elmelin.suncharger.wallet.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import chargeserver.ChargeServer;
import chargeserver.Store;
import chargeserver.WalletApi;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MyRecordActivity;
import cn.elmelin.suncharger.activity.RechargeActivity;
import cn.elmelin.suncharger.utils.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** The balance screen (MyRecordActivity): balance, details paged, refund, the refund's result. */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordTest extends AppTestBase {

    /**
     * Dialog message expected whenever a frozen account taps refund or recharge.
     */
    private static final String FROZEN = "您正在进行退款申请，账户资金处于冻结清账状态，暂时无法使用充电、充值相关功能";

    private MyRecordActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.server();
    }

    /**
     * Builds the screen through setup and keeps it in the activity field for the helpers. Returns
     * the controller for tests that pause, resume or destroy the screen.
     */
    private ActivityController<MyRecordActivity> open() throws Exception {
        ActivityController<MyRecordActivity> controller = Robolectric.buildActivity(MyRecordActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    /**
     * Balance text, including its unit.
     */
    private String money() {
        return text(activity.findViewById(android.R.id.content), R.id.money);
    }

    /** Taps 退款 and confirms it in the dialog that asks. */
    private void applyForRefund() throws Exception {
        // The first tap only asks; the positive button sends the application.
        click(activity.findViewById(R.id.refund));
        assertEquals("您将提交退款申请，是否确认？", dialogMessage());
        clickDialog(dialog(), R.id.btn_dialog_positive);
    }

    @Test
    public void balanceAndDetailsPagedAndTheWayToRecharge() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001101", "pw123456");
        account.move("PREPAY", 5000);
        account.move("GIFT", 1000);
        account.move("PLATFORM_RECHARGE", 800);
        for (int i = 0; i < 6; i++) account.move("DEDUCT", 500);
        account.move("CLEARED", 200);
        account.move("USER_REFUND", 1366);
        open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The balance is 5000 + 1000 + 800 − 6×500 − 200 − 1366 = 2234 fen, shown as 22.34元. There
        // are eleven movements, and the first page holds ten.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10 && money().equals("22.34元"));
        // Rows come newest first: 0 is the refund, 1 the clearing, 2 to 7 the deductions, 8 the
        // platform recharge, 9 the gift. 200 fen shows as 2.0 and 1366 fen as 13.66.
        String[][] rows = {{"退款", "- 13.66元"}, {"清零", "- 2.0元"}, {"扣费", "- 5.0元"},
                {"平台充值", "+ 8.0元"}, {"优惠赠送", "+ 10.0元"}};
        int[] positions = {0, 1, 7, 8, 9};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, positions[i]);
            assertEquals(rows[i][0], text(row, R.id.tv_name));
            assertEquals(rows[i][1], text(row, R.id.tv_money));
        }
        // Row times take the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row(list, 0), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading more brings the eleventh and oldest movement, the 5000-fen prepay.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("APP充值", text(row(list, 10), R.id.tv_name));
        assertEquals("+ 50.0元", text(row(list, 10), R.id.tv_money));

        click(activity.findViewById(R.id.pay_cz));
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refundAppliedFrozenThenApprovedAndItsNoticeSeen() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001102", "pw123456");
        account.move("PREPAY", 5000);
        account.move("GIFT", 1000);
        account.move("DEDUCT", 500);
        ActivityController<MyRecordActivity> controller = open();
        // 5000 + 1000 − 500 = 5500 fen, shown as 55.0元.
        TestSupport.waitUntil(() -> money().equals("55.0元"));

        applyForRefund();
        // Expected figures are the balance, 55.00, followed by three parts that add up to it:
        // 5.00, 0.00 and 50.00.
        TestSupport.waitUntil(() -> string(R.string.weGotYourRefundApplication, "55.00", "5.00", "0.00", "50.00")
                .equals(dialogMessage()));
        Dialog applied = dialog();
        // The store locks the account as soon as it accepts the application.
        assertTrue(account.lock);

        // Applied again before the screen knows of the first application: the server refuses it.
        applyForRefund();
        TestSupport.waitUntil(() -> string(R.string.refundApplicationExist).equals(ShadowToast.getTextOfLatestToast()));

        // The lock is expected in Util.configBean only after the dialog is closed. From then on,
        // refund and recharge show FROZEN and start nothing.
        clickDialog(applied, R.id.btn_dialog_positive);
        TestSupport.waitUntil(() -> Util.configBean.getLock());
        click(activity.findViewById(R.id.refund));
        assertEquals(FROZEN, dialogMessage());
        click(activity.findViewById(R.id.pay_cz));
        assertEquals(FROZEN, dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Approval leaves 500 fen, the 5.00 part of the application's figures.
        WalletApi.reviewRefund(account, true, null);
        assertEquals(500, account.balance);
        // Pausing and resuming the screen brings in the result dialog and the new balance.
        controller.pause().resume();
        TestSupport.waitUntil(() -> string(R.string.fundResultSuccess).equals(dialogMessage()));
        assertEquals("退款申请成功", Screens.dialogText(dialog(), R.id.tv_dialog_title));
        assertEquals("5.0元", money());
        clickDialog(dialog(), R.id.btn_dialog_positive);
        // Acknowledging the result clears it from the store.
        TestSupport.waitUntil(() -> account.refundResult == null);
    }

    @Test
    public void refundRefusedUnsettledOrderLessThanOneYuanAndByTheReview() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001103", "pw123456");
        account.move("GIFT", 1000);
        // An order whose paid flag is unset makes the server refuse the refund.
        Store.Order order = new Store.Order();
        order.account = account;
        TestSupport.server().store.orders.add(order);
        open();
        TestSupport.waitUntil(() -> money().equals("10.0元"));

        applyForRefund();
        TestSupport.waitUntil(() -> string(R.string.apiSysNoSettlementOrderExist).equals(ShadowToast.getTextOfLatestToast()));
        // Once the order is paid, 10 yuan of gift alone is refused by the one-yuan minimum, and no
        // lock is taken.
        order.paid = true;
        applyForRefund();
        TestSupport.waitUntil(() -> "提现金额不低于1元以内".equals(dialogMessage()));
        assertFalse(account.lock);

        // 2000 fen of prepay is added in the store; closing the dialog lets the screen reload to
        // 30.0元.
        account.move("PREPAY", 2000);
        clickDialog(dialog(), R.id.btn_dialog_positive);
        TestSupport.waitUntil(() -> money().equals("30.0元"));
        applyForRefund();
        // Here 30.00 splits into 10.00, 0.00 and 20.00.
        TestSupport.waitUntil(() -> string(R.string.weGotYourRefundApplication, "30.00", "10.00", "0.00", "20.00")
                .equals(dialogMessage()));
        // Refused in review with a reason. The balance stays at 3000 fen and the lock is lifted.
        WalletApi.reviewRefund(account, false, "银行卡信息有误");
        clickDialog(dialog(), R.id.btn_dialog_positive);
        TestSupport.waitUntil(() -> string(R.string.fundResultRefused, "银行卡信息有误").equals(dialogMessage()));
        assertEquals("退款申请失败", Screens.dialogText(dialog(), R.id.tv_dialog_title));
        assertEquals(3000, account.balance);
        assertFalse(Util.configBean.getLock());
    }

    /** A failed user-info reply (here an expired token) leaves the login as it was. */
    @Test
    public void failedUserInfoKeepsTheLogin() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001104", "pw123456");
        // The token is read before the store expires it, so the comparison below shows the app
        // neither replaced nor cleared it.
        String token = Util.configBean.getToken();
        TestSupport.server().store.expireTokens(account);
        open();
        TestSupport.waitUntil(() -> string(R.string.searchFailure).equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late handling of the failed reply time to run before the token is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, Util.configBean.getToken());
        // No balance arrived, so the screen still shows 0.0元.
        assertEquals("0.0元", money());
    }

    /**
     * Pulled to refresh and scrolled before the reply: the details wait empty, then show the
     * reply's, a movement of no named kind showing no label or amount of another.
     */
    @Test
    public void detailsRefreshedAndScrolledBeforeTheReply() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001105", "pw123456");
        // Ten prepays fill exactly the first page.
        for (int i = 0; i < 10; i++) account.move("PREPAY", 1000);
        open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("APP充值", text(row(list, 0), R.id.tv_name));
        JSONObject movement = new JSONObject();
        // The replaced details reply carries only this movement, with an empty type and a zero
        // amount.
        movement.put("type", "");
        movement.put("amount", 0);
        movement.put("time", "2024-05-01 10:00:00");
        try (AutoCloseable unnamed = TestSupport.serving("/account/details", request -> {
            JSONObject reply = ChargeServer.ok();
            reply.put("content", new JSONArray().fluentAdd(movement));
            return reply;
        })) {
            // While the store is held, the refresh's reply cannot come back, so the list is
            // checked and scrolled before it arrives.
            synchronized (TestSupport.server().store) {
                ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The refresh empties the list before its reply arrives.
                assertEquals(0, list.getAdapter().getItemCount());
                list.scrollBy(0, list.getHeight());
            }
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        }
        // This row had shown APP充值 before the refresh.
        assertEquals("", text(row(list, 0), R.id.tv_name));
        assertEquals("", text(row(list, 0), R.id.tv_money));
    }

    /** A refund applied for just before the user leaves the screen: its reply shows no dialog there. */
    @Test
    public void aRefundsReplyAfterLeavingShowsNoDialog() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001106", "pw123456");
        account.move("PREPAY", 5000);
        // Login object before the screen's own user-info reply; a different object afterwards
        // shows that the reply has arrived.
        Object login = Util.configBean;
        ActivityController<MyRecordActivity> controller = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> Util.configBean != login && list.getAdapter().getItemCount() == 1);
        // The refund's reply is held back until the screen has been left and destroyed.
        synchronized (TestSupport.server().store) {
            applyForRefund();
            click(activity.findViewById(R.id.llt_back));
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestSupport.replyQueued();   // a reply the app shows nothing of
        shadowOf(Looper.getMainLooper()).idle();
        // The server still took the application and locked the account, yet no dialog is showing.
        assertTrue(account.lock);
        assertNull(dialogMessage());
    }
}
