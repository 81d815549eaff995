/*
 * Tests the hospital list, meal ordering for an inpatient, and visit evaluation, each screen
 * launched by its own Intent against the fake server behind SERVER. Each test signs in a user
 * through Orphans, launches a screen, waits for its asynchronous load, and taps through by visible
 * text. The results are checked both on screen and in the server's tables (mealOrders, payOrders,
 * visitEvaluations). Private helpers read list rows through their adapters and find meal
 * fragments, dish rows and rating stars. Dish ordering follows a set order: choose the inpatient,
 * fill all three meals, confirm, submit, then pay.
 */
package com.dallavan.hospital.jinshan.orphan;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.Constants;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.dish.DishItemAdapter;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDeptActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointHospActivity;
import com.dallavan.hospital.jinshan.activity.app.dish.DishActivity;
import com.dallavan.hospital.jinshan.activity.app.dish.DishConfirmActivity;
import com.dallavan.hospital.jinshan.activity.app.dish.DishPayActivity;
import com.dallavan.hospital.jinshan.activity.app.dish.DishRecordActivity;
import com.dallavan.hospital.jinshan.activity.app.evaluation.EvaluateActivity;
import com.dallavan.hospital.jinshan.activity.app.evaluation.EvaluationDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.evaluation.EvaluationListActivity;
import com.dallavan.hospital.jinshan.activity.app.hosp.HospActivity;
import com.dallavan.hospital.jinshan.activity.app.hosp.HospDetailActivity;
import com.dallavan.hospital.jinshan.fragment.dish.DishFragment;
import com.dallavan.hospital.jinshan.model.dish.DishSubmitVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.choosePatient;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.orphan.Orphans.shows;
import static com.dallavan.hospital.jinshan.orphan.Users.clickImageBeside;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickLastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hospital list and pick a hospital, meal ordering, visit evaluation, each started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class HospDishEvaluationTest {

    /** The list's row at position, as the list draws it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so the texts come from the data
        // even when the row is not laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void hospitalListOpensThePickedHospitalAndItsDepartments() {
        Orphans.user(1, "钱芳", null);
        HospActivity hosps = launch(HospActivity.class);
        ListView list = hosps.findViewById(R.id.listView);
        // Three hospitals come back from the server; the count is awaited because the list fills
        // after the launch.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 1 is the second hospital, whose row must show both its name and its phone
        // number.
        View second = row(list, 1);
        assertTrue(texts(second), texts(second).contains("金山区中西医结合医院") && texts(second).contains("021-57310000"));
        clickText(hosps, "金山区中西医结合医院");
        HospDetailActivity detail = follow(hosps, HospDetailActivity.class);
        shows(detail, "公交金山6路健康路站下"); // the picked hospital's detail (auth/hos/detail), not the app's own
        assertEquals("金山区中西医结合医院", text(detail, R.id.tv_title));

        // The appointment hospital picker is launched on its own, with its own copy of the three
        // hospitals.
        AppointHospActivity pick = launch(AppointHospActivity.class);
        ListView hospitals = pick.findViewById(R.id.listView);
        waitFor(() -> hospitals.getAdapter().getCount() == 3);
        // the level filter: 二级甲等 leaves the one hospital of that level
        clickText(pick, "全部");
        // This gives the level popup time to show before its content view is searched.
        pass(300);
        // The level choices live in a popup window, outside the activity's views, so the click
        // goes to the latest popup's content view.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "二级甲等");
        waitFor(() -> hospitals.getAdapter().getCount() == 1);
        // The filter label now shows the chosen level instead of 全部.
        assertEquals("二级甲等", text(pick, R.id.tv_rank));
        clickText(pick, "金山区妇幼保健院");
        AppointDeptActivity depts = follow(pick, AppointDeptActivity.class);
        shows(depts, "产科");
        // The departments are those of the picked hospital, so 内科 from other hospitals must be
        // absent.
        assertFalse(screen(depts), screen(depts).contains("内科"));
    }

    /**
     * The tab labels are indexed by meal type: add parses type "0", "1" or "2" into this array, so
     * the order must follow those codes.
     */
    private static final String[] MEALS = {"早餐", "中餐", "晚餐"};

    /**
     * This waits until a DishFragment whose "type" argument equals type exists and has a view. A
     * one-element array lets the lambda hand back the result; when several fragments match, the
     * last one wins.
     */
    private static DishFragment meal(DishActivity a, String type) {
        DishFragment[] found = new DishFragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DishFragment && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                    found[0] = (DishFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the meal's tab and taps + beside the dish of that name, times times (scrolling the list to it first). */
    private static void add(DishActivity a, String type, String dish, int times) {
        // A type outside "0" to "2" fails here with a parse error or an index out of range.
        clickText(a, MEALS[Integer.parseInt(type)]);
        // meal has waited for the fragment's view, so getView is not null here.
        RecyclerView dishes = meal(a, type).getView().findViewById(R.id.rcy_dish);
        DishItemAdapter adapter = (DishItemAdapter) dishes.getAdapter();
        int position = -1;
        // Only rows of view type 1 are compared by dish name. If a name appears twice, the last
        // position is kept.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1 && dish.equals(adapter.getItemAt(i).getDishName())) position = i;
        }
        assertTrue("no dish " + dish, position >= 0);
        // Each tap scrolls again and looks the holder up anew instead of keeping one, since a
        // bound holder can change between taps.
        for (int k = 0; k < times; k++) {
            dishes.scrollToPosition(position);
            // The copy is final for the lambda, because position is assigned in the loop above and
            // is not effectively final.
            int at = position;
            waitFor(() -> dishes.findViewHolderForAdapterPosition(at) != null);
            pass(50);
            // This taps the image next to the dish's name inside that row, which adds one portion
            // per pass; times 2 gives 2 portions.
            clickImageBeside(dishes.findViewHolderForAdapterPosition(at).itemView, dish);
            pass(100);
        }
    }

    /** The expandable list's children as the list draws them, "group × quantity name|" each. */
    private static String groups(android.app.Activity a) {
        // Example: group 0 with a child whose number text is "× 2" and whose name is 小米南瓜粥 gives
        // "1 × 2 小米南瓜粥|"; groups are numbered from 1.
        ExpandableListView list = a.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // A null convertView gives a fresh child view built from the adapter's data,
                // without expanding the list on screen.
                View v = adapter.getChildView(g, c, false, null, list);
                out.append(g + 1).append(' ').append(shown(v, R.id.number_tv, R.id.txt_number)).append(' ')
                        .append(shown(v, R.id.dish_name_tv, R.id.txt_dish_name)).append('|');
            }
        }
        return out.toString();
    }

    /**
     * The confirm and record screens name their number and dish views differently, so the first id
     * is tried and then the other. If neither exists, t is null and the call fails.
     */
    private static String shown(View row, int id, int otherId) {
        TextView t = row.findViewById(id) != null ? row.findViewById(id) : row.findViewById(otherId);
        return t.getText().toString();
    }

    /**
     * Returns a dish screen ready for ordering, with 王建华 chosen. The signed-in user is no
     * inpatient, so the toast and 暂无住院 come first; choosing him loads his stay number and bed. The
     * dialog that then shows is confirmed.
     */
    private static DishActivity dishForWang(int seq) {
        Orphans.userWithWang(seq);
        DishActivity dish = launch(DishActivity.class);
        waitFor(() -> "该功能仅限在院患者使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无住院", text(dish, R.id.dish_inhos_number)); // the user is no inpatient
        // The patient selector is the title bar's right view, tv_right.
        choosePatient(dish.findViewById(R.id.tv_right), "王建华");
        waitFor(() -> "ZY0032519".equals(text(dish, R.id.dish_inhos_number)));
        assertEquals("5-08", text(dish, R.id.dish_bed_number));
        // The dialog appears only after the patient switch, and its 确定 is tapped so the menu is
        // free for taps.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        return dish;
    }

    @Test
    public void inpatientOrdersTomorrowsMealsSeesThemInTheHistoryAndPays() {
        DishActivity dish = dishForWang(2);
        add(dish, "0", "小米南瓜粥", 2);
        add(dish, "1", "清蒸鲈鱼套餐", 1);
        add(dish, "2", "鱼片粥", 1);
        // The cart total sums the four portions added above across the three meals.
        assertEquals("¥ 34.0", text(dish, R.id.shopping_cart_total_tv));
        clickText(dish, "选好了");
        DishConfirmActivity confirm = follow(dish, DishConfirmActivity.class);
        // The confirm screen groups by meal: group 1 breakfast with 2 portions, group 2 lunch,
        // group 3 dinner.
        assertEquals("1 × 2 小米南瓜粥|2 × 1 清蒸鲈鱼套餐|3 × 1 鱼片粥|", groups(confirm));
        clickText(confirm, "提交订单");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        DishRecordActivity record = follow(confirm, DishRecordActivity.class);
        waitFor(() -> groups(record).contains("鱼片粥"));
        // The history lists the same three dishes under one group, not one group per meal as on
        // the confirm screen.
        assertEquals("1 × 2 小米南瓜粥|1 × 1 清蒸鲈鱼套餐|1 × 1 鱼片粥|", groups(record));

        // The order is looked up on the server by Wang's id card and the dining date the dish
        // screen shows, and exactly one must exist.
        List<JSONObject> orders = SERVER.state.select("mealOrders", o -> Orphans.WANG.equals(o.getString("idCard"))
                && o.getString("dinedate").equals(text(dish, R.id.dish_date)));
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals(34.0, order.getDoubleValue("orderamount"), 0.001);
        assertEquals("ZY0032519", order.getString("inhospitalrecordnumber"));

        // paying the order (DishPayActivity, pay business 6) makes an order string for its number and amount
        DishSubmitVo submit = new DishSubmitVo();
        submit.ordernumber = order.getString("ordernumber");
        // getIntValue truncates the amount, so 34.0 becomes 34, which is why the pay screen shows
        // "34" and not "34.00".
        submit.orderamount = order.getIntValue("orderamount");
        // The patient comes from the record screen's own "name" extra, so payment is made for the
        // same FamilyVo the order used.
        FamilyVo wang = (FamilyVo) record.getIntent().getSerializableExtra("name");
        // The pay screen needs payValue, patient and date extras, all built here by hand instead
        // of reached through a tap.
        Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), DishPayActivity.class)
                .putExtra("payValue", submit).putExtra("patient", wang).putExtra("date", order.getString("dinedate"));
        DishPayActivity pay = launch(payIntent);
        assertEquals("34", text(pay, R.id.pay_all_fee_tv));
        waitFor(() -> pay.findViewById(R.id.confirm_tv).isClickable()); // the pay ways are in
        clickLastText(pay.getWindow().getDecorView(), "确认支付"); // below the title of the same word
        // Payment is asynchronous, so the pay order is awaited by its ref, which carries the meal
        // order number.
        waitFor(() -> SERVER.state.first("payOrders", o -> submit.ordernumber.equals(o.getString("ref"))) != null);
        JSONObject payOrder = SERVER.state.first("payOrders", o -> submit.ordernumber.equals(o.getString("ref")));
        // Business type 6 marks a meal payment, and the amount is stored with two decimals: 34
        // gives "34.00".
        assertEquals(6, payOrder.getIntValue("bustype"));
        assertEquals("34.00", payOrder.getString("amount"));
        // once WeChat reports the payment done, the records open for the same patient
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.PAY_WECHAT_SUCCESS_ACTION));
        // The broadcast makes the pay screen open the meal records; item_eat shows the patient,
        // which proves the same patient was passed on.
        DishRecordActivity paid = follow(pay, DishRecordActivity.class);
        assertEquals("王建华", text(paid, R.id.item_eat));
    }

    @Test
    public void aDischargedPatientGetsNoMenu() {
        Orphans.user(5, "孙强", null);
        Orphans.admit(Orphans.idcard(5), "ZY0033005", 12, 3000, 0);
        // The stay is found by its zylsh number and changed in place on the server before the
        // screen loads it.
        SERVER.state.find("inpatientStays", "zylsh", "ZY0033005").put("dischargeDaysAgo", 2); // went home 2 days ago
        DishActivity dish = launch(DishActivity.class);
        waitFor(() -> "该功能仅限在院患者使用".equals(ShadowToast.getTextOfLatestToast()));
        // Although a stay record exists, the ended stay gives no inpatient number, just as for a
        // user who was never admitted.
        assertEquals("暂无住院", text(dish, R.id.dish_inhos_number));
    }

    @Test
    public void mealOrderNeedsAllThreeMealsAndAtMostFivePortionsOfADish() {
        DishActivity dish = dishForWang(3);
        // Six portions exceed the limit of five, yet the cart takes them; the limit is enforced
        // only when the order is submitted.
        add(dish, "0", "白米粥", 6);
        add(dish, "1", "番茄炒蛋套餐", 1);
        clickText(dish, "选好了");
        // Without dinner, 选好了 only shows a toast, and no confirm screen is started.
        assertEquals("请选择全天餐品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(dish).getNextStartedActivity());
        add(dish, "2", "青菜香菇面", 1);
        clickText(dish, "选好了");
        DishConfirmActivity confirm = follow(dish, DishConfirmActivity.class);
        // The table size before submitting shows the refused order added nothing.
        int before = SERVER.state.table("mealOrders").size();
        clickText(confirm, "提交订单");
        waitFor(() -> "白米粥每餐可订1-5份".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, SERVER.state.table("mealOrders").size());
        // A refused submission keeps the confirm screen open, so the order can be changed.
        assertFalse(confirm.isFinishing());
    }

    /** The list row (child of the RecyclerView) showing this text. */
    private static View rowWith(android.app.Activity a, String text) {
        // Only the children the RecyclerView has laid out are searched, and the last matching
        // child wins. The null check covers the time when the list is out of the view tree.
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView list = a.findViewById(R.id.recyclerView); // away while the loading view stands in
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the stars-th star of the rating named item. */
    private static void star(EvaluateActivity a, String item, int stars) {
        View label = find(a.getWindow().getDecorView(), item);
        // The star bar must be the second child of the label's parent, and stars counts from 1: 5
        // stars taps the child at index 4.
        View star = ((ViewGroup) ((ViewGroup) label.getParent()).getChildAt(1)).getChildAt(stars - 1);
        tapShown(star);
    }

    @Test
    public void patientEvaluatesAVisitAndReadsTheEvaluation() {
        Orphans.user(4, "张伟", "310116196803120011");
        EvaluationListActivity list = launch(EvaluationListActivity.class);
        // Both visits of the patient are awaited, so the list is known to be complete before the
        // first one is rated.
        View visit = rowWith(list, "原发性高血压2级；高脂血症");
        rowWith(list, "慢性浅表性胃炎；空腹血糖受损");
        clickText(visit, "评价");
        EvaluateActivity evaluate = follow(list, EvaluateActivity.class);
        // The title is the visit's diagnosis followed by 评价.
        assertEquals("原发性高血压2级；高脂血症评价", text(evaluate, R.id.tv_title));

        // every item needs a score: the server refuses and the screen stays open
        clickText(evaluate, "提交评价");
        // Submitting with no stars gives this toast, and the screen stays open.
        waitFor(() -> "请为每一项评分(1-5星)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(evaluate.isFinishing());

        star(evaluate, "总体评价", 5);
        star(evaluate, "就诊流程", 4);
        star(evaluate, "就诊环境", 4);
        star(evaluate, "诊疗设备", 3);
        star(evaluate, "服务态度", 5);
        star(evaluate, "医生技术", 5);
        type(evaluate, R.id.edt_content, "医生解释得很耐心");
        clickText(evaluate, "提交评价");
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(evaluate.isFinishing());
        // The saved row is found by the visit id. Its overall score is 5 from 总体评价, and its
        // medical facility score is 3 from 诊疗设备.
        JSONObject saved = SERVER.state.first("visitEvaluations", e -> "MZ10086231".equals(e.getString("historyid")));
        assertEquals(5, saved.getIntValue("overallevaluation"));
        assertEquals(3, saved.getIntValue("medicalfacility"));

        // the list (loaded again as the screen comes back) shows the visit as evaluated; its row opens the evaluation
        EvaluationListActivity again = launch(EvaluationListActivity.class);
        // The row only carries this text once the visit has an evaluation, so waiting for it
        // proves the reload.
        rowWith(again, "医生解释得很耐心");
        clickText(again, "医生解释得很耐心");
        EvaluationDetailActivity detail = follow(again, EvaluationDetailActivity.class);
        assertEquals("医生解释得很耐心", text(detail, R.id.edt_content));
        // The detail screen shows the saved content and the same diagnosis title as the form did.
        assertEquals("原发性高血压2级；高脂血症评价", text(detail, R.id.tv_title));
    }
}
