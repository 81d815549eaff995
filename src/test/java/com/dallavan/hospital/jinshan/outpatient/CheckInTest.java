/*
 * Robolectric tests of 挂号签到 (same-day check-in) driven from the home tabs. Each test signs in a
 * fresh user through Outpat, books one or two numbers for today, sets or leaves unset the
 * "baidu.location" system property, then opens SignActivity and taps a row's image. The outcome is
 * read from whichever screen the tap starts (BudgetActivity or RegistrationFormActivity), from the
 * latest dialog or toast, and from the pay orders in SERVER.state.
 */
package com.dallavan.hospital.jinshan.outpatient;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.BudgetActivity;
import com.dallavan.hospital.jinshan.activity.app.sign.RegistrationFormActivity;
import com.dallavan.hospital.jinshan.activity.app.sign.SignActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickLastText;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.appoint.Taps.standing;
import static org.robolectric.Shadows.shadowOf;

/** Check in and take a number (挂号签到). */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * The location is a JVM-wide system property, so it is cleared after every test; otherwise a
     * later test that expects no fix would inherit a leftover position.
     */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void checkInNearTheHospitalBudgetsTheFeeAndOrdersItsPayment() {
        // The user must exist before bookToday, since the booking is made for the signed-in
        // account.
        Outpat.user("周明");
        JSONObject booking = Outpat.bookToday("");
        // Set before home() and before the sign screen opens, so that the check-in tap sees a fix
        // near the hospital.
        System.setProperty("baidu.location", Outpat.NEAR_HOSPITAL);
        MainTabActivity main = Outpat.home();
        clickText(main, "挂号签到");
        SignActivity sign = follow(main, SignActivity.class);
        ListView list = standing(sign, R.id.listView);
        // The list fills asynchronously; one child is expected because this user has exactly one
        // booking.
        waitFor(() -> list.getChildCount() == 1);
        android.view.View item = list.getChildAt(0);
        String row = texts(item);
        assertTrue(row, row.contains(booking.getString("departmentName")) && row.contains(booking.getString("doctorName")));

        tapShown(item.findViewById(R.id.iv_flag)); // 签到: the row's image
        BudgetActivity budget = follow(sign, BudgetActivity.class);
        // Both conditions are needed: the instruction text arrives with the budget response, and
        // the payment option only becomes visible after that.
        waitFor(() -> text(budget, R.id.act_confirm_tv_instruction).length() > 0
                && budget.findViewById(R.id.alipay_layout).getVisibility() == android.view.View.VISIBLE);
        assertTrue(text(budget, R.id.act_confirm_tv_instruction).contains(booking.getString("departmentName")));
        // The fee is shown with two decimals, so a regFee of 12.0 must appear as "12.00".
        assertEquals(String.format("%.2f", booking.getDoubleValue("regFee")), text(budget, R.id.fee_tv));

        // Clicks the last view in the whole window that shows 确认支付.
        clickLastText(budget.getWindow().getDecorView(), "确认支付");
        // The order is matched by its ref against the booking's hisOrderNumber, which proves the
        // payment was ordered for this booking.
        waitFor(() -> SERVER.state.first("payOrders", o -> booking.getString("hisOrderNumber").equals(o.getString("ref"))) != null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // paid is read from the record that bookToday fetched from SERVER.state, and it stays
        // false after the failed payment.
        assertFalse(booking.getBooleanValue("paid"));
    }

    @Test
    public void checkInIsRefusedWithoutAFixFarFromTheHospitalAndForInsuranceCards() {
        // The three refusals are checked in this order. The first relies on no location being set,
        // and the card is added only after the distance check.
        Outpat.user("钱伟");
        Outpat.bookToday("");
        MainTabActivity main = Outpat.home();
        // no location setting: the stand-in reports no fix
        assertEquals("请等待定位完成", tapCheckIn(main));
        assertTrue(ShadowToast.showedToast("请开启定位"));

        System.setProperty("baidu.location", Outpat.FAR_AWAY);
        assertEquals("您好，在医院1km范围内才可以进行当天挂号签到。", tapCheckIn(main));

        // Adds a card of cardtype 3 for hospital 13. The response's msg is used as the assertion
        // message if code is not 1.
        JSONObject card = Outpat.post("auth/ainfo/card/add", "fid", "", "cardtype", "3", "cardnum", "YB3101160042", "belong", "13");
        assertEquals(card.getString("msg"), 1, card.getIntValue("code"));
        System.setProperty("baidu.location", Outpat.NEAR_HOSPITAL);
        // Even with a fix near the hospital, the card added above makes check-in refuse.
        assertEquals("医保类型用户请至医院窗口挂号支付费用", tapCheckIn(main));
    }

    @Test
    public void aTakenNumberShowsItsSlipAndOneWithoutHisOrderTheListMessage() {
        Outpat.user("孙丽");
        // Two bookings are made. The test relies on the list keeping booking order: child 0 is
        // taken and child 1 is pending.
        JSONObject taken = Outpat.bookToday("");
        JSONObject pending = Outpat.bookToday("");
        taken.put("paid", true); // as a payment notification would mark it (the stand-in never gets one)
        pending.put("hisOrderNumber", ""); // the HIS has not given this booking an order yet
        MainTabActivity main = Outpat.home();
        clickText(main, "挂号签到");
        SignActivity sign = follow(main, SignActivity.class);
        ListView list = standing(sign, R.id.listView);
        waitFor(() -> list.getChildCount() == 2);

        while (shadowOf(sign).getNextStartedActivity() != null) ;
        tapShown(list.getChildAt(1).findViewById(R.id.iv_flag));
        // A booking without a HIS order number gets this dialog and starts no screen.
        assertEquals("请于就诊前30分钟在医院内签到取号", dialogText());
        assertNull(shadowOf(sign).getNextStartedActivity());

        tapShown(list.getChildAt(0).findViewById(R.id.iv_flag));
        RegistrationFormActivity slip = follow(sign, RegistrationFormActivity.class);
        assertEquals(taken.getString("serialNumber"), text(slip, R.id.tv_number_pre));
        // The department and doctor are joined by exactly four spaces.
        assertEquals(taken.getString("departmentName") + "    " + taken.getString("doctorName"), text(slip, R.id.tv_department));
        assertEquals("孙丽", text(slip, R.id.tv_name));
    }

    /** Opens 挂号签到 from home, waits for the list and the location fix, taps the first row's check-in; the message shown. */
    private static String tapCheckIn(MainTabActivity main) {
        clickText(main, "挂号签到");
        SignActivity sign = follow(main, SignActivity.class);
        ListView list = standing(sign, R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        // Resets the dialog record, so that getLatestDialog is non-null at the end only if the tap
        // itself showed a dialog.
        ShadowDialog.reset();
        while (shadowOf(sign).getNextStartedActivity() != null) ; // what the start asked for (permissions)
        tapShown(list.getChildAt(0).findViewById(R.id.iv_flag));
        // Lets the tap's handling, including any location check, run before the result is read.
        pass(100);
        // Every refusal must leave the user on this screen.
        assertNull(shadowOf(sign).getNextStartedActivity());
        // Returns the dialog text when the tap showed a dialog, otherwise the latest toast, which
        // may be null if neither appeared.
        return ShadowDialog.getLatestDialog() == null ? ShadowToast.getTextOfLatestToast() : dialogText();
    }

    private static String dialogText() {
        // Fails with a NullPointerException if no dialog has been shown, and fails the assertion
        // if the dialog is no longer showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }
}
