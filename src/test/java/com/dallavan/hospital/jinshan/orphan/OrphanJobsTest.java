/*
 * Robolectric tests that start screens the way Android would, either with launch and the extras
 * they read or by following the Intent a click fires. Each test signs in a user through Users,
 * sometimes seeds SERVER.state first, and then uses waitFor to wait for the asynchronous server
 * replies to reach the views. The server state is shared across tests, so a user seq or id card
 * reused in two tests refers to the same records. The private field helper lets a test reach a
 * fragment's private views by reflection.
 */
package com.dallavan.hospital.jinshan.orphan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.activity.app.delivery.DeliveryActivity;
import com.dallavan.hospital.jinshan.activity.app.delivery.DeliveryDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.health_measure.body.BodyTestHistoryActivity;
import com.dallavan.hospital.jinshan.activity.app.health_measure.body.BodyTestMainActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFunctionListActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosNoticeActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsColumnActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.NoticeDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorSportActivity;
import com.dallavan.hospital.jinshan.activity.app.report.InspectDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.CalculateActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.HealthToolActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.InsResultActivity;
import com.dallavan.hospital.jinshan.activity.my.heath.InHospitalRecordDetailActivity;
import com.dallavan.hospital.jinshan.fragment.my.health.InspectionRecordsFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.InHospitalChildVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.rows;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Orphan jobs: each screen started as Android starts it, with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class OrphanJobsTest {
    /**
     * The id card that both inpatient tests sign in with; the server holds this patient's stay in
     * 呼吸内科, under department code 10001002.
     */
    private static final String WANG = "310116195111020031";

    /**
     * Reads through the decor view, so the text covers the activity's whole window, not only its
     * content layout.
     */
    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Looks for the field on the runtime class first and then on each superclass, so a subclass
     * field hides a superclass field of the same name; because of the unchecked cast, a wrong T
     * only fails where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object of, String name) {
        // The loop ends once getSuperclass returns null, which happens after Object.
        for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                // Needed because the fields read here are private.
                f.setAccessible(true);
                return (T) f.get(of);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                // Wrapped as an AssertionError so the helper fails the test without declaring a
                // checked exception.
                throw new AssertionError(e);
            }
        }
        // No class in the hierarchy declares the name.
        throw new AssertionError("no field " + name);
    }

    /** Health tools — today's step count (kept as MonitorAddActivity keeps it) on the tool page and the steps curve; the insulin dose. */
    @Test
    public void healthToolsShowTodaysStepsAndComputeTheDailyInsulinDose() {
        String idcard = Users.idcard(1);
        LoginUser user = Users.user(1, "工具测试", idcard);
        JSONObject reading = new JSONObject();
        reading.put("uid", user.id);
        reading.put("idcard", idcard);
        // The reading is stored under the same uid and id card as the signed-in user, so the tool
        // page counts it as theirs.
        reading.put("monitortype", 4);
        // Both dates are set to now so that the reading falls on today.
        reading.put("createdate", System.currentTimeMillis());
        reading.put("adddate", System.currentTimeMillis());
        // jsondata is a JSON string nested in the record; its step value is expected back as
        // "8650步" on the tool page and as "8650" on the curve.
        reading.put("jsondata", "{\"step\":8650}");
        // Inserted before HealthToolActivity launches, so the page's first request already finds
        // the reading.
        SERVER.state.insert("monitorRecords", reading);

        HealthToolActivity again = launch(HealthToolActivity.class);
        waitFor(() -> text(again, R.id.step_value_tv).equals("8650步"));
        clickText(again, "运动");
        MonitorSportActivity sport = follow(again, MonitorSportActivity.class);
        waitFor(() -> text(sport, R.id.tv_step).equals("8650"));

        // Clicks go back to the tool page after the sport screen opens; in Robolectric the earlier
        // activity's views still take clicks.
        clickText(again, "胰岛素计算");
        CalculateActivity calc = follow(again, CalculateActivity.class);
        type(calc, R.id.edittext1, "60");
        clickText(calc, "计算");
        // With only the weight entered, the blood sugar check fails, a toast is shown and no
        // result screen opens.
        assertEquals("请输入正确的血糖", ShadowToast.getTextOfLatestToast());
        type(calc, R.id.edittext2, "10");
        clickText(calc, "计算");
        InsResultActivity result = follow(calc, InsResultActivity.class);
        // (10 − 5.6) × 60 × 0.6 / 11.1 = 14.27
        assertEquals("14.3", text(result, R.id.dosageValue));
        // The weight is shown back with its unit.
        assertEquals("60kg", text(result, R.id.weightValue));
    }

    /** The inpatient's stays with their departments, and a department's education columns. */
    @Test
    public void inpatientNoticesListTheStayAndTheDepartmentsColumns() {
        Users.user(2, "王建华", WANG);
        InHosNoticeActivity notices = launch(InHosNoticeActivity.class);
        ListView stays = notices.findViewById(R.id.listView);
        waitFor(() -> rows(stays).contains("呼吸内科"));
        // The first row starts with the patient's name and then the admission date six days ago,
        // written by LocalDate.toString as yyyy-MM-dd.
        assertTrue(rows(stays), rows(stays).startsWith("王建华\n" + LocalDate.now().minusDays(6)));
        clickText(notices, "须知详情");
        Intent next = follow(notices, InHosFunctionListActivity.class).getIntent();
        // The stay's department code is passed on as the "ryks" extra.
        assertEquals("10001002", next.getStringExtra("ryks"));

        NoticeDetailActivity columns = launch(new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("code", "10001002"));
        TabLayout tabs = columns.findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("科室介绍", tabs.getTabAt(0).getText().toString());

        NoticeDetailActivity unknown = launch(new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("code", "99999999"));
        // For an unknown code the server's error reply is shown as a toast and no tabs are added.
        waitFor(() -> "未知的科室: 99999999".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TabLayout) unknown.findViewById(R.id.tl_tab)).getTabCount());
    }

    /** An inpatient stay's detail (labs, operation) and the archive's lab list by year. */
    @Test
    public void anInpatientStayShowsItsOperationAndLabsAndTheArchiveListsLabs() {
        FamilyVo zhang = Users.userWithZhangWei(3);
        // The stay is built by hand with dates relative to today: admitted 166 days ago and
        // discharged 157 days ago, a nine-day stay.
        InHospitalChildVo stay = new InHospitalChildVo();
        stay.zylsh = "ZY0031874";
        stay.jgksmc = "普外科";
        stay.ryrq = LocalDate.now().minusDays(166).toString();
        stay.cyrq = LocalDate.now().minusDays(157).toString();
        InHospitalRecordDetailActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), InHospitalRecordDetailActivity.class)
                .putExtra("childVo", stay).putExtra("mPatientVo", zhang));
        ListView parts = detail.findViewById(R.id.expandableListView);
        // The operation name and the surgeon's name come from the server's record for this stay
        // number.
        waitFor(() -> rows(parts).contains("腹腔镜胆囊切除术"));
        assertTrue(rows(parts), rows(parts).contains("何志明"));
        clickText(detail, "肝功能");
        InspectDetailActivity lab = follow(detail, InspectDetailActivity.class);
        // The lab detail shows both the test name and the patient's name from the mPatientVo
        // extra.
        assertTrue(screen(lab), screen(lab).contains("肝功能") && screen(lab).contains("张伟"));

        // The fragment is hosted in a bare FragmentActivity, with the family member passed as its
        // "family" argument.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InspectionRecordsFragment labs = new InspectionRecordsFragment();
        Bundle args = new Bundle();
        args.putSerializable("family", zhang);
        labs.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, labs).commitNow();
        // Read by reflection from the fragment's private field; the generic result is taken as a
        // ListView.
        ListView years = field(labs, "mExpandableListView");
        // the archive's inpatient labs (source 2): the one of the stay, 164 days ago
        waitFor(() -> rows(years).contains("肝功能"));
        // The first row is the year of the lab date, computed from today's date because 164 days
        // back can fall in the previous year; that date lies inside the 166-to-157-day stay above.
        assertTrue(rows(years), rows(years).startsWith(LocalDate.now().minusDays(164).getYear() + "\n肝功能\n"));
    }

    /** The drug delivery list and its tracking page; the body test with its dialog and history. */
    @Test
    public void deliveryListOpensTrackingAndBodyTestOpensItsHistory() {
        DeliveryActivity delivery = launch(DeliveryActivity.class);
        ListView rows = delivery.findViewById(R.id.listView);
        // No waitFor is needed because the ten rows are already there at launch; header and footer
        // views are subtracted from the adapter count.
        assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        clickText(delivery, "物流详情");
        DeliveryDetailActivity track = follow(delivery, DeliveryDetailActivity.class);
        assertTrue(screen(track).contains("物流详情"));

        BodyTestMainActivity test = launch(BodyTestMainActivity.class);
        clickText(test, "测试");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Lets 10 ms of scheduled work run before the history button is clicked.
        pass(10);
        clickText(test, "历史测试记录");
        BodyTestHistoryActivity history = follow(test, BodyTestHistoryActivity.class);
        assertTrue(screen(history).contains("历史测试记录"));
    }

    /** A stay's 须知详情 → 科室介绍 lists the introduction of the stay's department only. */
    @Test
    public void aStaysDepartmentIntroductionIsItsDepartments() {
        Users.user(2, "王建华", WANG); // the account of the test above: his id card binds to one account
        InHosNoticeActivity notices = launch(InHosNoticeActivity.class);
        ListView stays = notices.findViewById(R.id.listView);
        // Waits for at least one stay row, then clicks the button inside the first row rather than
        // searching the whole screen.
        waitFor(() -> stays.getChildCount() > 0);
        clickText(stays.getChildAt(0), "须知详情");
        InHosFunctionListActivity functions = follow(notices, InHosFunctionListActivity.class);
        clickText(functions, "科室介绍");
        NewsColumnActivity column = follow(functions, NewsColumnActivity.class);
        waitFor(() -> texts(column.getWindow().getDecorView()).contains("呼吸内科简介"));
        // Only the stay's own department introduction is listed, not another department's.
        assertFalse(texts(column.getWindow().getDecorView()).contains("心血管内科简介"));
    }
}
