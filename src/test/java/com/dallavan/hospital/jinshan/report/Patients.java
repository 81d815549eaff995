package com.dallavan.hospital.jinshan.report;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.wheels;
import static org.junit.Assert.assertNotNull;

/**
 * Test support of the report jobs: a signed-in user with a real-name profile of its own (an id card the hospital does
 * not know) and the hospital patient 张伟 added as a family member, confirmed with the code sent to his reserved mobile.
 */
final class Patients {
    private Patients() {
    }

    /** Signs in a new user (mobile "1370" + seq) whose own id card is made from seq, with 张伟 as its member. */
    static LoginUser userWithZhangWei(int seq) {
        LoginUser user = Fixtures.realNameUser(String.format("1370%07d", seq), "测试用户", idcard(seq), 1, "40");
        Fixtures.addZhangWei();
        return user;
    }

    /** A valid id card number (checksum included) born 1986-04-xx, unique to seq. */
    static String idcard(int seq) {
        return Fixtures.idcard(String.format("310228198604%02d%03d", 1 + seq % 28, seq % 1000));
    }

    /** The list row (the direct child of the list) holding the view showing this text. */
    static View rowOf(View root, String text) {
        View v = withText(root, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Opens the date picker of the field, turns its wheels to the day and confirms. */
    static void pickDate(Activity screen, int field, LocalDate day) {
        click(screen, field); // the field shows the date it holds
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = wheels(picker);
        wheels.get(0).setValue(day.getYear());
        wheels.get(1).setValue(day.getMonthValue());
        wheels.get(2).setValue(day.getDayOfMonth());
        clickText(picker, "确定");
    }

    /** The (first) view under root showing exactly this text, clickable or not. */
    static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view showing " + text, found);
        return found;
    }
}
