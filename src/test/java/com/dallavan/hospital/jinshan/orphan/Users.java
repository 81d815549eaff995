package com.dallavan.hospital.jinshan.orphan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static org.junit.Assert.assertNotNull;

/**
 * Test support of the orphan jobs: signed-in users (mobile "13570" + seq) with a real-name profile, and taps on an
 * image button beside a word.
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

    /** Taps the image button in the row showing this word (the last one of the nearest row around the word that holds one: + after −). */
    public static void clickImageBeside(View root, String word) {
        View[] image = new View[1];
        for (View at = findText(root, word); image[0] == null && at != null; at = (View) at.getParent()) {
            visit(at, v -> {
                if (v instanceof ImageView && v.hasOnClickListeners()) image[0] = v;
            });
        }
        assertNotNull("no image button beside " + word, image[0]);
        tapShown(image[0]);
    }

    private static View findText(View root, String text) {
        View hit = find(root, text);
        assertNotNull("no view showing " + text, hit);
        return hit;
    }

    private static void visit(View v, java.util.function.Consumer<View> each) {
        if (v.getVisibility() != View.VISIBLE) return;
        each.accept(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visit(((ViewGroup) v).getChildAt(i), each);
        }
    }
}
