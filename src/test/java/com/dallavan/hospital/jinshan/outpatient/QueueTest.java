/*
 * Robolectric tests of 排队叫号 (the queue position screen). One test books today with a fix near the
 * hospital. It checks that the row shows the booking's number, doctor and address, then switches
 * hospital through ChooseHospActivity and expects an empty list. The other test opens the screen
 * with no number yet, then sends queue broadcasts and checks that only one dialog appears and that
 * its 查看 button reloads the list with the booking made in between.
 */
package com.dallavan.hospital.jinshan.outpatient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.ChooseHospActivity;
import com.dallavan.hospital.jinshan.activity.app.queue.QueueActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dallavan.hospital.jinshan.appoint.Taps.standing;
import static org.robolectric.Shadows.shadowOf;

/** See my queue position (排队叫号), choose another hospital, the queue push. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    /**
     * The location is a JVM-wide system property, so it is cleared after each test to keep it from
     * leaking into the next.
     */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void queueShowsTodaysNumberAndFollowsTheChosenHospital() {
        Outpat.user("吴磊");
        JSONObject booking = Outpat.bookToday("");
        // Set before the screen opens, so that the chooser can rank hospitals by distance.
        System.setProperty("baidu.location", Outpat.NEAR_HOSPITAL);
        MainTabActivity main = Outpat.home();
        clickText(main, "排队叫号");
        QueueActivity queue = follow(main, QueueActivity.class);
        ListView list = standing(queue, R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so the checks do not depend on the list
        // having laid it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(booking.getString("serialNumber"), ((TextView) row.findViewById(R.id.tv_mine)).getText().toString());
        assertTrue(texts(row).contains(booking.getString("doctorName")));
        assertTrue(texts(row).contains("就诊地址：" + booking.getString("departmentLocation")));

        // the title opens the chooser for queue hospitals, nearest first
        clickText(queue, "排队叫号");
        Intent choose = shadowOf(queue).getNextStartedActivity();
        // The test checks only that the queue chooser is started with type 3.
        assertEquals(3, choose.getIntExtra("type", 0));
        ChooseHospActivity chooser = launch(choose);
        ListView hosps = standing(chooser, R.id.listView);
        waitFor(() -> hosps.getAdapter().getCount() == 2);
        String nearest = texts(hosps.getAdapter().getView(0, null, hosps));
        // The first entry is the nearest hospital and shows its distance in metres.
        assertTrue(nearest, nearest.contains("金山区中心医院") && nearest.contains("距离：") && nearest.contains("m"));
        View other = hosps.getAdapter().getView(1, null, hosps);
        assertTrue(texts(other).contains("金山区中西医结合医院"));
        clickText(chooser, "金山区中西医结合医院");
        // Choosing a hospital finishes the chooser at once.
        assertTrue(chooser.isFinishing());

        // the other hospital has no number of this patient today
        waitFor(() -> find(queue.getWindow().getDecorView(), "金山区中西医结合医院") != null);
        // The list empties because the booking was made at the other hospital.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aQueuePushShowsOneDialogWhoseViewButtonReloads() {
        Outpat.user("郑芳");
        MainTabActivity main = Outpat.home();
        clickText(main, "排队叫号");
        QueueActivity queue = follow(main, QueueActivity.class);
        pass(100);
        // The listView id is missing while the empty view is shown, so findViewById returns null.
        assertNull(queue.findViewById(R.id.listView)); // no number today: the empty view stands in for the list

        // The booking is made after the screen has loaded, so only the reload triggered by 查看 can
        // show it.
        JSONObject booking = Outpat.bookToday("");
        Intent push = new Intent("com.dallavan.hospital.pub.push.queue").putExtra("msg", "请" + booking.getString("patientName") + "到诊室就诊");
        queue.sendBroadcast(push);
        pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请郑芳到诊室就诊"));
        // putExtra changes push and returns it. The same dialog instance must still be the latest,
        // so a second push opens no new dialog.
        queue.sendBroadcast(push.putExtra("msg", "second"));
        pass(100);
        assertTrue(dialog == ShadowDialog.getLatestDialog());

        clickText(dialog.getWindow().getDecorView(), "查看");
        // 查看 dismisses the dialog and reloads the queue, which now lists the booking.
        assertFalse(dialog.isShowing());
        waitFor(() -> queue.findViewById(R.id.listView) != null
                && ((ListView) queue.findViewById(R.id.listView)).getAdapter().getCount() == 1);
    }
}
