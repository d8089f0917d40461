/*
 * Drives RechargeActivity for a logged-in account and checks the toasts it shows and the payment
 * orders the test server records. The amount comes from one of the fixed check boxes or the typed
 * field, and the channel from the Alipay row or, by default, WeChat Pay. Tapping tv_recharge
 * places the order. Tests control the Alipay SDK's answer with PayTask.answerPaidForTests and
 * replace the shared WeChat API with a proxy. TestSupport.serving swaps one server path's reply
 * for the length of a try block.
 */
package cn.elmelin.suncharger.wallet;

import static cn.elmelin.suncharger.wallet.Screens.click;
import static cn.elmelin.suncharger.wallet.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.APP;
import cn.elmelin.suncharger.activity.RechargeActivity;

/** Recharge (RechargeActivity): the amount, Alipay and WeChat Pay against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest extends AppTestBase {

    /**
     * Screen of the running test, read by recharge().
     */
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Collects the store's payments whose account is this same object, keeping the store's order.
     */
    private List<Store.Payment> payments(Store.Account account) throws Exception {
        List<Store.Payment> mine = new ArrayList<>();
        for (Store.Payment payment : TestSupport.server().store.payments) {
            if (payment.account == account) mine.add(payment);
        }
        return mine;
    }

    /**
     * Taps the pay button; the result depends on the amount and channel chosen beforehand.
     */
    private void recharge() throws Exception {
        click(activity.findViewById(R.id.tv_recharge));
    }

    @Test
    public void alipayOrderUnpaidThenAnsweredPaid() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001201", "pw123456");
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        click(activity.findViewById(R.id.cb_money50));
        click(activity.findViewById(R.id.cb_money100));
        // The amount boxes are exclusive, so choosing 100 unchecks 50.
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_money50)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_money100)).isChecked());
        click(activity.findViewById(R.id.llt_alipay));
        recharge();
        // While PayTask answers unpaid, the screen reports failure, yet the order has been placed.
        TestSupport.waitUntil(() -> string(R.string.paymentFailure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, payments(account).size());
        assertEquals("ALI", payments(account).get(0).channel);
        // totalFee is in fen, so the 100 box gives 10000.
        assertEquals(10000, payments(account).get(0).totalFee);

        // Reset in finally so that a failed wait cannot leave the paid answer on for later tests.
        PayTask.answerPaidForTests(true);
        try {
            ((EditText) activity.findViewById(R.id.ed_money)).setText("12.5");
            recharge();
            TestSupport.waitUntil(() -> string(R.string.paymentSuccess).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.answerPaidForTests(false);
        }
        assertEquals(1250, payments(account).get(1).totalFee);
        // The SDK's paid answer changes only the toast: neither order is marked paid, and the
        // balance and movements stay untouched.
        for (Store.Payment payment : payments(account)) assertFalse(payment.paid);
        assertEquals(0, account.balance);
        assertTrue(account.movements.isEmpty());
    }

    @Test
    public void noAmountThenWeChatNotInstalled() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001202", "pw123456");
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // With no amount chosen, the screen refuses before any order is placed. With 50 chosen and
        // WeChat as the channel, the missing WeChat app stops it, still with no order recorded.
        recharge();
        assertEquals(string(R.string.pleaseEnterLegalAmount), ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.cb_money50));
        recharge();
        assertEquals(string(R.string.weChatAppNotFound), ShadowToast.getTextOfLatestToast());
        assertTrue(payments(account).isEmpty());
    }

    @Test
    public void ordersThatAreNoJsonAreFailedPayments() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001203", "pw123456");
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        click(activity.findViewById(R.id.cb_money50));
        // WeChat installed: its API answers yes and keeps the requests handed to it
        List<PayReq> handed = new ArrayList<>();
        // Keeps the app's shared WeChat API so that finally can put it back for later tests.
        IWXAPI api = APP.api;
        APP.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) handed.add((PayReq) args[0]);
                    // Boolean methods answer true and int methods 0, so the app's checks on WeChat
                    // succeed.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        try {
            // While /pay/wx answers HTML instead of JSON, the payment fails. The wait also
            // requires that the latest dialog is no longer showing.
            try (AutoCloseable busy = TestSupport.serving("/pay/wx", request -> "<html>busy</html>")) {
                recharge();
                TestSupport.waitUntil(() -> string(R.string.paymentFailure).equals(ShadowToast.getTextOfLatestToast())
                        && !Screens.dialog().isShowing());
            }
            recharge();
            TestSupport.waitUntil(() -> handed.size() == 1 && !Screens.dialog().isShowing());
            // The busy reply left no payment, so the first recorded one is this order. Its
            // out-trade number must be what the app handed to WeChat as the prepay id.
            assertEquals(payments(account).get(0).outTradeNo, handed.get(0).prepayId);
        } finally {
            APP.api = api;
        }

        click(activity.findViewById(R.id.llt_alipay));
        try (AutoCloseable busy = TestSupport.serving("/pay/ali", request -> "<html>busy</html>")) {
            recharge();
            // The second toast is this Alipay failure, the first being the earlier WeChat failure.
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        }
        assertEquals(string(R.string.paymentFailure), ShadowToast.getTextOfLatestToast());
        // Still one payment: neither busy reply added one.
        assertEquals(1, payments(account).size());
    }
}
