/*
 * Drives the profile screen reached from the me tab, and its three editor screens, through
 * Robolectric using Profile's helpers. Most tests register a fresh user, open MainActivity on the
 * me tab and click into UserSettingAcitivy. They then check both the views and the server's
 * Store.Account fields. The avatar test returns picture files as results of the gallery, camera
 * and crop intents the screen starts, then compares the uploaded bytes with those the server
 * stored. The validation and error tests build the editors directly with blank extras and read the
 * reminder text after a confirm click.
 */
package cn.elmelin.suncharger.profile;

import static cn.elmelin.suncharger.profile.Profile.click;
import static cn.elmelin.suncharger.profile.Profile.text;
import static cn.elmelin.suncharger.profile.Profile.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.EmailActivity;
import cn.elmelin.suncharger.activity.LoginActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.ModifyNameActivity;
import cn.elmelin.suncharger.activity.UserSettingAcitivy;
import cn.elmelin.suncharger.activity.VinCodeActivity;
import cn.elmelin.suncharger.common.Constants;
import cn.elmelin.suncharger.fragment.LogIn;
import cn.elmelin.suncharger.utils.Util;

/** Editing the profile: the avatar, the sex, the nickname, the email and the VIN. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTests extends AppTestBase {

    /**
     * A 17-character upper-case VIN. One test types it in lower case and expects it shown and
     * stored in upper case.
     */
    private static final String VIN = "LSVAM4187C2184847";

    private static UserSettingAcitivy profile(MainActivity main) {
        click(main, R.id.login_user_set);
        return Profile.next(main, UserSettingAcitivy.class).get();
    }

    private static int bitmapWidth(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        // Returns -1 while the view holds no bitmap drawable, so waits on a width of 40 keep
        // polling until the loaded picture is set.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedUploadedAndShown() throws Exception {
        Store.Account account = Profile.user();
        MainActivity main = Profile.meTab().get();
        UserSettingAcitivy screen = profile(main);
        // Points external storage back at the folder above Constants.IMG_PATH, so files written
        // below land where the screen looks for them.
        Profile.externalStorageOf(Constants.IMG_PATH);
        // Granted up front so that the take-photo choice leads straight to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        click(screen, R.id.re_icon);
        Profile.popupItem(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // The picked file lies outside the image folder, next to it, and the screen must hand it
        // on to the crop app.
        File picked = new File(new File(Constants.IMG_PATH).getParentFile(), "picked.jpeg");
        Profile.picture(picked, 50, 50);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A content scheme means the picked file reaches the crop intent through a FileProvider,
        // not as a file URI.
        assertEquals("content", crop.getData().getScheme());

        click(screen, R.id.individual_icon);
        Profile.popupItem(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo where the camera was told to write it, then reports success with no
        // data, as camera apps do when EXTRA_OUTPUT is given.
        Profile.picture(new File(Constants.IMG_PATH, "temp_photo.jpeg"), 80, 60);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(screen).getNextStartedActivity();
        // The crop must start from the very URI the camera was given as its output.
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result goes to the path the crop intent names. At 48 x 40 it is not square, so
        // the width of 40 checked at the end can only come from the rounding.
        Profile.picture(new File(cropped.getPath()), 48, 40);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);

        // The server sets avatarUrl once the upload arrives, and only then is the client's
        // handling of the reply waited for.
        TestSupport.waitUntil(() -> !account.avatarUrl.isEmpty());
        TestSupport.settle(); // the upload's reply handled too, not only stored by the server
        assertEquals(account.avatarUrl, Util.configBean.getAvatarUrl());
        // The file the screen uploaded must match, byte for byte, what the server keeps under the
        // last path segment of the avatar URL.
        byte[] sent = Files.readAllBytes(new File(screen.getCacheDir(), "user_photo.png").toPath());
        assertArrayEquals(sent, TestSupport.server().store.avatars.get(account.avatarUrl.substring(account.avatarUrl.lastIndexOf('/') + 1)));
        // Loaded back from the stand-in's address, rounded (40 x 40), here and on the me tab.
        TestSupport.waitUntil(() -> bitmapWidth(screen, R.id.individual_icon) == 40 && bitmapWidth(main, R.id.individual_icon) == 40);
    }

    @Test
    public void sexNicknameEmailAndVinAreChangedAndTheMeTabShowsThem() throws Exception {
        Store.Account account = Profile.user();
        MainActivity main = Profile.meTab().get();
        UserSettingAcitivy screen = profile(main);

        click(screen, R.id.llt_select_sex);
        Profile.popupItem(R.id.tv_female).performClick();
        // Waits on the label because the change goes through the server first. After that, the
        // account's sex reads 1.
        TestSupport.waitUntil(() -> "女".equals(text(screen, R.id.switcha)));
        assertEquals(1, account.sex);

        // Each edit makes a round trip through its editor screen, and the me tab's name label must
        // follow as well.
        edit(screen, R.id.set_name, ModifyNameActivity.class, R.id.modify_name, "阿杰");
        assertEquals("阿杰", text(screen, R.id.logset_name));
        assertEquals("阿杰", text(main, R.id.mylog_name));
        edit(screen, R.id.re_email, EmailActivity.class, R.id.modify_email, "ajie@example.com");
        assertEquals("ajie@example.com", text(screen, R.id.email));
        edit(screen, R.id.llt_vinCode, VinCodeActivity.class, R.id.modify_vinCode, VIN.toLowerCase());
        assertEquals(VIN, text(screen, R.id.tv_vinCode));
        assertEquals("阿杰", account.nickname);
        assertEquals("ajie@example.com", account.email);
        assertEquals(VIN, account.vinCode);
    }

    @Test
    public void aSexChangeWithoutANetworkSaysSo() throws Exception {
        Profile.user();
        UserSettingAcitivy screen = profile(Profile.meTab().get());
        // With no active network the sex change must not reach the server and must only show the
        // network toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(screen, R.id.llt_select_sex);
        Profile.popupItem(R.id.tv_female).performClick();
        TestSupport.waitUntil(() -> screen.getString(R.string.pleaseCheckYourNetwork).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog opened for the change must be closed again by the time the toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the editor from the profile screen, confirms value and hands the result back. */
    private static void edit(UserSettingAcitivy screen, int entry, Class<? extends Activity> editor, int field, String value)
            throws Exception {
        click(screen, entry);
        // Peeked rather than taken, because Profile.next takes the same intent. It is kept so the
        // result can be handed back to the profile screen.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        Activity activity = Profile.next(screen, editor).get();
        type(activity, field, value);
        click(activity, R.id.tv_subtitle);
        // The editor finishes only after the server accepts the value, so its result code can be
        // checked after this.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The editor's result is not passed on between these separate controllers, so it is
        // delivered to the profile screen here, and the labels checked next depend on it.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
    }

    private static <T extends Activity> T editor(Class<T> screen) throws Exception {
        // Blank extras, as for an account with nothing set, so each editor starts empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("nickname", "").putExtra("sex", 0).putExtra("vinCode", "").putExtra("email", "");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String confirm(Activity activity, int field, String value) {
        type(activity, field, value);
        click(activity, R.id.tv_subtitle);
        // Returns the reminder the editor shows after the confirm click. Validation failures set
        // it at once, with no server round trip.
        return text(activity, R.id.tv_reminder);
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeSending() throws Exception {
        Store.Account account = Profile.user();
        assertEquals("昵称不能为空", confirm(editor(ModifyNameActivity.class), R.id.modify_name, ""));
        EmailActivity email = editor(EmailActivity.class);
        assertEquals("邮箱不能为空", confirm(email, R.id.modify_email, ""));
        // An address whose domain has no dot is refused as malformed.
        assertEquals("邮箱格式错误", confirm(email, R.id.modify_email, "ajie@example"));
        VinCodeActivity vin = editor(VinCodeActivity.class);
        assertEquals("vin码不能为空", confirm(vin, R.id.modify_vinCode, ""));
        // Nine characters instead of seventeen.
        assertEquals("vin码错误，请输入17位数字、字母或数字和字母组合", confirm(vin, R.id.modify_vinCode, "LSVAM4187"));
        // None of the refused values reached the account.
        assertEquals("", account.email);
        assertEquals("", account.vinCode);
    }

    @Test
    public void aVinOfAnotherAccountIsRefusedWithoutLoggingOut() throws Exception {
        // Another account already owns this VIN, so the server refuses it for the new user.
        TestSupport.server().store.newAccount("13700000001", "abc123").vinCode = VIN;
        Store.Account account = Profile.user();
        MainActivity main = Profile.meTab().get();
        VinCodeActivity vin = editor(VinCodeActivity.class);
        type(vin, R.id.modify_vinCode, VIN);
        click(vin, R.id.tv_subtitle);
        TestSupport.waitUntil(() -> "该Vin码已存在".equals(text(vin, R.id.tv_reminder)));
        assertEquals("", account.vinCode);
        // The login state is kept: the configuration stays set and MainActivity starts no login
        // screen.
        assertNotNull(Util.configBean);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenGoesToTheLogin() throws Exception {
        Store.Account account = Profile.user();
        ActivityController<MainActivity> main = Profile.meTab();
        // Expiring the tokens on the server makes the next request come back as an expired login.
        TestSupport.server().store.expireTokens(account);
        ModifyNameActivity name = editor(ModifyNameActivity.class);
        type(name, R.id.modify_name, "阿杰");
        click(name, R.id.tv_subtitle);
        TestSupport.waitUntil(() -> "登录状态已过期，请重新登录".equals(text(name, R.id.tv_reminder)));
        assertEquals("", account.nickname);
        // The expired login clears the configuration, starts LoginActivity from MainActivity and
        // swaps its container to the LogIn fragment.
        assertNull(Util.configBean);
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Profile.shownFragment(main.get()) instanceof LogIn);
    }
}
