package com.dallavan.hospital.jinshan.my;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.robolectric.shadows.ShadowDialog;

import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.AppTestSupport.wheels;
import static org.junit.Assert.assertTrue;

/** Test support of the "me" jobs: signed-in users with a real-name profile, pickers, texts on screen. */
final class Screens {
    private Screens() {
    }

    /** Signs in a new user (mobile "13955" + seq) with a real-name profile whose id card the hospital does not know. */
    static LoginUser user(int seq) {
        return Fixtures.realNameUser(String.format("13955%06d", seq), "周磊", idcard(seq), 1, null);
    }

    /** A valid id card number (checksum included) born 1988-09-xx, unique to seq. */
    static String idcard(int seq) {
        return Fixtures.idcard(String.format("310228198809%02d%03d", 1 + seq % 28, seq % 1000));
    }

    /** The main tabs as the app opens them, then the Me tab's row showing this word: the screen it opens. */
    static <T extends Activity> T fromMe(String row, Class<T> screen) {
        MainTabActivity main = mainTabs();
        clickText(main, "我的");
        clickText(main, row);
        return follow(main, screen);
    }

    /** In the option picker the screen shows last, turns the wheel to the label and confirms. */
    static void pick(String label) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        java.util.List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView());
        assertTrue("no wheel", !wheels.isEmpty());
        NumberPicker wheel = wheels.get(0);
        String[] labels = wheel.getDisplayedValues();
        int at = java.util.Arrays.asList(labels).indexOf(label);
        assertTrue(label + " not in " + java.util.Arrays.toString(labels), at >= 0);
        wheel.setValue(at);
        clickText(picker.getWindow().getDecorView(), "确定");
    }
}
