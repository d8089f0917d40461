/*
 * Robolectric smoke test that starts each activity with the extras its callers pass and checks
 * that setup completes. Before each test, TestSupport resets the app and logs in with a phone
 * number and password. everyScreenOpens collects every startup exception instead of stopping at
 * the first one, so one run reports all broken screens. everyTabAndFragmentOpens clicks the main
 * tabs, adds the three coupon fragments, and counts the fragments held.
 */
package cn.elmelin.suncharger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import android.support.v4.app.Fragment;

import cn.elmelin.suncharger.activity.*;
import cn.elmelin.suncharger.fragment.AvailableCouponFragment;
import cn.elmelin.suncharger.fragment.ExpiredCouponFragment;
import cn.elmelin.suncharger.fragment.HaveBeenUsedCouponFragment;
import cn.elmelin.suncharger.bean.SynchronizationBean;
import cn.elmelin.suncharger.utils.Util;

/** Every screen opens, as its callers start it, with the views its code looks up or binds. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test method, so failures never carry over between
     * tests.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.loggedIn("13800000001", "abc123");
    }

    private Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Only RuntimeException is collected; errors such as AssertionError still end the test at
     * once.
     */
    private void open(Intent intent) {
        try {
            Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup();
        } catch (RuntimeException e) {
            failures.add(intent.getComponent().getShortClassName() + ": " + e);
        }
    }

    /**
     * Recovers the class from the intent's component so open needs only the intent. A missing
     * class fails as AssertionError, outside open's catch.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyScreenOpens() throws Exception {
        Class<?>[] plain = {MainActivity.class, LoginActivity.class, VerificationCodeLoginActivity.class,
                RegisteredActivity.class, ForgotPwdActivity.class, WXActivity.class, AboutAppointmentActivity.class,
                AboutImActivity.class, AboutUsActivity.class, AddCardActivity.class, ApplyForBuildChargersActivity.class,
                CardActivity.class, ChargingListActivity.class, ConsumptionActivity.class, CouponActivity.class,
                ExchangeActivity.class, InvoiceHistoryActivity.class, MemberPointsActivity.class,
                ModifyCardNameActivity.class, ModifyPwdActivity.class, MyAppointmentActivity.class,
                MyCollectionActivity.class, MyInvoiceActivity.class, MyRecordActivity.class, OpinionAcitvity.class,
                RechargeActivity.class, RecommendPowerStationActivity.class, ScoreChangeRecordActivity.class,
                SearchActivity.class, SettingActivity.class, ShareMyChargersActivity.class, SimpleNaviActivity.class,
                UserSettingAcitivy.class, CaptureActivity.class, AboutStopActivity.class};
        for (Class<?> screen : plain) open(intent((Class<? extends Activity>) screen));
        // These three screens all get the same full set of profile extras; sex is passed as an int
        // and vinCode is empty.
        for (Class<? extends Activity> screen : new Class[]{ModifyNameActivity.class, EmailActivity.class, VinCodeActivity.class}) {
            open(intent(screen).putExtra("nickname", "小明").putExtra("email", "a@b.cn").putExtra("vinCode", "")
                    .putExtra("sex", 0));
        }
        // a booking's screen opens on the session that the sync left (USERS_SYNC's info)
        Util.synchronizationBean = JSON.parseObject("{\"csno\":\"SZFT00000001\",\"stationName\":\"福田中心充电站\","
                + "\"type\":\"1\",\"startTime\":\"2026-12-16 9:50:00\",\"nowTime\":\"2026-12-16 10:00:00\","
                + "\"retain\":\"30\",\"orderStatus\":\"WAITING\"}", SynchronizationBean.class);
        // Must stay after the synchronizationBean assignment, since this screen is given no
        // extras.
        open(intent(AboutHomeActivity.class));
        open(intent(AboutArriveActivity.class).putExtra("addr", "福华三路88号").putExtra("alias", "A1")
                .putExtra("stationName", "福田中心充电站").putExtra("type", "1").putExtra("desc", "")
                .putExtra("autoCloseTime", "900"));
        // pluNum is a long and the energy and cost values are ints. An Intent getter returns its
        // default when an extra's type differs from the one it asks for.
        open(intent(ConsumptionDetailActivity.class).putExtra("stationName", "福田中心充电站")
                .putExtra("chargerSerialNum", "SZFT00000001").putExtra("pluNum", 1L).putExtra("uuid", "u1")
                .putExtra("startTime", "2026-12-16 09:00:00").putExtra("endTime", "2026-12-16 10:00:00")
                .putExtra("chargeEnergy", 7000).putExtra("allCost", 1200).putExtra("finalCost", 1200));
        open(intent(InvoiceActivity.class).putExtra("orderIds", "[1]").putExtra("totalAmount", "12.0"));
        open(intent(StationDetailActivity.class).putExtra("stationId", 1001L));
        open(intent(UserAgreementActivity.class).putExtra("title", "用户协议").putExtra("url", "/api/app/aboutUs/agreement"));
        // Comparing with an empty string makes a failing run print every collected error, one per
        // line.
        assertEquals("", String.join("\n", failures));
    }

    @Test
    public void everyTabAndFragmentOpens() {
        // setup() drives create, start, resume and visible, so the tab views exist before they are
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_charge).performClick();
        main.findViewById(R.id.tab_me).performClick();
        for (Fragment coupons : new Fragment[]{new AvailableCouponFragment(), new HaveBeenUsedCouponFragment(),
                new ExpiredCouponFragment()}) {
            // commitNow adds each fragment synchronously, so a fragment that fails to build throws
            // here, inside the loop.
            main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, coupons).commitNow();
        }
        // Three of the six are the coupon fragments added above, so MainActivity and its tab
        // clicks must account for exactly three more.
        assertEquals(6, main.getSupportFragmentManager().getFragments().size());
    }
}
