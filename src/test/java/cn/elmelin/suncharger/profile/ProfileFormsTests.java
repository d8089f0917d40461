/*
 * Drives the feedback form, the application to build chargers and the form for sharing one's
 * chargers through Robolectric. Each test types into fields, clicks submit, and checks one of two
 * outcomes: a refusal toast read right after the click, or the reply toast, a finishing activity
 * and the newest record in the server store holding the typed values. The last test expires the
 * token before each form and checks that the login screen is started and nothing is stored.
 */
package cn.elmelin.suncharger.profile;

import static cn.elmelin.suncharger.profile.Profile.click;
import static cn.elmelin.suncharger.profile.Profile.string;
import static cn.elmelin.suncharger.profile.Profile.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.ApplyForBuildChargersActivity;
import cn.elmelin.suncharger.activity.LoginActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.OpinionAcitvity;
import cn.elmelin.suncharger.activity.ShareMyChargersActivity;
import cn.elmelin.suncharger.utils.Util;

/** Feedback, the application to build chargers and sharing one's chargers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormsTests extends AppTestBase {

    /** Clicks the button and answers the toast it shows at once (a field check). */
    private static String refused(Activity activity, int button) {
        // The toast is read with no reset and no wait, so this relies on the field check showing
        // its toast during the click itself; a click that shows no toast would return whatever
        // toast came before.
        click(activity, button);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the button and waits for the reply's toast. */
    private static void sent(Activity activity, int button, String toast) throws Exception {
        // Clearing first stops a matching toast from an earlier step from ending the wait at once.
        ShadowToast.reset();
        click(activity, button);
        TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The newest record is the list's last; an empty list makes get(-1) throw, which fails the
     * test.
     */
    private static JSONObject last(List<JSONObject> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Store.Account account = Profile.user();
        OpinionAcitvity opinion = Robolectric.buildActivity(OpinionAcitvity.class).setup().get();
        // Content of spaces only is refused like empty content.
        type(opinion, R.id.opinion_content, "   ");
        assertEquals(string(R.string.pleaseCompletedInformation), refused(opinion, R.id.opinion_submit));

        // The stored content has the surrounding spaces trimmed.
        type(opinion, R.id.opinion_content, "  扫码后充电桩没有反应 ");
        sent(opinion, R.id.opinion_submit, string(R.string.opinionSubmitSuccess));
        assertTrue(opinion.isFinishing());
        JSONObject advice = last(TestSupport.server().store.advices);
        assertEquals(account.mobile, advice.getString("mobile"));
        assertEquals("1", advice.getString("type"));
        assertEquals("扫码后充电桩没有反应", advice.getString("content"));
    }

    @Test
    public void applicationToBuildChargersIsCheckedAndSent() throws Exception {
        Store.Account account = Profile.user();
        ApplyForBuildChargersActivity apply = Robolectric.buildActivity(ApplyForBuildChargersActivity.class).setup().get();
        // The checks run in a fixed order: usage, address, contact, then mobile format. Each field
        // is filled just before the next refusal is expected.
        assertEquals(string(R.string.usageEmpty), refused(apply, R.id.btn_commit));
        type(apply, R.id.et_apply_purpose, "小区车位自用");
        assertEquals(string(R.string.addressEmpty), refused(apply, R.id.btn_commit));
        type(apply, R.id.et_apply_address, "深圳市南山区科技园1栋");
        assertEquals(string(R.string.contactEmpty), refused(apply, R.id.btn_commit));
        // "0755123" has seven digits and is refused as a mobile, while the eleven digits of
        // "13912345678" pass.
        type(apply, R.id.et_apply_phone, "0755123");
        assertEquals(string(R.string.pleaseEnterLegalMobile), refused(apply, R.id.btn_commit));

        type(apply, R.id.et_apply_phone, "13912345678");
        type(apply, R.id.et_apply_remark, "周末方便");
        // The private radio button becomes carportType "PRIVATE_CARPORT" in the stored form.
        click(apply, R.id.rbtn_private);
        sent(apply, R.id.btn_commit, string(R.string.applyFormSubmitSuccess));
        assertTrue(apply.isFinishing());
        JSONObject form = last(TestSupport.server().store.applicationForms);
        assertEquals(account.mobile, form.getString("user"));
        assertEquals("BUILD", form.getString("kind"));
        assertEquals("PRIVATE_CARPORT", form.getString("carportType"));
        assertEquals("小区车位自用", form.getString("usages"));
        assertEquals("深圳市南山区科技园1栋", form.getString("address"));
        assertEquals("13912345678", form.getString("mobile"));
    }

    @Test
    public void sharingOnesChargersIsCheckedAndSent() throws Exception {
        Profile.user();
        ShareMyChargersActivity share = Robolectric.buildActivity(ShareMyChargersActivity.class).setup().get();
        // The share form hides the purpose layout, so its checks start at the address and the
        // stored usages is null.
        assertEquals(View.GONE, share.findViewById(R.id.lay_purpose).getVisibility());
        assertEquals(string(R.string.addressEmpty), refused(share, R.id.btn_commit));
        type(share, R.id.et_apply_address, "深圳市福田区车公庙地下车库B2-18");
        assertEquals(string(R.string.contactEmpty), refused(share, R.id.btn_commit));
        // Ten digits, one short of the eleven typed next, so the mobile check refuses it.
        type(share, R.id.et_apply_phone, "1391234567");
        assertEquals(string(R.string.pleaseEnterLegalMobile), refused(share, R.id.btn_commit));

        type(share, R.id.et_apply_phone, "13912345678");
        click(share, R.id.rbtn_public);
        sent(share, R.id.btn_commit, string(R.string.applyFormSubmitSuccess));
        assertTrue(share.isFinishing());
        JSONObject form = last(TestSupport.server().store.applicationForms);
        assertEquals("SHARE", form.getString("kind"));
        assertEquals("PUBLIC_CARPORT", form.getString("carportType"));
        assertEquals("深圳市福田区车公庙地下车库B2-18", form.getString("address"));
        assertNull(form.getString("usages"));
    }

    @Test
    public void anExpiredTokenGoesToTheLoginFromEachForm() throws Exception {
        Store store = TestSupport.server().store;
        // Counts taken before the loop let the end show that no expired-token submission was
        // stored.
        int advices = store.advices.size();
        int forms = store.applicationForms.size();
        // The feedback form answers an expired token with tokenExpires, and both application forms
        // answer with submitFailure4Login; the index i picks both the toast and the form.
        String[] toasts = {string(R.string.tokenExpires), string(R.string.submitFailure4Login), string(R.string.submitFailure4Login)};
        Store.Account account = Profile.user();
        MainActivity main = Profile.meTab().get();
        for (int i = 0; i < toasts.length; i++) {
            // Each round logs in again because the previous round ends with configBean null.
            TestSupport.loggedIn(account.mobile, Profile.PASSWORD);
            store.expireTokens(account);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // MainActivity starts the login again
            if (i == 0) {
                OpinionAcitvity opinion = Robolectric.buildActivity(OpinionAcitvity.class).setup().get();
                type(opinion, R.id.opinion_content, "反馈");
                sent(opinion, R.id.opinion_submit, toasts[i]);
            } else {
                Class<? extends Activity> screen = i == 1 ? ApplyForBuildChargersActivity.class : ShareMyChargersActivity.class;
                Activity form = Robolectric.buildActivity(screen).setup().get();
                // The same three fields are typed on both application forms, though the share form
                // hides the purpose layout.
                type(form, R.id.et_apply_purpose, "自用");
                type(form, R.id.et_apply_address, "深圳市南山区");
                type(form, R.id.et_apply_phone, "13912345678");
                sent(form, R.id.btn_commit, toasts[i]);
            }
            assertNull(Util.configBean);
            // getNextStartedActivity removes the intent it returns, so each round checks a start
            // made in that round.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(advices, store.advices.size());
        assertEquals(forms, store.applicationForms.size());
    }
}
