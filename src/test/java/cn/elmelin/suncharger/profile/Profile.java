package cn.elmelin.suncharger.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import chargeserver.Store;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.MainActivity;

/** Shared steps of the profile and settings tests. */
final class Profile {

    static final String PASSWORD = "abc123";

    private Profile() {
    }

    /** A new registered user of the stand-in (a mobile of its own per test), logged in. */
    static Store.Account user() throws Exception {
        TestSupport.resetApp();
        String mobile = "139" + String.format("%08d", TestSupport.server().store.nextId());
        return TestSupport.loggedIn(mobile, PASSWORD);
    }

    /** MainActivity with the me tab shown, once the account that its first sight reads has come. */
    static ActivityController<MainActivity> meTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.showMeTab(main.get());
        // What the home tab started (its location permission request) is not of these tests.
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        return main;
    }

    static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The screen that from started last, which must be of class screen, built with its intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The view of the pop-up window shown last. */
    static View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and lets the main looper run (ButterKnife's clicks need it between them). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric gives each test a new external storage folder, while the app keeps the one it saw
     * first in static finals (Util.DOWNLOAD_PATH, Constants.IMG_PATH, both below "suncharger"):
     * points the storage, and FileProvider's roots cached by an earlier test, back at that one.
     */
    static void externalStorageOf(String appPath) throws Exception {
        File root = new File(appPath);
        while (!root.getName().equals("suncharger")) root = root.getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a picture of width x height as a JPEG, as the camera or the crop app does. */
    static void picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
