package com.dallavan.hospital.jinshan.inpatient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import android.widget.NumberPicker;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFindActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFunctionListActivity;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.robolectric.shadows.ShadowDialog;

import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.AppTestSupport.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Test support of the inpatient jobs: the inpatient 王建华 (in hospital, admission number ZY0032519, 呼吸内科), a
 * signed-in user with a real-name profile of its own and, where a job needs it, 王建华 as its family member.
 */
public final class Inpatient {
    static final String WANG = "310116195111020031";
    static final String WANG_MOBILE = "13601234567";
    static final String ZYH = "ZY0032519";

    private Inpatient() {
    }

    /** Signs in a new user (mobile "1391" + seq) with its own id card made from seq. */
    static LoginUser user(int seq) {
        return Fixtures.realNameUser(String.format("1391%07d", seq), "住院测试", idcard(seq), 2, "50");
    }

    /** As user(seq), with a hospital patient added as a family member, confirmed with the code sent to his reserved mobile. */
    static LoginUser userWith(int seq, String name, String idcard, String mobile, String birth) {
        LoginUser user = user(seq);
        Fixtures.addMember(name, idcard, mobile, "1", birth);
        return user;
    }

    /** A valid id card number (checksum included) born 1975-07-xx, unique to seq. */
    static String idcard(int seq) {
        return Fixtures.idcard(String.format("310228197507%02d%03d", 1 + seq % 28, seq % 1000));
    }

    /** Signs in user seq, then home tile 住院宣教 → finds 王建华 by his admission number → the function list. */
    static InHosFunctionListActivity functionList(int seq) {
        user(seq);
        return functionList(mainTabs());
    }

    /** From the main tabs: home tile 住院宣教 → finds 王建华 by his admission number → the function list. */
    public static InHosFunctionListActivity functionList(MainTabActivity main) {
        clickText(main, "住院宣教");
        InHosFindActivity find = open(main, InHosFindActivity.class);
        type(find, R.id.mEdtChronicNumber, ZYH);
        clickText(find, "查询");
        return follow(find, InHosFunctionListActivity.class);
    }

    /** Opens the screen of that class the activity started (the main tabs also ask for permissions). */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            }
            return next[0] != null;
        });
        return launch(next[0]);
    }

    /** The activity's fragment of that class, once its view is there. */
    static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The y values of the chart's line number n, e.g. "120 151 " ("" when the chart holds no data). */
    static String line(com.github.mikephil.charting.charts.LineChart chart, int n) {
        StringBuilder out = new StringBuilder();
        if (chart.getData() == null) return "";
        for (com.github.mikephil.charting.data.Entry e : chart.getData().getDataSets().get(n).getYVals()) {
            out.append((int) e.getVal()).append(' ');
        }
        return out.toString();
    }

    /** Opens a picker by tapping the row showing that word, turns its visible wheels to the given values and confirms with 确定. */
    static void pick(Activity a, String row, int... values) {
        com.dallavan.hospital.jinshan.AppTestSupport.pass(10); // lets ButterKnife take a new click
        Dialog before = ShadowDialog.getLatestDialog();
        clickText(a, row);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("no picker", picker != before && picker.isShowing());
        View root = picker.getWindow().getDecorView();
        java.util.List<NumberPicker> wheels = wheels(root);
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        clickText(root, "确定");
        assertTrue(!picker.isShowing());
    }
}
