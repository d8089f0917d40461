/*
 * Runs BaseActivity's token request through AboutImActivity against the shared ChargeServer.
 * ObtainSpAccessToken posts the server's reply to a main-looper Handler, the test captures it, and
 * ObtainSpTokenStatus then parses it and answers 1 or 0, as the tests expect on success and on
 * refusal.
 */
package cn.elmelin.suncharger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chargeserver.ChargeServer;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.utils.Util;

/** BaseActivity's token request (ObtainSpAccessToken, then ObtainSpTokenStatus) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenTest extends AppTestBase {

    private ChargeServer server;
    private String reply;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The token is cleared so that each test starts without one; reply starts as null because
        // JUnit makes a new instance for each test.
        Util.spAccessToken = "";
    }

    private int requestToken() throws Exception {
        AboutImActivity activity = Robolectric.setupActivity(AboutImActivity.class);
        activity.ObtainSpAccessToken(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply = msg.obj.toString();
            }
        }, 1);
        // waitUntil idles the main looper, which is where handleMessage runs and sets reply.
        TestSupport.waitUntil(() -> reply != null);
        return activity.ObtainSpTokenStatus(reply);
    }

    @Test
    public void tokenIsStoredAsBasic() throws Exception {
        assertEquals(1, requestToken());
        assertTrue(Util.spAccessToken.startsWith("Basic "));
        // The part after the six characters of "Basic " must be one of the tokens the server
        // issued.
        assertTrue(server.store.accessTokens.contains(Util.spAccessToken.substring(6)));
    }

    @Test
    public void refusedKeyToastsTokenNotExist() throws Exception {
        // With this key in refusedApiKeys, the test expects the status to be 0, the token to stay
        // empty and a tokenNotExist toast.
        server.store.refusedApiKeys.add("YOUR_API_KEY");
        try {
            assertEquals(0, requestToken());
        } finally {
            // Cleared in finally so that the refusal can't reach other tests that share the
            // server.
            server.store.refusedApiKeys.clear();
        }
        assertEquals("", Util.spAccessToken);
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.tokenNotExist),
                ShadowToast.getTextOfLatestToast());
    }
}
