/*
 * Tests the inpatient money screens against the fake server: deposit prepay with its daily limit
 * and records, discharge settlement, the pre-discharge queue, and visit history with costs. Each
 * test signs in a user through Orphans, often with 王建华 as family, sometimes adds a stay with
 * admit, then launches a screen and waits for its load. A pay tap is checked by the pay order it
 * leaves in payOrders, found by user id and business type. Prepay orders use type 3 and settlement
 * orders type 7.
 */
package com.dallavan.hospital.jinshan.orphan;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.in.InActivity;
import com.dallavan.hospital.jinshan.activity.app.prepay.PayRecordActivity;
import com.dallavan.hospital.jinshan.activity.app.prepay.PrepayActivity;
import com.dallavan.hospital.jinshan.activity.app.settlement.SettlementActivity;
import com.dallavan.hospital.jinshan.activity.app.settlement.SettlementQueueActivity;
import com.dallavan.hospital.jinshan.activity.app.treat.TreatDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.treat.TreatHistoryActivity;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.choosePatient;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Inpatient prepay and its records, discharge settlement and its queue, visit history with its costs. */
@RunWith(RobolectricTestRunner.class)
public class InpatientPayTest {

    /**
     * Returns the first pay order of this user and business type, or null while none exists. The
     * tests poll it with waitFor, because pay requests are asynchronous.
     */
    private static JSONObject payOrderOf(LoginUser user, int bustype) {
        return SERVER.state.first("payOrders", o -> o.getString("uid").equals(user.id) && o.getIntValue("bustype") == bustype);
    }

    @Test
    public void inpatientPaysADepositFromTheInpatientEntryAndReadsThePayRecords() {
        LoginUser user = Orphans.userWithWang(11);
        InActivity entry = launch(InActivity.class);
        clickText(entry, "住院预缴金支付");
        PrepayActivity prepay = follow(entry, PrepayActivity.class);
        waitFor(() -> "该功能仅限在院患者使用".equals(ShadowToast.getTextOfLatestToast())); // the user herself is no inpatient
        // The patient selector is found by the name it shows at first, the signed-in user 赵敏, and
        // switched to 王建华.
        choosePatient(find(prepay.getWindow().getDecorView(), "赵敏"), "王建华");
        // After the switch, 王建华's stay loads: the deposit paid so far, the costs and the daily
        // limit.
        waitFor(() -> "5000.00".equals(text(prepay, R.id.balance_txt)));
        assertEquals("1114.15", text(prepay, R.id.total_fee_txt));
        assertEquals("(当日限缴5000元)", text(prepay, R.id.limit_txt));
        waitFor(() -> prepay.findViewById(R.id.confirm_tv).isClickable()); // the pay ways are in
        // The 1000 amount is chosen before paying, so the order carries 1000.00 and not the
        // default amount.
        clickText(prepay, "1000");
        clickText(prepay, "确认支付");
        waitFor(() -> payOrderOf(user, 3) != null);
        JSONObject order = payOrderOf(user, 3);
        assertEquals("1000.00", order.getString("amount"));
        // The order body names the stay it pays into through its inpatient number.
        assertEquals("ZY0032519", order.getJSONObject("body").getString("inHospitalRecordNumber"));

        clickText(prepay, "预缴金缴费记录");
        PayRecordActivity records = follow(prepay, PayRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // Exactly one record is listed, and it shows 5000, the deposit already on the stay.
        waitFor(() -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("5000"));
    }

    @Test
    public void prepayIsForInpatientsAndKeepsToTheDailyLimit() {
        LoginUser user = Orphans.user(12, "孙丽", null);
        PrepayActivity prepay = launch(PrepayActivity.class);
        waitFor(() -> "该功能仅限在院患者使用".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> prepay.findViewById(R.id.confirm_tv).isClickable());
        clickText(prepay, "确认支付");
        // A user with no stay gets this toast, and no order is made.
        assertEquals("未住院,无法办理预缴金", ShadowToast.getTextOfLatestToast());

        // admitted today with 4800 paid in: today's limit of 5000 leaves no room for another 500
        Orphans.admit(user.idcard, "ZY0901201", 0, 4800, 0);
        PrepayActivity again = launch(PrepayActivity.class);
        waitFor(() -> "4800.00".equals(text(again, R.id.balance_txt)) && "(当日限缴5000元)".equals(text(again, R.id.limit_txt)));
        // With 4800 paid, the 2000 choice would pass the limit and cannot be tapped.
        assertFalse(again.findViewById(R.id.txt_2000).isClickable());
        // The preselected amount of 500 stays shown, although 4800 + 500 = 5300 exceeds 5000.
        assertEquals("500", text(again, R.id.fee_tv));
        waitFor(() -> again.findViewById(R.id.confirm_tv).isClickable());
        clickText(again, "确认支付");
        // The check happens when 确认支付 is tapped, so the toast is read right after the click.
        assertEquals("超过当日缴费限额", ShadowToast.getTextOfLatestToast());
        // This gives a late request time to arrive before asserting that no prepay order exists.
        pass(500);
        assertNull(payOrderOf(user, 3));
    }

    @Test
    public void dischargeSettlementPaysWhatTheDepositLeavesOpenAndShowsTheQueue() {
        LoginUser user = Orphans.userWithWang(13);
        Orphans.admit(user.idcard, "ZY0901301", 3, 1000, 2380); // costs 4 × 25 + 2380 = 2480
        SettlementActivity settle = launch(SettlementActivity.class);
        // What is owed online is costs minus deposit: 2480 − 1000 = 1480.00, awaited because the
        // settlement loads asynchronously.
        waitFor(() -> "1480.00".equals(text(settle, R.id.tv_total_fee)));
        assertEquals("2480.00", text(settle, R.id.tv_price_total));
        assertEquals("1000.00", text(settle, R.id.tv_paied));
        waitFor(() -> settle.findViewById(R.id.confirm_tv).isClickable()); // the pay ways are in
        clickText(settle, "确认支付");
        // Settlement orders use business type 7, and the amount is the 1480.00 shown.
        waitFor(() -> payOrderOf(user, 7) != null);
        JSONObject order = payOrderOf(user, 7);
        assertEquals("1480.00", order.getString("amount"));
        assertEquals("ZY0901301", order.getJSONObject("body").getString("inHospitalRecordNumber"));

        // 王建华's deposit covers his costs: nothing to settle online
        choosePatient(find(settle.getWindow().getDecorView(), "赵敏"), "王建华");
        // 王建华's paid deposit of 5000 exceeds his costs, so 0.00 is left open and paying is refused
        // in a dialog.
        waitFor(() -> "5000.00".equals(text(settle, R.id.tv_paied)));
        assertEquals("0.00", text(settle, R.id.tv_total_fee));
        clickText(settle, "确认支付");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不能结算!"));

        // the pre-discharge queue: 王建华 (the user's family) is first
        clickText(settle, "预出院队列");
        SettlementQueueActivity queue = follow(settle, SettlementQueueActivity.class);
        // tv_my_num is the patient's place in the pre-discharge queue, here 1.
        waitFor(() -> "1".equals(text(queue, R.id.tv_my_num)));
    }

    @Test
    public void visitHistoryListsThePatientsVisitsAndOpensTheirCosts() {
        Orphans.user(14, "李秀英", Orphans.LI);
        TreatHistoryActivity history = launch(TreatHistoryActivity.class);
        ListView list = history.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row is drawn from the adapter before the click, so its texts are read even while the
        // detail screen opens.
        View visit = list.getAdapter().getView(0, null, list);
        clickText(history, "急性膀胱炎");
        String row = texts(visit);
        assertTrue(row, row.contains("急性膀胱炎") && row.contains("妇科") && row.contains("金山区中心医院"));
        TreatDetailActivity detail = follow(history, TreatDetailActivity.class);
        assertEquals("急性膀胱炎", text(detail, R.id.tv_name));
        ExpandableListView costs = detail.findViewById(R.id.elv_cost);
        // The costs load after the detail opens, so at least one group is awaited before the
        // groups and children are read.
        waitFor(() -> costs.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = costs.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            shown.append(texts(adapter.getGroupView(g, true, null, costs)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) shown.append(texts(adapter.getChildView(g, c, false, null, costs)));
        }
        // Each group view is followed by its children, each view's texts ending in a newline: one
        // drug fee group with a single item.
        assertEquals("西药费\n￥19.50\n左氧氟沙星片 0.5g*4片(盒)\n￥19.50\nx1\n￥19.50\n", shown.toString());
    }
}
