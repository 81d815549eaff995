package com.dallavan.hospital.jinshan.orphan2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Test support of the orphan jobs: signed-in users (mobile "13570" + seq) with a real-name profile, and taps on what a
 * user sees where the word shows twice or the button is an image.
 */
public final class Users {
    private Users() {
    }

    /** Signs in a new user whose own id card is the one given. */
    public static LoginUser user(int seq, String name, String idcard) {
        return Fixtures.realNameUser(String.format("13570%06d", seq), name, idcard, 1, null);
    }

    /** A valid id card number (checksum included) born 1982-09-xx, unique to seq. */
    public static String idcard(int seq) {
        return Fixtures.idcard(String.format("310228198209%02d%03d", 1 + seq % 28, 500 + seq % 500));
    }

    /** As user(seq) with an id card of its own, with the hospital patient 张伟 added as a family member. */
    public static FamilyVo userWithZhangWei(int seq) {
        user(seq, "测试用户", idcard(seq));
        Fixtures.addZhangWei();
        FamilyVo zhang = new FamilyVo();
        zhang.name = "张伟";
        zhang.idcard = Fixtures.ZHANG_WEI;
        return zhang;
    }

    /** Taps the lowest of the views showing this text (a screen's button below a title of the same word). */
    public static void clickLast(View root, String text) {
        View[] last = new View[1];
        visit(root, v -> {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) last[0] = v;
        });
        assertNotNull("no view showing " + text, last[0]);
        clickText((View) last[0].getParent(), text);
    }

    /** Taps the tab showing this word (a tab takes the tap itself, with no click listener). */
    public static void clickTab(View root, String word) {
        View tab = findText(root, word);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        assertTrue("no size on screen: " + tab, tab.getWidth() > 0 && tab.getHeight() > 0);
        assertTrue(tab.performClick());
    }

    /** Taps the image button in the row showing this word (the last one of the nearest row around the word that holds one: + after −). */
    public static void clickImageBeside(View root, String word) {
        View[] image = new View[1];
        for (View at = findText(root, word); image[0] == null && at != null; at = (View) at.getParent()) {
            visit(at, v -> {
                if (v instanceof ImageView && v.hasOnClickListeners()) image[0] = v;
            });
        }
        assertNotNull("no image button beside " + word, image[0]);
        assertTrue("no size on screen: " + image[0], image[0].getWidth() > 0 && image[0].getHeight() > 0);
        assertTrue(image[0].performClick());
    }

    private static View findText(View root, String text) {
        View[] hit = new View[1];
        visit(root, v -> {
            if (hit[0] == null && v instanceof TextView && text.contentEquals(((TextView) v).getText())) hit[0] = v;
        });
        assertNotNull("no view showing " + text, hit[0]);
        return hit[0];
    }

    private static void visit(View v, java.util.function.Consumer<View> each) {
        if (v.getVisibility() != View.VISIBLE) return;
        each.accept(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visit(((ViewGroup) v).getChildAt(i), each);
        }
    }
}
