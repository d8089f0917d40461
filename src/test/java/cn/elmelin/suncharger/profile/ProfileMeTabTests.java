/*
 * Checks the me tab of MainActivity against an account prepared in the server store: nickname,
 * grade, balance, card and coupon counts, and a notice for a refused refund. After the notice is
 * acknowledged, the test waits for the account's refundResult to be cleared. It then switches tabs
 * to load the user again and checks that the new nickname shows with no second notice. Finally it
 * clicks each entry and compares the started activity with the screen at the same index.
 */
package cn.elmelin.suncharger.profile;

import static cn.elmelin.suncharger.profile.Profile.click;
import static cn.elmelin.suncharger.profile.Profile.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.CardActivity;
import cn.elmelin.suncharger.activity.ConsumptionActivity;
import cn.elmelin.suncharger.activity.CouponActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.MemberPointsActivity;
import cn.elmelin.suncharger.activity.MyAppointmentActivity;
import cn.elmelin.suncharger.activity.MyCollectionActivity;
import cn.elmelin.suncharger.activity.MyRecordActivity;
import cn.elmelin.suncharger.activity.SettingActivity;
import cn.elmelin.suncharger.activity.UserSettingAcitivy;

/** The me tab (User): the user's data from GET_USER_INFO, the refund notice, the entries. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMeTabTests extends AppTestBase {

    @Test
    public void showsTheUserAgainWithTheRefundNoticeOnceAndOpensEachEntry() throws Exception {
        Store.Account account = Profile.user();
        account.nickname = "小明";
        // Grade 2 is shown as "VIP.2".
        account.userGrade = 2;
        // 1250 is shown as "12.5元", so the balance is displayed divided by 100: 1250 / 100 = 12.5.
        account.balance = 1250;
        Store.Card card = new Store.Card();
        card.cardNum = account.mobile;
        // One card and one coupon make both counts read "1".
        account.cards.add(card);
        account.coupons.add(new Store.Coupon());
        account.refundResult = new JSONObject();
        account.refundResult.put("refundId", 7);
        // With success false, the notice uses the failure title and appends refuseReason to the
        // message.
        account.refundResult.put("success", false);
        account.refundResult.put("refuseReason", "账户有未结订单");
        MainActivity main = Profile.meTab().get();
        // The dialog is polled for, not read at once, because it arrives with the user data.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("小明", text(main, R.id.mylog_name));
        assertEquals("VIP.2", text(main, R.id.tv_userGrade));
        assertEquals("12.5元", text(main, R.id.jine));
        assertEquals("1", text(main, R.id.tv_cardCount));
        assertEquals("1", text(main, R.id.tv_couponCount));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("退款申请失败", ((TextView) notice.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("您的退款申请未通过，原因：账户有未结订单",
                ((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString());
        notice.findViewById(R.id.btn_dialog_positive).performClick();
        // Waiting for refundResult to become null shows that the positive button led the server to
        // clear it.
        TestSupport.waitUntil(() -> account.refundResult == null);

        // Shown again: the new nickname, and no notice any more.
        account.nickname = "小红";
        // Leaving the me tab and coming back makes it load the user again, which picks up the
        // changed nickname.
        click(main, R.id.tab_home);
        click(main, R.id.tab_me);
        TestSupport.waitUntil(() -> "小红".equals(text(main, R.id.mylog_name)));
        assertFalse(notice.isShowing());
        // The latest dialog is still the first notice, so no second notice was created.
        assertEquals(notice, ShadowDialog.getLatestDialog());

        // entries and screens are paired by index, so they must keep the same length and order.
        int[] entries = {R.id.login_set, R.id.login_user_set, R.id.login_balance, R.id.login_card, R.id.login_coupon,
                R.id.detailedlist, R.id.my_collection, R.id.my_appointment, R.id.member_points};
        Class<?>[] screens = {SettingActivity.class, UserSettingAcitivy.class, MyRecordActivity.class, CardActivity.class,
                CouponActivity.class, ConsumptionActivity.class, MyCollectionActivity.class, MyAppointmentActivity.class,
                MemberPointsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
