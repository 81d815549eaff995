/*
 * Drives the family-member and medical-card screens under Robolectric as a user would, and checks
 * each step against the fake server's "family" and "cards" tables in SERVER.state. Each test logs
 * in its own numbered user with Screens.user and opens a screen from the "me" tab. It then walks
 * the screen through add, edit and delete, waiting with waitFor for the app's background loads
 * before asserting. follow takes the activity the previous screen started, so every step depends
 * on the click just before it. The third test covers refusals: a card number with a dash, deleting
 * a member who still has a card, a malformed id card, and the user's own id card.
 */
package com.dallavan.hospital.jinshan.my;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.my.card.CardActivity;
import com.dallavan.hospital.jinshan.activity.my.card.CardAddActivity;
import com.dallavan.hospital.jinshan.activity.my.card.CardEditActivity;
import com.dallavan.hospital.jinshan.activity.my.card.CardHospActivity;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyActivity;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyAddActivity;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyEditActivity;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.dialogText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.Fixtures.ZHANG_WEI;
import static com.dallavan.hospital.jinshan.Fixtures.ZHANG_WEI_MOBILE;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickHint;
import static com.dallavan.hospital.jinshan.my.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members and medical cards, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCardTest {

    /**
     * Family rows for this user, matched by comparing each row's numeric uid with the login id
     * parsed as a long; Long.parseLong throws if the id is not numeric.
     */
    private static List<JSONObject> members(LoginUser u) {
        return SERVER.state.select("family", m -> m.getLongValue("uid") == Long.parseLong(u.id));
    }


    /** Swipes the member's row open, as a finger does, so that its 删除 shows. */
    static void swipeOpen(FamilyActivity family, String name) {
        // Finds the view showing the name, then climbs its parents to the SwipeLayout wrapping the
        // row, so the row opens the same way a swipe would open it.
        View v = com.dallavan.hospital.jinshan.AppTestSupport.find(family.getWindow().getDecorView(), name);
        while (!(v instanceof com.daimajia.swipe.SwipeLayout)) v = (View) v.getParent();
        ((com.daimajia.swipe.SwipeLayout) v).open(false);
        // open(false) skips the animation; the short pass lets the layout settle so the revealed
        // delete button can be found by its text.
        com.dallavan.hospital.jinshan.AppTestSupport.pass(100);
    }

    /** The user moves on from a field (its focus-change listener hears it lose focus). */
    static void leave(View field) {
        // Calls the listener directly instead of moving focus, so the form's lose-focus handling
        // (birthday fill, id check) runs at once; a field without a listener throws a
        // NullPointerException here.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @Test
    public void familyMemberIsAddedWithTheHospitalsSmsCheckThenEditedAndDeleted() {
        LoginUser u = Screens.user(1);
        FamilyActivity family = Screens.fromMe("我的家庭", FamilyActivity.class);
        // A fresh user starts at 0 added and 6 left, so the later "1 added, 5 left" shows the
        // limit moving by one per member.
        waitFor(() -> screen(family).contains("已添加0人，还能添加6人"));

        click(family, R.id.iv_right);
        FamilyAddActivity add = follow(family, FamilyAddActivity.class);
        type(add, R.id.edit_name, "张伟");
        // clickHint opens the chooser behind the empty field's hint, and pick selects an entry in
        // the dialog that opens.
        clickHint(add, "请选择关系");
        pick("父亲");
        clickHint(add, "请选择性别");
        pick("男");
        type(add, R.id.edit_idNumber, ZHANG_WEI);
        leave(add.findViewById(R.id.edit_idNumber));
        // The birthday is derived from the id number when the field is left, so it is checked
        // right after leave, with no wait.
        assertEquals("1968-03-12", text(add, R.id.txt_birthday));
        // the hospital knows this id card: it asks for the code sent to the mobile it holds
        waitFor(() -> add.findViewById(R.id.row_verifyCode).isShown());
        type(add, R.id.edit_mobile, ZHANG_WEI_MOBILE);
        type(add, R.id.edit_reservedMobile, ZHANG_WEI_MOBILE);
        clickText(add, "获取验证码");
        waitFor(() -> "已成功发送短信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The code comes from the fake server's record of the last code it sent under "card:" plus
        // the id number, not from any message.
        type(add, R.id.edit_verifyCode, SERVER.state.lastCode("card:" + ZHANG_WEI));
        clickText(add, "保存");
        waitFor(add::isFinishing);
        assertEquals(1, members(u).size());
        // The relation is saved as a code: "父亲" here becomes "1", and "其他" later becomes "6".
        assertEquals("1", members(u).get(0).getString("relation"));

        waitFor(() -> screen(family).contains("张伟") && screen(family).contains("已添加1人，还能添加5人"));
        assertTrue(screen(family).contains("父亲"));
        // the reload ran as a pull-to-refresh: the screen takes the next change once its header is back up
        PtrFrameLayout pull = (PtrFrameLayout) family.findViewById(R.id.swipe_layout);
        waitFor(() -> !pull.isRefreshing() && !pull.isAutoRefresh());

        // Tapping the member's row opens the edit screen filled from the saved record, as the id
        // number check shows.
        clickText(family, "张伟");
        FamilyEditActivity edit = follow(family, FamilyEditActivity.class);
        assertEquals(ZHANG_WEI, text(edit, R.id.edit_idNumber));
        // Tapping the current relation text reopens the relation picker.
        clickText(edit, "父亲");
        pick("其他");
        clickText(edit, "保存");
        waitFor(edit::isFinishing);
        assertEquals("6", members(u).get(0).getString("relation"));
        waitFor(() -> screen(family).contains("其他"));

        // no cards bound: the member goes
        swipeOpen(family, "张伟");
        // The first "删除" is the swiped row's button. The second is searched for only inside the
        // latest dialog's window, so the confirm button is hit, not the row button again.
        clickText(family, "删除");
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // Both conditions are waited on together, so the server delete and the list reload have
        // both finished.
        waitFor(() -> members(u).isEmpty() && screen(family).contains("已添加0人"));
        assertFalse(screen(family).contains("张伟"));
    }

    /**
     * Card rows for this user, matched by uid the same way as members.
     */
    private static List<JSONObject> cards(LoginUser u) {
        return SERVER.state.select("cards", c -> c.getLongValue("uid") == Long.parseLong(u.id));
    }

    @Test
    public void medicalCardIsAddedAtAPickedHospitalThenEditedAndDeleted() {
        LoginUser u = Screens.user(2);
        CardActivity list = Screens.fromMe("卡管理", CardActivity.class);
        click(list, R.id.iv_right);
        CardAddActivity add = follow(list, CardAddActivity.class);
        clickHint(add, "请选择卡类型");
        pick("自费卡");
        type(add, R.id.et_card_num, "A20240317");
        clickText(add, "金山区中心医院");        // the hospital the account holds, until one is picked
        CardHospActivity hosp = follow(add, CardHospActivity.class);
        waitFor(() -> screen(hosp).contains("金山区中西医结合医院"));
        clickText(hosp, "金山区中西医结合医院");
        // Picking a hospital finishes the picker immediately, so this is asserted without waiting;
        // the add screen's label updates later.
        assertTrue(hosp.isFinishing());
        waitFor(() -> "金山区中西医结合医院".equals(text(add, R.id.tv_hospital)));
        clickText(add, "保存");
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast()); // the server's word for it
        assertEquals(1, cards(u).size());
        // The card type "自费卡" is stored as code "2", and the picked hospital's name is stored in
        // belongname.
        assertEquals("2", cards(u).get(0).getString("cardtype"));
        assertEquals("A20240317", cards(u).get(0).getString("cardnum"));
        assertEquals("金山区中西医结合医院", cards(u).get(0).getString("belongname"));
        // The list shows each card number prefixed with "NO.", and the clicks below use that text
        // to find the row.
        waitFor(() -> screen(list).contains("NO.A20240317"));
        assertTrue(screen(list).contains("自费卡"));

        clickText(list, "NO.A20240317");
        CardEditActivity edit = follow(list, CardEditActivity.class);
        type(edit, R.id.et_card_num, "A20240318");
        clickText(edit, "保存");
        waitFor(edit::isFinishing);
        assertEquals("A20240318", cards(u).get(0).getString("cardnum"));
        waitFor(() -> screen(list).contains("NO.A20240318"));

        clickText(list, "NO.A20240318");
        CardEditActivity again = follow(list, CardEditActivity.class);
        // The edit screen's own delete button, confirmed in its dialog, removes the card and
        // closes the screen.
        clickText(again, "删除");
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitFor(again::isFinishing);
        assertTrue(cards(u).isEmpty());
    }

    @Test
    public void wrongInputIsRefusedWithTheScreensOwnMessageAndAMemberWithCardsStays() {
        LoginUser u = Screens.user(3);
        // Seeds one family member before the screen opens, so the list has one row and the member
        // count below starts at 1.
        Fixtures.addZhangWei();
        FamilyActivity family = Screens.fromMe("我的家庭", FamilyActivity.class);
        waitFor(() -> screen(family).contains("张伟"));

        // a card for 张伟, from his row's card button; a number with a dash is refused first
        click(family, R.id.card_image);   // 卡管理 beside it
        CardActivity cardsOfZhang = follow(family, CardActivity.class);
        click(cardsOfZhang, R.id.iv_right);
        CardAddActivity add = follow(cardsOfZhang, CardAddActivity.class);
        // An add screen reached from a member's card list is already bound to that member and
        // shows the member's name.
        assertEquals("张伟", text(add, R.id.tv_name));
        clickHint(add, "请选择卡类型");
        pick("医保卡");
        type(add, R.id.et_card_num, "0100-7785");
        clickText(add, "保存");
        // The dashed number is refused on the screen itself: the toast shows right after the
        // click, and no card reaches the server.
        assertEquals("请填写正确的卡号", ShadowToast.getTextOfLatestToast());
        assertTrue(cards(u).isEmpty());
        type(add, R.id.et_card_num, "01007785");
        clickText(add, "保存");
        waitFor(add::isFinishing);
        // The card's fid is the member's id, which links the card to this member rather than to
        // the user.
        assertEquals(members(u).get(0).getString("id"), cards(u).get(0).getString("fid"));

        // while he has a card, deleting him is refused
        swipeOpen(family, "张伟");
        clickText(family, "删除");
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The server refuses the delete and the app shows the reason in a dialog; the member count
        // is unchanged.
        waitFor(() -> dialogText().contains("请先删除此家庭成员所绑定的就诊卡或医保卡"));
        assertEquals(1, members(u).size());

        // adding the user's own id card, or a bad one, is refused before anything is sent
        click(family, R.id.iv_right);
        FamilyAddActivity form = follow(family, FamilyAddActivity.class);
        type(form, R.id.edit_name, "周磊");
        clickHint(form, "请选择关系");
        pick("配偶");
        clickHint(form, "请选择性别");
        pick("男");
        type(form, R.id.edit_idNumber, "310228198809011234");
        leave(form.findViewById(R.id.edit_idNumber));
        // An id number that fails the screen's check is reported as soon as the field is left.
        assertEquals("身份证输入有误,请核对后重新输入", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_idNumber, u.idcard);
        leave(form.findViewById(R.id.edit_idNumber));
        type(form, R.id.edit_mobile, "13955000003");
        clickText(form, "保存");
        // The own-id check runs only on save; the unchanged member count shows nothing was added.
        assertEquals("填写的是当前登录者的身份证号，请重填", ShadowToast.getTextOfLatestToast());
        assertEquals(1, members(u).size());
    }
}
