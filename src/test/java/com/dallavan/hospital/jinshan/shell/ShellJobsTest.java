/*
 * Exercises the app shell under Robolectric: the version check after the splash screen, push
 * intents delivered to MainTabActivity, runtime permission requests, and back handling with
 * ExitUtil's timer. The tests touch state shared across tests: the fake SERVER's appVersions JSON,
 * which is restored in a finally block when changed, the TPreferences keys "first" and "newUp",
 * FileProvider's static cache and ExitUtil's static exitTime, the last two through reflection.
 * Asynchronous work is awaited with waitFor and pass. Dialogs are read back through ShadowDialog's
 * latest dialog, so which dialog is latest matters to several assertions.
 */
package com.dallavan.hospital.jinshan.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.LoadingActivity;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.my.SettingActivity;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.dallavan.hospital.jinshan.util.ExitUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipFile;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell: update check at start, push opened from the notification, runtime permissions, back and exit. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * The exact set and order MainTabActivity is expected to request at start under code 1;
     * assertArrayEquals compares them in this order.
     */
    private static final String[] STARTUP_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Shared by all tests in the class and bumped by mobile(), so each sign-in uses a new number.
     */
    private static int serial;

    /** FileProvider keeps the roots it read in a static cache; each test gets new storage folders, so a cached root refuses them. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no sCache field, which
        // would fail every test in the class.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aNewerVersionOffersTheUpdateMarksSettingsAndDownloadsTheApkIntoTheInstaller() throws Exception {
        // The expectations below read the served record, so they follow whatever the fake server
        // holds.
        JSONObject served = SERVER.state.data.getJSONObject("appVersions").getJSONObject("android_pub");
        TPreferences.getInstance().setStringData("first", "1");
        LoadingActivity splash = launch(LoadingActivity.class);
        // The splash is given 2000 ms before the main screen is expected to have been started.
        pass(2000);
        MainTabActivity main = follow(splash, MainTabActivity.class);

        Dialog offer = updateDialog();
        String shown = texts(offer.getWindow().getDecorView());
        // The offer is expected to show current version 1.5.0 and the served description, in this
        // order.
        assertTrue(shown, shown.contains("当前版本:1.5.0\n发现新版本:\n" + served.getString("des") + "\n是否更新?"));
        assertTrue(shown, shown.contains("暂不更新"));
        assertFalse(shadowOf(offer).isCancelable());
        // "newUp" is expected to be set to "1" as soon as a newer version is found, before the
        // user answers.
        assertEquals("1", TPreferences.getInstance().getStringData("newUp"));

        clickText(offer.getWindow().getDecorView(), "更新");
        assertFalse(offer.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog(); // shown before the download starts
        assertTrue(progress != offer && progress.isShowing());
        Intent[] installer = new Intent[1];
        // Drains every started intent and keeps the last ACTION_VIEW one; a one-slot array is used
        // because the lambda can only capture effectively final locals.
        waitFor(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) installer[0] = i;
            }
            return installer[0] != null;
        });
        waitFor(() -> texts(progress.getWindow().getDecorView()).contains("下载完成，开始安装"));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The installer gets a content URI under the app's provider authority, pointing at the
        // store folder.
        assertEquals("content://com.dallavan.hospital.jinshan.provider/store/mhealthp/m_new.apk",
                installer[0].getData().toString());
        // The downloaded file is opened as a zip, and its assets/version.txt must carry the served
        // versionCode.
        File apk = new File(app().getStoreDir(), "m_new.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            String version = new String(readAll(zip, "assets/version.txt"), StandardCharsets.UTF_8);
            assertTrue(version, version.contains("versionCode=" + served.getString("versionCode")));
        }

        clickText(main, "我的");
        clickText(main, "设置");
        SettingActivity settings = follow(main, SettingActivity.class);
        // The dot in Settings follows the "newUp" flag set at start.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.newUpDot).getVisibility());
    }

    @Test
    public void anUpdateTheServerForcesCannotBePutOffAndAnEqualVersionShowsNothing() {
        JSONObject versions = SERVER.state.data.getJSONObject("appVersions");
        JSONObject saved = versions.getJSONObject("android_pub");
        TPreferences.getInstance().setStringData("first", "1");
        try {
            JSONObject forced = saved.clone();
            // minVersionCode 10 is one above the versionCode 9 that the second half treats as
            // equal to the installed version, so the update becomes forced.
            forced.put("minVersionCode", 10);
            versions.put("android_pub", forced);
            launch(MainTabActivity.class);
            Dialog offer = updateDialog();
            String shown = texts(offer.getWindow().getDecorView());
            assertTrue(shown, shown.contains("更新"));
            // A forced offer has no button to put the update off.
            assertFalse(shown, shown.contains("暂不更新"));
            assertFalse(shadowOf(offer).isCancelable());

            JSONObject equal = saved.clone();
            equal.put("versionCode", 9);
            versions.put("android_pub", equal);
            // Dismissed so that any new offer would become the latest dialog and be caught by
            // assertSame.
            offer.dismiss();
            MainTabActivity main = launch(MainTabActivity.class);
            // "newUp" turns to "0" once the check answers with an equal version.
            waitFor(() -> "0".equals(TPreferences.getInstance().getStringData("newUp")));
            // Lets any remaining tasks deliver, so a late offer would have shown before the
            // assertSame below.
            settle();
            assertSame(offer, ShadowDialog.getLatestDialog());
            clickText(main, "我的");
            clickText(main, "设置");
            SettingActivity settings = follow(main, SettingActivity.class);
            assertEquals(View.GONE, settings.findViewById(R.id.newUpDot).getVisibility());
        } finally {
            // SERVER state outlives the test, so the original record is put back even when an
            // assertion fails.
            versions.put("android_pub", saved);
        }
    }

    @Test
    public void aPushOpenedFromTheNotificationShowsTheMessagesTabAndRebroadcastsItsText() {
        signIn(mobile(), "pass1234");
        TPreferences.getInstance().setStringData("first", "1");
        List<Intent> pushes = new ArrayList<>();
        // Collects every broadcast on the app's push action, to count rebroadcasts.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushes.add(intent);
            }
        }, new IntentFilter("com.dallavan.hospital.pub.message.push"));

        // The extras carry kinds 3 as JSON, plus the message text that is expected to be
        // rebroadcast.
        Intent opened = new Intent(app(), MainTabActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"kinds\":3}")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您的检验报告已出，请及时查看");
        MainTabActivity main = launch(opened);
        pass(100);
        // Page 1 of the pager is the messages tab; the title alphas show which tab is marked as
        // selected.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1.0f, main.findViewById(R.id.tab_msg_title_selected).getAlpha(), 0);
        assertEquals(0.0f, main.findViewById(R.id.tab_home_title_selected).getAlpha(), 0);
        assertEquals(1, pushes.size());
        // The broadcast carries a PushInfoVo whose description is the pushed message.
        assertEquals("您的检验报告已出，请及时查看", ((PushInfoVo) pushes.get(0).getSerializableExtra("pushInfo")).description);

        // a plain start (no push extras) stays on the home tab and broadcasts nothing
        MainTabActivity plain = launch(new Intent(app(), MainTabActivity.class)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "不是推送打开"));
        // With EXTRA_MESSAGE but no EXTRA_EXTRA, the screen stays on page 0 and the broadcast
        // count stays at 1.
        pass(100);
        assertEquals(0, ((ViewPager) plain.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1, pushes.size());
    }

    @Test
    public void theMainScreenAsksOnlyForWhatIsMissingAndARefusalTakesTheCodesPath() {
        signIn(mobile(), "pass1234");
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The start request uses code 1 and asks for every permission, since none is granted yet.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(STARTUP_PERMISSIONS, asked.requestedPermissions);
        // refusing them all at start: the screen carries on as it was
        int[] refused = new int[STARTUP_PERMISSIONS.length];
        // Every entry is marked denied, one per requested permission.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The latest dialog is noted so that any dialog raised by the refusal would show up in the
        // assertSame.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onRequestPermissionsResult(1, STARTUP_PERMISSIONS, refused);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());

        // the camera, refused when the avatar asks for it, shows the code's hint and takes no photo
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickText(main, "我的");
        click(main, R.id.iv_avatar);
        Dialog photo = ShadowDialog.getLatestDialog();
        clickText(photo.getWindow().getDecorView(), "拍照");
        asked = shadowOf(main).getLastRequestedPermission();
        // The avatar's camera request uses its own code, 56, and asks for the camera alone.
        assertEquals(56, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        main.onRequestPermissionsResult(56, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(texts(hint.getWindow().getDecorView()).contains("请在设置中开启相机权限"));
        // Drains every activity started for a result; none of them may be an image capture.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction()));
        }

        // with some granted, the next start asks only for the others; with all granted, for nothing
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // After granting phone state and camera, only the three still-missing permissions are
        // asked for, in their original order.
        MainTabActivity again = launch(MainTabActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(again).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(STARTUP_PERMISSIONS);
        MainTabActivity granted = launch(MainTabActivity.class);
        // With all granted, the screen makes no request at all.
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void backOnAnotherTabReturnsHomeAndOnlyASecondBackWithinTwoSecondsExits() throws Exception {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // exitTime is static, so it is reset to 0 to keep earlier presses, from this or other
        // tests, out of the count.
        Field exitTime = ExitUtil.class.getDeclaredField("exitTime");
        exitTime.setAccessible(true);
        exitTime.setLong(null, 0);

        clickText(main, "我的");
        // 我的 is page 2 of the pager.
        assertEquals(2, pager.getCurrentItem());
        // Back on a tab other than home moves to page 0, with no toast and no exit.
        back(main);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1.0f, main.findViewById(R.id.tab_home_title_selected).getAlpha(), 0);
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        back(main);
        // The first back on the home tab only warns.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the first press was more than two seconds ago: this one only warns again
        exitTime.setLong(null, System.currentTimeMillis() - 2100);
        // With the stored press 2100 ms old, past the two-second limit, this press warns again,
        // making two toasts in total.
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // Pressed right after the warning, so within two seconds, and the activity finishes.
        back(main);
        assertTrue(main.isFinishing());
    }

    private static String mobile() {
        // serial is incremented before formatting, so the first call gives 13988150001; past 9999
        // the number grows beyond eleven digits.
        return String.format("1398815%04d", ++serial);
    }

    private static void back(Activity activity) {
        // Asserts that the activity consumed the key, returning true from onKeyDown.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /** The update offer, once the start's check has the server's answer. */
    private static Dialog updateDialog() {
        // Polls until the latest dialog is showing and carries the new-version text.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("发现新版本");
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until no AsyncTask is running, then lets the main looper deliver their results. */
    private static void settle() {
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, so its active count and queue
        // can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool must be both idle and empty; a queued task would otherwise start after the
        // check.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        pass(100);
    }

    private static byte[] readAll(ZipFile zip, String entry) throws java.io.IOException {
        // ZipFile.getInputStream throws NullPointerException if the entry is missing, since
        // getEntry then returns null.
        try (java.io.InputStream in = zip.getInputStream(zip.getEntry(entry))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /** S: a push opened while the app runs shows its text on the running app's Messages tab. */
    @Test
    public void aPushOpenedWhileTheAppRunsShowsItsTextOnTheMessagesTab() {
        signIn(mobile(), "pass1234");
        TPreferences.getInstance().setStringData("first", "1");
        // The first instance stays running; the push is launched as a second intent afterwards.
        MainTabActivity running = launch(MainTabActivity.class);
        pass(100);
        launch(new Intent(app(), MainTabActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"kinds\":2}")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您的检验报告已出，请及时查看"));
        // The message is awaited on the first instance's pager, which shows that the running app
        // displays the push.
        waitFor(() -> texts(running.findViewById(R.id.view_pager)).contains("您的检验报告已出，请及时查看"));
    }
}
