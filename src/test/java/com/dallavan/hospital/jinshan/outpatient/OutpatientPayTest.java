/*
 * Robolectric tests of 移动支付 (outpatient payment) for the family member 张伟, whose bills come from
 * the server's data. openForZhangWei signs in a fresh user, adds 张伟, opens DiagnosisActivity and
 * switches the patient in the title bar. list() then finds the ExpandableListView inside the
 * unpaid (ToPayFragment) or paid (NewPayedFragment) tab once that tab has a view. The tests select
 * bills, go through BudgetActivity and check the pay order recorded in SERVER.state under the ref
 * BILLS, or they open a bill's detail, the paid list and the hospital chooser.
 */
package com.dallavan.hospital.jinshan.outpatient;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.BudgetActivity;
import com.dallavan.hospital.jinshan.activity.app.ChooseHospActivity;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.PayDetailActivity;
import com.dallavan.hospital.jinshan.fragment.diagnosis.NewPayedFragment;
import com.dallavan.hospital.jinshan.fragment.diagnosis.ToPayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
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
import static com.dallavan.hospital.jinshan.AppTestSupport.clickLastText;
import static com.dallavan.hospital.jinshan.appoint.Taps.standing;
import static org.robolectric.Shadows.shadowOf;

/** Pay outpatient bills (移动支付) — unpaid bills by patient, detail, budget, payment (unpaid here), paid list. */
@RunWith(RobolectricTestRunner.class)
public class OutpatientPayTest {
    /** 张伟's two unpaid bills of one visit at hospital 13 (data.json outpatientBills). */
    private static final String BILLS = "0010028731|CF10091542|1|MZ10091542|0010028731|CF10091543|2|MZ10091542";

    @Test
    public void aFamilyMembersBillsAreBudgetedAndOrderedForPaymentButStayUnpaid() {
        DiagnosisActivity pay = openForZhangWei("陈杰");
        ExpandableListView bills = list(pay, ToPayFragment.class);
        // One group per visit. The visit is expected to hold two bills.
        waitFor(() -> bills.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter a = bills.getExpandableListAdapter();
        assertEquals(2, a.getChildrenCount(0));
        assertTrue(texts(a.getGroupView(0, true, null, bills)).contains("心血管内科"));

        // Taps the first text line of the group row. Selecting the visit selects both of its
        // bills, giving a total of 105.22 + 220.00 = 325.22.
        clickText(bills, texts(a.getGroupView(0, true, null, bills)).split("\n")[0]); // the visit's row selects both bills
        assertEquals("325.22", text(pay, R.id.tv_total_fee));
        clickText(pay, "确认支付");
        BudgetActivity budget = follow(pay, BudgetActivity.class);
        waitFor(() -> text(budget, R.id.act_confirm_tv_instruction).length() > 0
                && budget.findViewById(R.id.alipay_layout).getVisibility() == View.VISIBLE);
        String instruction = text(budget, R.id.act_confirm_tv_instruction);
        // The budget lists the patient and each fee separately, and its total must match the
        // 325.22 selected above.
        assertTrue(instruction, instruction.contains("就诊人：张伟") && instruction.contains("西药费：105.22元") && instruction.contains("检查费：220.00元"));
        assertEquals("325.22", text(budget, R.id.fee_tv));

        // Clicks the last view in the window that shows 确认支付.
        clickLastText(budget.getWindow().getDecorView(), "确认支付");
        // Polls until the order exists, because the order request is asynchronous.
        waitFor(() -> SERVER.state.first("payOrders", o -> BILLS.equals(o.getString("ref"))) != null);
        JSONObject order = SERVER.state.first("payOrders", o -> BILLS.equals(o.getString("ref")));
        assertEquals("325.22", order.getString("amount"));
        // WAIT_PAY means the order was created for the full amount but never paid.
        assertEquals("WAIT_PAY", order.getString("status"));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the 支付失败 toast, the budget screen stays open.
        assertTrue(!budget.isFinishing());
        // Both bills are still listed as unpaid for the order's fid, so the failed payment settled
        // nothing.
        assertEquals(2, Outpat.post("auth/diagnosispayment/listPayment", "hospitalCode", "13", "fid", order.getString("fid"))
                .getJSONArray("data").size());
    }

    @Test
    public void billDetailPaidListNothingSelectedAndTheHospitalTitle() {
        DiagnosisActivity pay = openForZhangWei("林涛");
        ExpandableListView bills = list(pay, ToPayFragment.class);
        waitFor(() -> bills.getExpandableListAdapter().getGroupCount() == 1);
        while (shadowOf(pay).getNextStartedActivity() != null) ; // what the start asked for (permissions)
        clickText(pay, "确认支付");
        // With nothing selected, a toast is shown and no screen is started.
        assertEquals("未选择任何支付项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Taps the first text line of the second bill (child 1) of the visit, which opens that
        // bill's detail.
        clickText(bills, texts(bills.getExpandableListAdapter().getChildView(0, 1, true, null, bills)).split("\n")[0]);
        PayDetailActivity detail = follow(pay, PayDetailActivity.class);
        waitFor(() -> text(detail, R.id.cost_name_tv).length() > 0);
        assertEquals("检查申请单", text(detail, R.id.cost_name_tv));
        assertTrue(text(detail, R.id.price_tv).contains("220.00"));
        // The detail's list uses the id from com.app.tanklib's resources, not the app's own R.
        ListView items = detail.findViewById(com.app.tanklib.R.id.listView);
        assertTrue(texts(items.getAdapter().getView(0, null, items)).contains("24小时动态心电图"));

        ExpandableListView paid = list(pay, NewPayedFragment.class);
        waitFor(() -> paid.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(texts(paid.getExpandableListAdapter().getGroupView(0, true, null, paid)).contains("FP0012601"));
        // The paid visit, under invoice FP0012601, has three charges, and the first one shows
        // 105.22.
        assertEquals(3, paid.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(texts(paid.getExpandableListAdapter().getChildView(0, 0, false, null, paid)).contains("收费金额：105.22"));

        // the title opens the chooser of hospitals offering outpatient payment; the choice renames the screen
        clickText(pay, "移动支付");
        Intent choose = shadowOf(pay).getNextStartedActivity();
        // The test checks only that the chooser intent carries type 7.
        assertEquals(7, choose.getIntExtra("type", 0));
        // Robolectric records the intent without starting it, so launch creates the chooser from
        // that intent.
        ChooseHospActivity chooser = launch(choose);
        ListView hosps = standing(chooser, R.id.listView);
        waitFor(() -> hosps.getAdapter().getCount() == 1);
        clickText(chooser, "金山区中心医院");
        // The chosen hospital's name must appear in the payment screen's window.
        waitFor(() -> find(pay.getWindow().getDecorView(), "金山区中心医院") != null);
    }

    /** 移动支付 from home, then the patient picker in the title bar: the family member 张伟 (who has bills). */
    private static DiagnosisActivity openForZhangWei(String user) {
        Outpat.user(user);
        Outpat.addZhangWei();
        MainTabActivity main = Outpat.home();
        clickText(main, "移动支付");
        DiagnosisActivity pay = follow(main, DiagnosisActivity.class);
        // The title bar shows the signed-in user's name, and tapping it opens the patient picker
        // dialog.
        clickText(pay, user);
        // The family list loads asynchronously, so the test waits until the dialog exists and
        // shows 张伟.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张伟") != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张伟");
        // Gives the patient switch time to start reloading the bills.
        pass(100);
        return pay;
    }

    /** The tab's list, once it stands in the tab again (a loading view stands in for it while the tab loads). */
    private static ExpandableListView list(DiagnosisActivity pay, Class<? extends Fragment> tab) {
        // A one-element array, because the lambda cannot assign a local variable.
        ExpandableListView[] found = new ExpandableListView[1];
        waitFor(() -> {
            for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
                // Fragments without a view are skipped. If several match, the last one wins.
                if (tab.isInstance(f) && f.getView() != null) found[0] = f.getView().findViewById(R.id.view_load_more_listview);
            }
            // Returns false until the tab's list exists, and waitFor keeps polling.
            return found[0] != null;
        });
        return found[0];
    }

    /** From a patient with two unpaid bills to one with one, the list takes the second patient's bill. */
    @Test
    public void choosingAPatientWithFewerBillsListsHisBills() {
        DiagnosisActivity pay = openForZhangWei("冯军");
        ExpandableListView bills = list(pay, ToPayFragment.class);
        waitFor(() -> bills.getExpandableListAdapter().getGroupCount() == 1 && bills.getExpandableListAdapter().getChildrenCount(0) == 2);
        // 张子涵 is added after the screen has opened, so she appears only when the picker is opened
        // again.
        Fixtures.addMember("张子涵", "310116201605080040", "13817001234", "6", "2016-05-08");
        // The title now shows 张伟, the patient chosen in openForZhangWei.
        clickText(pay, "张伟");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张子涵") != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张子涵");
        // The list switches from 张伟's two bills to her single bill.
        waitFor(() -> bills.getExpandableListAdapter().getChildrenCount(0) == 1);
        pass(300); // the list lays out again
        assertTrue(texts(bills.getExpandableListAdapter().getGroupView(0, true, null, bills)).contains("儿内科"));
    }
}
