/*
 * Checks the points screens through Robolectric with an account logged in by TestSupport. The
 * history test installs one handler for /points/changes and swaps its reply between
 * pull-to-refresh rounds, so rounds see a thrown failure, a non-JSON body or a built records
 * reply. After each round the list must be back at rest. The grade test runs the member points
 * screen under a comma-decimal default locale and puts the old locale back afterwards.
 */
package cn.elmelin.suncharger.coupons;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.PtrClassicFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import chargeserver.ChargeServer;
import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MemberPointsActivity;
import cn.elmelin.suncharger.activity.ScoreChangeRecordActivity;

/** The points screens on odd replies and locales: the history's refresh, its rows, the grade's bar. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset app, so a login or cached state from an earlier test does
        // not leak in.
        TestSupport.resetApp();
    }

    @Test
    public void historyRefreshEndsOnFailedEmptyOrOddReplies() throws Exception {
        TestSupport.loggedIn("13800001101", "abc123");
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // read whatever reply was put there last. It starts as a runtime failure, so the screen's
        // first load fails.
        Object[] reply = {new RuntimeException("server down")};
        // The handler throws either exception type the slot may hold and returns anything else as
        // the body, such as the HTML string below.
        try (AutoCloseable served = TestSupport.serving("/points/changes", request -> {
            if (reply[0] instanceof RuntimeException) throw (RuntimeException) reply[0];
            if (reply[0] instanceof ChargeServer.ApiError) throw (ChargeServer.ApiError) reply[0];
            return reply[0];
        })) {
            ScoreChangeRecordActivity activity = Robolectric.buildActivity(ScoreChangeRecordActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.score_record_list_view);
            PtrClassicFrameLayout refresh = activity.findViewById(R.id.list_view_ptr_record);
            Fixtures.settle();
            // The pull (its header open while the list is moved down) ends on each failure.
            for (Object failure : new Object[]{new ChargeServer.ApiError(500), "<html>502</html>"}) {
                // Waiting for the list to rest before changing the reply ties each failure to its
                // own refresh rather than to one still under way.
                TestSupport.waitUntil(() -> list.getTranslationY() == 0);
                reply[0] = failure;
                refresh.autoRefresh(true);
            }
            TestSupport.waitUntil(() -> list.getTranslationY() == 0);

            // Two rows, of 17 and of 0 points, so the first row shows "+17".
            reply[0] = records(record(17), record(0));
            refresh.autoRefresh(true);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getTranslationY() == 0);
            assertEquals("+17", Fixtures.text(list, 0, R.id.score_value));
            // A record of no points, in the row that showed the one of 17.
            reply[0] = records(record(0));
            refresh.autoRefresh(true);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getTranslationY() == 0);
            // The same row, now bound to a zero record, must show an empty value and order code,
            // with no text left from its earlier binding.
            assertEquals("", Fixtures.text(list, 0, R.id.score_value));
            assertEquals("", Fixtures.text(list, 0, R.id.order_code));

            // Empty, then without content: no rows left.
            reply[0] = records();
            refresh.autoRefresh(true);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0 && list.getTranslationY() == 0);
            // Settling lets the RecyclerView lay out again, so the child count reflects the
            // removed rows and not only the adapter count.
            Fixtures.settle();
            assertEquals(0, list.getChildCount());
            reply[0] = records(record(17));
            refresh.autoRefresh(true);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getTranslationY() == 0);
            // Cleared so that the toast checked below can only come from the reply without
            // content.
            ShadowToast.reset();
            // An ok reply with no "content" key: the previous round's row must go and the
            // no-records toast must appear.
            reply[0] = ChargeServer.ok();
            refresh.autoRefresh(true);
            TestSupport.waitUntil(() -> list.getTranslationY() == 0);
            Fixtures.settle();
            assertEquals("你没有积分变动记录哦", ShadowToast.getTextOfLatestToast());
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(0, list.getChildCount());
        }
    }

    @Test
    public void gradeBarUnderACommaDecimalLocale() throws Exception {
        Store.Account account = TestSupport.loggedIn("13800001102", "abc123");
        Fixtures.order(account, 1, 150000, true); // 255 points
        Locale locale = Locale.getDefault();
        // The previous default is saved first and restored in finally, so later tests in the same
        // JVM do not run under this locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            MemberPointsActivity activity = Robolectric.buildActivity(MemberPointsActivity.class).setup().get();
            ProgressBar progress = activity.findViewById(R.id.progress);
            TestSupport.waitUntil(() -> progress.getProgress() == 55);
            assertEquals("VIP.3", ((TextView) activity.findViewById(R.id.tv_grade)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static JSONObject record(int points) {
        JSONObject row = new JSONObject();
        row.put("changeType", "SOCRE_ADD");
        row.put("changeIntegral", points);
        row.put("orderCode", "SN1");
        row.put("orderCost", 1700);
        row.put("recordDate", "2024-01-01 12:00:00");
        return row;
    }

    private static JSONObject records(JSONObject... rows) {
        // Builds on ChargeServer.ok() and adds the rows under "content". With no rows the array is
        // empty rather than absent, unlike the bare ok() reply used later.
        JSONObject reply = ChargeServer.ok();
        JSONArray content = new JSONArray();
        for (JSONObject row : rows) content.add(row);
        reply.put("content", content);
        return reply;
    }
}
