/*
 * Tests starting a charge from MainActivity's charge tab, either by scanning a QR code in
 * CaptureActivity or by typing the charger's SN into the tab's entry box. A successful claim opens
 * AboutStopActivity and leaves an order in CHARGE with the plug occupied in the server's store; a
 * refused one shows a toast, starts nothing and leaves the user with no order. Scanning is driven
 * through Robolectric's camera shadow fed with a frame built by qrFrame, and tearDown's
 * Charging.cleanUp ends the orders the test users leave.
 */
package cn.elmelin.suncharger.charging;

import static cn.elmelin.suncharger.charging.Charging.next;
import static cn.elmelin.suncharger.charging.Charging.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.activity.CaptureActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.camera.CameraManager;
import cn.elmelin.suncharger.fragment.Charge;
import cn.elmelin.suncharger.utils.Util;

/** The charge tab: a charger's QR code scanned or its SN typed, then claimed. */
@RunWith(RobolectricTestRunner.class)
public class ChargingChargeTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        Charging.cleanUp();
    }

    @Test
    public void scannedClaimCodeIsDecodedAndClaimed() throws Exception {
        Store.Account user = Charging.user(5000);
        // The camera permission is granted up front so the scan button goes straight to
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Charging.chargeTab();
        main.findViewById(R.id.btn_qrcode).performClick();
        Intent scan = next(main, CaptureActivity.class);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Calling surfaceCreated on each registered callback simulates the preview surface
        // appearing; the camera is then read from CameraManager's private field.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // One preview frame is fed to the camera's preview callback for the screen to decode; the
        // text is the claim prefix plus SZNS000000011, which is claimed as charger SZNS00000001,
        // plug 1.
        shadowOf(camera).invokePreviewCallback(qrFrame(Util.URL.NORMAL_CLAIM_QRCODE_URL_PREFIX + "SZNS000000011"));
        TestSupport.waitUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The scan result is handed back to MainActivity by hand, as Robolectric does not return
        // it to the caller.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        next(main, AboutStopActivity.class);
        Store.Order order = Charging.order(user);
        assertEquals("SZNS00000001", order.charger.sn);
        assertEquals("CHARGE", order.status);
        assertEquals("占用", order.charger.plugs.get(0));
    }

    @Test
    public void otherCodesAreBookedByCodeAndEmptyOnesAreUnreadable() throws Exception {
        Store.Account user = Charging.user(5000);
        MainActivity main = Charging.chargeTab();
        Charge charge = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Charge) charge = (Charge) fragment;
        }
        // An empty result text is refused with the unreadable-code toast.
        charge.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals(main.getString(R.string.unReadableQRCode), ShadowToast.getTextOfLatestToast());

        // A code outside the claim prefix is still claimed by the SN at its end: SZFT000000032
        // gives charger SZFT00000003 and plug 2.
        charge.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "https://pile.example.cn/code/SZFT000000032"));
        next(main, AboutStopActivity.class);
        Store.Order order = Charging.order(user);
        assertEquals("SZFT00000003", order.charger.sn);
        assertEquals(2, order.plugNum);
    }

    @Test
    public void scanStopsAtAnUnfinishedOrder() throws Exception {
        Charging.user(5000);
        // An order is opened first, so the user already has one unfinished.
        post(String.format(Util.URL.CLAIM, Util.token, "SZFT00000001"));
        MainActivity main = Charging.chargeTab();
        main.findViewById(R.id.btn_qrcode).performClick();
        TestSupport.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.currentOrderUnfinished)));
        // The scan button then only toasts; no CaptureActivity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void typedSnIsClaimed() throws Exception {
        Store.Account user = Charging.user(5000);
        MainActivity main = Charging.chargeTab();
        // Typed in lower case; the claim is recorded under the upper-case SN.
        typeSn(main, "szft00000002");
        next(main, AboutStopActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_book_charger).getVisibility());
        Store.Order order = Charging.order(user);
        assertEquals("SZFT00000002", order.charger.sn);
        assertEquals("占用", order.charger.plugs.get(0));
    }

    @Test
    public void illegalSnIsRefused() throws Exception {
        Charging.user(5000);
        MainActivity main = typeSn(Charging.chargeTab(), "SZ-01");
        assertEquals(main.getString(R.string.snIllegals), ShadowToast.getTextOfLatestToast());
        // A second SN of the usual length draws snIllegal, with nothing after it, rather than
        // snIllegals.
        refused(main, "SZXX00000001", R.string.snIllegal, "");
    }

    @Test
    public void chargerInUseIsRefused() throws Exception {
        // Another user claims plug 1 of SZLH00000001 first, so the same code typed by this user is
        // refused as not free.
        post(String.format(Util.URL.CLAIM, Charging.otherUser(5000), "SZLH000000011"));
        Charging.user(5000);
        refused(Charging.chargeTab(), "SZLH000000011", R.string.chargerStatusNotFree, "");
    }

    @Test
    public void lowBalanceIsRefused() throws Exception {
        Charging.user(999);
        // 999 cents is 9.99, under the 10.0 that the refusal text names.
        refused(Charging.chargeTab(), "SZLH00000001", R.string.balanceNotEnoughToChargePrefix, "10.0，无法进行预约");
    }

    /** Opens the SN entry of the charge tab and submits the SN. */
    private static MainActivity typeSn(MainActivity main, String sn) throws Exception {
        main.findViewById(R.id.btn_sn).performClick();
        // Waits for the SN panel to be visible before typing into its box.
        TestSupport.waitUntil(() -> main.findViewById(R.id.sn).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.ed_bianhao)).setText(sn);
        main.findViewById(R.id.btn_sn_ok).performClick();
        return main;
    }

    /** The claim of the SN is refused with the message (the string, then the text after it). */
    private static void refused(MainActivity main, String sn, int message, String after) throws Exception {
        typeSn(main, sn);
        TestSupport.waitUntil(() -> ShadowToast.showedToast(main.getString(message) + after));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The current user is looked up through the store's token map and must have no order after
        // the refusal.
        assertNull(Charging.order(Charging.store().tokens.get(Util.token)));
    }

    /** A 640x480 preview frame (NV21, as the camera gives it) with the QR code of the text near its centre. */
    private static byte[] qrFrame(String text) throws Exception {
        int width = 640;
        int height = 480;
        // A 640x480 NV21 frame takes 640*480*3/2 = 460800 bytes: the first 307200 are luminance,
        // filled white, and the chroma bytes after them stay 0.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xff);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 220, 220);
        int left = (width - code.getWidth()) / 2;
        // For a 220x220 code the offsets are (640-220)/2 = 210 and (480-220)/2 = 130.
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Each dark module is drawn as luminance 0 in row top+y, column left+x.
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}
