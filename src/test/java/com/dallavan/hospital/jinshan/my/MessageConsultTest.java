/*
 * Drives the messages tab and the doctor-consultation screens under Robolectric and checks their
 * effects on the fake server's messages, advisories, advisoryPosts, advisoryEvaluations and
 * advisoryFollows tables. Each test logs in its own numbered user, reaches a screen from the main
 * tabs or the "me" tab, and acts through clicks, typing, touch events and activity results. It
 * waits with waitFor for background loads before asserting. The hardware is played by the test: it
 * writes the files a camera or gallery would leave and feeds preview frames to the shadow camera.
 * Private state the app exposes nowhere else is read by reflection.
 */
package com.dallavan.hospital.jinshan.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConAddActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConEvaluateActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConListActivity;
import com.dallavan.hospital.jinshan.activity.app.report.MipcaActivityCapture;
import com.dallavan.hospital.jinshan.activity.msg.MsgDetailActivity;
import com.dallavan.hospital.jinshan.activity.my.ConsultDoctorListActivity;
import com.dallavan.hospital.jinshan.activity.my.DoctorDetailActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.fragment.index.MsgFragment;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.record.ImageModel;
import com.dallavan.hospital.jinshan.util.barcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import server.MessageApi;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickLastText;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and consulting a doctor (asking, replies, close, delete, evaluation, scanning a doctor's code). */
@RunWith(RobolectricTestRunner.class)
public class MessageConsultTest {
    /** The question of the sample consultation every account has, answered by 张海涛 (data.advisorySeeds). */
    private static final String SEED_QUESTION = "最近咳嗽、咳痰一周，晚上咳得厉害，需要去医院拍片吗？";

    /**
     * FileProvider keeps the roots it read in a static cache; each test gets new storage folders, so the cache a test
     * leaves would refuse the next test's files. Cleared before and after each test of this class.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is read by reflection with a null receiver and
        // cleared in place; if the support library lacks the field, getDeclaredField throws and
        // the test fails in setup.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Login ids are numeric strings, while the fake server's rows hold uid as a number.
     */
    private static long uid(LoginUser u) {
        return Long.parseLong(u.id);
    }

    /**
     * Unread messages (status 0) of this user. A negative kinds value matches every kind, as the
     * -1 check after the tab badge is dragged relies on.
     */
    private static List<JSONObject> unread(LoginUser u, int kinds) {
        return SERVER.state.select("messages", m -> m.getLongValue("uid") == uid(u) && m.getIntValue("status") == 0
                && (kinds < 0 || m.getIntValue("kinds") == kinds));
    }

    /**
     * All consultations of this user, deleted or closed ones included; the tests read flags on
     * them instead of expecting rows to vanish.
     */
    private static List<JSONObject> advisories(LoginUser u) {
        return SERVER.state.select("advisories", a -> a.getLongValue("uid") == uid(u));
    }

    /** The row of the list showing this text, scrolling the list until it is on screen. */
    private static View row(ListView list, String text) {
        // Each pass looks for the text among the views the list has built. If the text is missing,
        // the loop scrolls to position i and lets the list rebind, then tries again.
        for (int i = 0; ; i++) {
            View hit = find(list, text);
            if (hit != null) {
                while (hit.getParent() != list) hit = (View) hit.getParent();
                return hit;
            }
            // Fails once i reaches the item count without a hit, and lists every text the list
            // shows.
            assertTrue("no " + text + " in\n" + texts(list), i < list.getCount());
            list.setSelection(i);
            pass(100);
        }
    }

    /**
     * The row's badge text; callers compare it as a string such as "11" or "0".
     */
    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.count_view)).getText().toString();
    }

    /** Presses the badge, drags it far away and lets go, as a finger does. */
    private static void dragAway(View badge) {
        // All three events share the down time t. The move and release land at (400, 600), far
        // from the press at (5, 5), so the badge is let go away from where it was pressed.
        long t = SystemClock.uptimeMillis();
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 600, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 600, 0));
    }

    /** Taps, by its text, the list row showing this text (the row's own listener or the list's item click). */
    private static void tapRow(Activity a, String text) {
        // Expects the activity's list to have the id listView. The click goes to the matching text
        // inside the found row.
        clickText(row((ListView) a.findViewById(R.id.listView), text), text);
    }

    private static ConsultDoctorListActivity consultEntry() {
        // Waits for a known doctor's name, so callers start with the doctor list loaded.
        ConsultDoctorListActivity doctors = Screens.fromMe("咨询互动", ConsultDoctorListActivity.class);
        waitFor(() -> screen(doctors).contains("王建国"));
        return doctors;
    }

    @Test
    public void messageKindsShowUnreadCountsAndReadingOrDraggingBadgesMarksThemRead() {
        LoginUser u = Screens.user(22);
        // Eleven kind-2 messages numbered 1 to 11. At ten a page, number 1 falls on the second
        // page of the detail screen.
        for (int i = 1; i <= 11; i++) MessageApi.send(SERVER.state, uid(u), 2, "您预约的第" + i + "号已确认");
        MainTabActivity main = mainTabs();
        // clickLastText picks the last view with that text, since the page title above also reads
        // "消息".
        clickLastText(main.getWindow().getDecorView(), "消息"); // the tab, below the title of the messages page
        View tab = fragment(main, MsgFragment.class).getView();
        // while loading, the list's frame is swapped for the loading view
        waitFor(() -> tab.findViewById(R.id.listView) != null && ((ListView) tab.findViewById(R.id.listView)).getCount() >= 5);
        ListView list = (ListView) tab.findViewById(R.id.listView);
        // The other two kinds' counts (2 and 1) come from what every account already holds; later
        // checks show them as kinds 10 and 1.
        assertEquals("11", count(row(list, "业务消息")));
        assertEquals("2", count(row(list, "公告")));
        assertEquals("1", count(row(list, "系统消息")));
        assertTrue(texts(row(list, "业务消息")).contains("您预约的第11号已确认"));

        // a kind's messages, newest first, ten a page; reading them marks the kind read
        clickText(row(list, "业务消息"), "业务消息");
        MsgDetailActivity detail = follow(main, MsgDetailActivity.class);
        waitFor(() -> screen(detail).contains("您预约的第11号已确认"));
        // The oldest message is on page two, so it is absent until the list is scrolled.
        assertFalse(screen(detail).contains("您预约的第1号已确认"));
        RecyclerView pages = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // scrolling to the end loads the next page
        waitFor(() -> {
            // Each retry scrolls to the current last item, which triggers the next page; waitFor
            // repeats this until page two's oldest message is shown.
            pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
            return screen(detail).contains("您预约的第1号已确认");
        });
        assertTrue(unread(u, 2).isEmpty());
        // The tab's list stays alive behind the detail screen and drops this kind's badge to 0
        // once the kind is read.
        waitFor(() -> "0".equals(count(row(list, "业务消息"))));

        // dragging a kind's badge away marks that kind read, the others stay unread
        dragAway(row(list, "公告").findViewById(R.id.count_view));
        // Dragging the "公告" badge clears kind 10 only, while kind 1 keeps its single unread
        // message.
        waitFor(() -> unread(u, 10).isEmpty());
        assertEquals(1, unread(u, 1).size());
        waitFor(() -> "0".equals(count(row(list, "公告"))));

        // a new message after a booking shows the tab badge; dragging it away marks everything read
        MessageApi.send(SERVER.state, uid(u), 2, "您已成功预约明天上午的号源");
        // The broadcast the app listens for after a booking, with a source extra of 1; it makes
        // the main screen refresh its badges.
        Intent booked = new Intent("com.dallavan.hospital.pub.appoint.confirm");
        booked.putExtra("source", 1);
        main.sendBroadcast(booked);
        View tabBadge = main.findViewById(R.id.tab_msg).findViewById(R.id.count_view);
        waitFor(() -> tabBadge.getVisibility() == View.VISIBLE && "1".equals(count(row(list, "业务消息"))));
        dragAway(tabBadge);
        // unread(u, -1) spans every kind, so dragging the tab badge must clear them all.
        waitFor(() -> unread(u, -1).isEmpty());
        waitFor(() -> "0".equals(count(row(list, "系统消息"))) && "0".equals(count(row(list, "业务消息"))));
        assertEquals(View.GONE, tabBadge.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainTabActivity main, Class<T> type) {
        // Returns the first attached fragment of the type. If there is none, the AssertionError
        // names the missing type instead of failing later on a null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Real picture bytes of a small photo in the given format ("png", "jpg"). */
    private static byte[] photo(String format) throws Exception {
        // Each pixel's colour is computed from its coordinates, so the encoded picture is not one
        // flat colour. ImageIO then encodes it in the requested format.
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, (x * 3) << 16 | (y * 2) << 8 | 0x40);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    @Test
    public void aQuestionWithPhotosGoesToTheChosenDoctorAndCanBeWithdrawnWhileUnanswered() throws Exception {
        LoginUser u = Screens.user(23);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConsultDoctorListActivity doctors = consultEntry();
        tapRow(doctors, "王建国");
        ConAddActivity ask = follow(doctors, ConAddActivity.class);

        // an empty question is refused before anything is sent
        clickText(ask, "提交");
        assertEquals("咨询内容不能为空，请输入", ShadowToast.getTextOfLatestToast());

        type(ask, R.id.contentEdit, "血压最近早上160/100，下午140/90，需要调整降压药吗？");
        // The image container's first child holds the first picture slot as its own first child.
        // The slot's tag later carries the ImageModel with its file paths.
        View slot = ((ViewGroup) ((ViewGroup) ask.findViewById(R.id.imageContainer)).getChildAt(0)).getChildAt(0);
        tapShown(slot);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // Skips any started intents that name a component (the app's own screens) until one
        // without a component: the camera request. If none is found, camera is null and the action
        // check fails.
        Intent camera = shadowOf(ask).getNextStartedActivity(); // the camera app: an Intent of no screen of ours
        while (camera != null && camera.getComponent() != null) camera = shadowOf(ask).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageModel picture = (ImageModel) slot.getTag();
        // storePath is where the app expects the camera to write, so the picture file is placed
        // there before the result arrives.
        Files.write(new File(picture.storePath).toPath(), photo("png")); // what the camera app leaves
        // A RESULT_OK with no data makes the screen read that file and count it; "1/4" means one
        // of four slots is filled.
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "1/4".equals(text(ask, R.id.picCountText)));
        // Robolectric's default (legacy) graphics writes a text stand-in for Bitmap.compress; on a device the app's
        // upload file holds the compressed JPEG, so the test puts real JPEG bytes there
        byte[] jpeg = photo("jpg");
        // jpeg is kept so the server's stored copy of the first picture can be compared byte for
        // byte below.
        Files.write(new File(picture.uploadPath).toPath(), jpeg);

        // the next slot takes a picture from the gallery
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View slot2 = ((ViewGroup) ((ViewGroup) ask.findViewById(R.id.imageContainer)).getChildAt(1)).getChildAt(0);
        tapShown(slot2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent gallery = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        byte[] png = photo("png");
        File chosen = new File(app().getCacheDir(), "chosen.png");
        Files.write(chosen.toPath(), png);
        // The gallery result carries a file Uri to the chosen picture, written into the cache
        // folder just above.
        shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(chosen)));
        waitFor(() -> "2/4".equals(text(ask, R.id.picCountText)));
        // real picture bytes in its upload file too, as above (other bytes than the first picture's)
        Files.write(new File(((ImageModel) slot2.getTag()).uploadPath).toPath(), png);

        clickText(ask, "提交");
        ConListActivity mine = follow(ask, ConListActivity.class);
        // Submitting goes straight to the user's consultation list, with the save toast already
        // shown.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject asked = SERVER.state.first("advisories", a -> a.getLongValue("uid") == uid(u) && a.getString("question").startsWith("血压"));
        // The question is filed against the code of the doctor whose row was tapped.
        assertEquals("D1001", asked.getString("doctorCode"));
        JSONObject post = SERVER.state.first("advisoryPosts", p -> p.getLongValue("aid") == asked.getLongValue("id"));
        JSONArray pictures = post.getJSONArray("pictures");
        assertEquals(2, pictures.size());
        // Both stored files must equal the bytes the test put in the upload files, in slot order,
        // so the upload sends each uploadPath's contents.
        assertTrue(java.util.Arrays.equals(jpeg, SERVER.state.file(pictures.getJSONObject(0).getString("path"))));
        assertTrue(java.util.Arrays.equals(png, SERVER.state.file(pictures.getJSONObject(1).getString("path"))));
        assertFalse(new File(picture.storePath).exists() || new File(picture.uploadPath).exists()); // cleared after sending

        waitFor(() -> screen(mine).contains("血压最近早上160/100"));
        assertTrue(screen(mine).contains("待回复"));
        tapRow(mine, "血压最近早上160/100，下午140/90，需要调整降压药吗？");
        ConDetailActivity detail = follow(mine, ConDetailActivity.class);
        waitFor(() -> screen(detail).contains("医生正在认真回复中，请耐心等待"));
        // image1 shows the question's attached picture on the detail screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image1).getVisibility());

        // unanswered: the question's own button withdraws it
        clickText(detail, "删除");
        // The dialog's confirm button shares the text "删除", so it is searched for inside the
        // dialog's window only.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The consultation is flagged deleted, not removed from the table.
        assertTrue(asked.getBooleanValue("deleted"));
    }

    /**
     * Opens the seeded consultation through the doctor list's "咨询记录" entry. It first checks that
     * the list shows the expected state text ("已回复" or "已关闭"), and returns once the doctor's reply
     * is on the detail screen.
     */
    private static ConDetailActivity seededDetail(String state) {
        ConsultDoctorListActivity doctors = consultEntry();
        clickText(doctors, "咨询记录");
        ConListActivity mine = follow(doctors, ConListActivity.class);
        waitFor(() -> screen(mine).contains(SEED_QUESTION));
        assertTrue(screen(mine).contains(state));
        tapRow(mine, SEED_QUESTION);
        ConDetailActivity detail = follow(mine, ConDetailActivity.class);
        waitFor(() -> screen(detail).contains("建议到呼吸内科门诊就诊"));
        return detail;
    }

    @Test
    public void anAnsweredConsultationTakesAReplyThenIsClosedAndDeleted() {
        LoginUser u = Screens.user(24);
        ConDetailActivity detail = seededDetail("已回复");
        JSONObject seeded = advisories(u).get(0);
        // Posts are counted before replying, so the later check expects exactly one more.
        int posts = SERVER.state.select("advisoryPosts", p -> p.getLongValue("aid") == seeded.getLongValue("id")).size();
        assertTrue(detail.findViewById(R.id.rl_bottom_bar).isShown());

        clickText(detail, "发送");
        assertEquals("咨询内容不能为空，请输入", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_activity_con_detail_reply, "拍片结果正常，还需要吃药吗？");
        clickText(detail, "发送");
        // After a reply is sent, the reply bar gives way to the close button. Waiting for that
        // button marks the send as finished.
        waitFor(() -> detail.findViewById(R.id.btn_bottom_bar_close).isShown());
        // row fails the test unless the new reply appears in the thread list, scrolling it into
        // view if needed.
        row((ListView) detail.findViewById(R.id.listView), "拍片结果正常，还需要吃药吗？");
        assertEquals(posts + 1, SERVER.state.select("advisoryPosts", p -> p.getLongValue("aid") == seeded.getLongValue("id")).size());
        assertFalse(detail.findViewById(R.id.rl_bottom_bar).isShown());

        clickText(detail, "关闭咨询");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        waitFor(detail::isFinishing);
        // Closing sets a closed flag on the record and leaves the screen.
        assertTrue(seeded.getBooleanValue("closed"));

        // closed after a reply: the bottom bar's delete button removes it
        ConDetailActivity closed = seededDetail("已关闭");
        assertTrue(closed.findViewById(R.id.btn_bottom_bar_delete).isShown());
        clickText(closed, "删除咨询");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitFor(closed::isFinishing);
        assertTrue(seeded.getBooleanValue("deleted"));
    }

    @Test
    public void anAnsweredConsultationIsEvaluatedOnceAllThreeRatingsAndAWordAreGiven() {
        LoginUser u = Screens.user(25);
        ConDetailActivity detail = seededDetail("已回复");
        clickText(detail, "评价");
        ConEvaluateActivity rate = follow(detail, ConEvaluateActivity.class);
        // The evaluation screen shows the consultation's mode as text consultation.
        assertEquals("文字咨询", text(rate, R.id.modeText));

        clickText(rate, "提交");
        // The ratings are checked before the text, attitude first: with no stars set, the attitude
        // message shows.
        assertEquals("尚未评价医生咨询态度", ShadowToast.getTextOfLatestToast());
        // Each star button stands for its number, so these clicks store attitude 5, efficiency 4
        // and quality 5.
        click(rate, R.id.attitudeStar5);
        click(rate, R.id.efficiencyStar4);
        click(rate, R.id.qualityStar5);
        clickText(rate, "提交");
        // With all three ratings but no text, the description message shows, and nothing reaches
        // the server.
        assertEquals("尚未对医生咨询评价描述", ShadowToast.getTextOfLatestToast());
        assertTrue(SERVER.state.select("advisoryEvaluations", e -> e.getLongValue("uid") == uid(u)).isEmpty());

        type(rate, R.id.contentEdit, "回复及时，建议很具体");
        clickText(rate, "提交");
        waitFor(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JSONObject e = SERVER.state.first("advisoryEvaluations", x -> x.getLongValue("uid") == uid(u));
        assertEquals(5, e.getIntValue("attitude"));
        assertEquals(4, e.getIntValue("efficiency"));
        assertEquals(5, e.getIntValue("quality"));
        assertEquals("回复及时，建议很具体", e.getString("content"));
        // A successful evaluation also marks the consultation itself as evaluated.
        assertTrue(advisories(u).get(0).getBooleanValue("evaluated"));
    }

    @Test
    public void aFullFirstPageOfConsultationsStaysWhenTheNextPageIsEmpty() {
        LoginUser u = Screens.user(26);
        // the sample consultation and 19 more: exactly one full page of 20
        for (int i = 1; i <= 19; i++) {
            // Posts through the app's own ApiClient straight to the add endpoint, with no picture
            // files. The 19 posts plus the seeded consultation give exactly 20.
            ResultModel<NullModel> r = new ResultModel<>();
            ApiClient.getInstance().postFilesForStatus(r, "upload/doctoradvisory/addAdvisory", new String[0], "pictures",
                    new BsoftNameValuePair("uid", u.id), new BsoftNameValuePair("advisory", "第" + i + "次复诊前的问题"),
                    new BsoftNameValuePair("orgcode", "13"), new BsoftNameValuePair("teamcode", ""),
                    new BsoftNameValuePair("doctorid", "1004"));
            // A statue of 1 marks success; on failure the server's message is shown as the
            // assertion text.
            assertEquals(r.message, 1, r.statue);
        }
        assertEquals(20, advisories(u).size());
        ConsultDoctorListActivity doctors = consultEntry();
        clickText(doctors, "咨询记录");
        ConListActivity mine = follow(doctors, ConListActivity.class);
        // the loading view stands in for the list until the first page has come
        waitFor(() -> mine.findViewById(R.id.listView) != null);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // Waits until the adapter holds exactly one full page.
        waitFor(() -> rows(list) == 20);
        // scrolling to the end asks for page 2, which is empty: the rows shown stay
        list.setSelection(list.getCount() - 1);
        // loadedMore reads the activity's private load task, because the screen shows nothing when
        // an empty page arrives.
        waitFor(() -> loadedMore(mine));
        assertEquals(20, rows(list));
        // Either end of the first page is accepted, since this test does not fix the list's order.
        assertTrue(screen(mine).contains("第1次复诊前的问题") || screen(mine).contains(SEED_QUESTION));
    }

    private static int rows(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // The list may wrap its adapter to add a header or footer, so the wrapped adapter is
        // counted instead. A missing adapter counts as 0.
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    /** True once the list's last load was a later page and has ended. */
    private static boolean loadedMore(ConListActivity list) {
        try {
            // Reads the private loadTask field, then that task's own loadMore flag. The result is
            // true only when the last load asked for a later page and its status is FINISHED.
            Field f = ConListActivity.class.getDeclaredField("loadTask");
            f.setAccessible(true);
            android.os.AsyncTask<?, ?, ?> task = (android.os.AsyncTask<?, ?, ?>) f.get(list);
            Field more = task.getClass().getDeclaredField("loadMore");
            more.setAccessible(true);
            return more.getBoolean(task) && task.getStatus() == android.os.AsyncTask.Status.FINISHED;
        } catch (ReflectiveOperationException e) {
            // A missing field becomes an AssertionError, so the waitFor around this call stops
            // instead of retrying.
            throw new AssertionError(e);
        }
    }

    /** A camera preview frame (NV21, landscape) showing the QR code of the text in its middle. */
    private static byte[] frameWithQr(String text, int width, int height) throws Exception {
        // The code is half the shorter edge wide; for a 640×480 preview, side is 240 and the code
        // starts at (200, 120).
        int side = Math.min(width, height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 puts a full-size luma plane first, then a half-size chroma plane, giving
        // width*height*3/2 bytes. Only the luma plane is drawn on.
        byte[] frame = new byte[width * height * 3 / 2];
        // Light background bytes, with the code's dark modules set to 0x10 in the luma plane.
        java.util.Arrays.fill(frame, (byte) 0xE0);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0x10;
        return frame;
    }

    @Test
    public void scanningADoctorsCodeOpensTheDoctorWhoCanBeFollowedForConsulting() throws Exception {
        LoginUser u = Screens.user(27);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ConsultDoctorListActivity doctors = consultEntry();
        int offered = ((ListView) doctors.findViewById(R.id.listView)).getCount();
        click(doctors, R.id.btn_scan);
        MipcaActivityCapture scan = follow(doctors, MipcaActivityCapture.class);
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric does not create the surface on its own, so each registered callback's
        // surfaceCreated is called, which makes the capture screen open the camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        // The opened camera is kept in a private field of the CameraManager instance, read here by
        // reflection.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        assertNotNull("camera not opened", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a frame without a code is passed over; the next frame is asked for
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        byte[] frame = frameWithQr("D1005", size.width, size.height);
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each retry feeds the code frame again and drains started intents, skipping those
            // without a component, until one naming a screen appears.
            shadowOf(camera).invokePreviewCallback(frame);
            next[0] = shadowOf(scan).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) next[0] = shadowOf(scan).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(DoctorDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The decoded text reaches the doctor screen as the qrcode extra.
        assertEquals("D1005", next[0].getStringExtra("qrcode"));
        assertTrue(scan.isFinishing());

        // The scan screen has finished, so the doctor screen is started from the captured intent.
        DoctorDetailActivity doctor = launch(next[0]);
        waitFor(() -> screen(doctor).contains("刘强"));
        assertTrue(screen(doctor).contains("金山区中心医院"));
        clickText(doctor, "关注");
        // Following returns to the doctor list, which gains the followed doctor as one more row.
        ConsultDoctorListActivity again = follow(doctor, ConsultDoctorListActivity.class);
        assertNotNull(SERVER.state.first("advisoryFollows", x -> x.getLongValue("uid") == uid(u) && "D1005".equals(x.getString("doctorCode"))));
        waitFor(() -> screen(again).contains("刘强"));
        assertEquals(offered + 1, ((ListView) again.findViewById(R.id.listView)).getCount());
        tapRow(again, "刘强");
        // Tapping the newly followed doctor opens the question form for that doctor.
        ConAddActivity ask = follow(again, ConAddActivity.class);
        assertNotNull(ask);
    }
}
