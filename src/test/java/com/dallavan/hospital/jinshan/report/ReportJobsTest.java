/*
 * Walks the app under Robolectric from the home screen to each report screen for the family member
 * 张伟, and asserts on the texts those screens show. Each test signs in a fresh user through
 * userWithZhangWei with its own seq, launches MainTabActivity and reaches each started screen with
 * follow. Data arrives asynchronously, so every check on loaded content first polls with waitFor.
 * reportHome is the shared entry for the first four tests, and the two tab helpers find fragments
 * either by their "source" argument or by type. Expected dates come from day(n), relative to
 * today, so the asserted strings move with the current date.
 */
package com.dallavan.hospital.jinshan.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.report.AdvancedReportPhysicalActivity;
import com.dallavan.hospital.jinshan.activity.app.report.AdvancedReportPhysicalDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.report.CheckDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.report.InspectDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.report.PhysicalDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.report.ReportActivity;
import com.dallavan.hospital.jinshan.activity.app.report.ReportCheckActivity;
import com.dallavan.hospital.jinshan.activity.app.report.ReportInspectActivity;
import com.dallavan.hospital.jinshan.activity.app.report.ReportPhysicalActivity;
import com.dallavan.hospital.jinshan.activity.my.CheckAppointmentActivity;
import com.dallavan.hospital.jinshan.activity.my.CheckAttentionActvity;
import com.dallavan.hospital.jinshan.activity.my.examination.MedicalExamReportActivity;
import com.dallavan.hospital.jinshan.fragment.report.PhysicalDetailFragment;
import com.dallavan.hospital.jinshan.fragment.report.PhysicalReviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.dallavan.hospital.jinshan.AppTestSupport.choosePatient;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.report.Patients.userWithZhangWei;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lab, check and physical-exam reports, check appointments, for a family member the hospital knows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that the lists lay out all their rows
public class ReportJobsTest {

    /**
     * Every test here starts with the stored preference "first" set to "1", written before any
     * activity is launched.
     */
    @Before
    public void started() {
        TPreferences.getInstance().setStringData("first", "1");
    }

    /**
     * Gives an ISO yyyy-MM-dd string n days before today in a fixed zone, so results don't depend
     * on the JVM's default zone; a negative n gives a future day, e.g. day(-3) is three days
     * ahead.
     */
    static String day(int daysAgo) {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(daysAgo).toString();
    }

    /** The home tile 报告查询 → the report home with the patient picked from the picker. */
    static ReportActivity reportHome(int seq) {
        // Each seq gives its own mobile and id card, so users from different tests don't collide:
        // seq 1 formats "1370%07d" to 13700000001.
        userWithZhangWei(seq);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main.getWindow().getDecorView(), "报告查询");
        ReportActivity home = follow(main, ReportActivity.class);
        // Before any choice, the patient label shows the signed-in user itself.
        assertEquals("测试用户", text(home, R.id.txt_patient_name));
        // The picker is opened from the view showing the current name; withText fails the test if
        // no such view exists.
        choosePatient(Patients.withText(home.getWindow().getDecorView(), "测试用户"), "张伟");
        // The label may switch later than the pick, so it is polled rather than read once.
        waitFor(() -> "张伟".equals(text(home, R.id.txt_patient_name)));
        return home;
    }

    /** The view of the tab fragment whose "source" argument is source. */
    static View tab(FragmentActivity a, int source) {
        // Fragments without arguments are skipped; the first whose int "source" equals the value
        // wins. Its view may still be null if the fragment hasn't created one. Bundle.getInt
        // returns 0 for a missing key, so source 0 would also match fragments that lack the key.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("source") == source) return f.getView();
        }
        // Failing here makes a missing tab a test failure instead of a null handed to texts.
        throw new AssertionError("no tab " + source);
    }

    /** The texts of the tab fragment of this type, "" while there is none. */
    static String tab(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments whose view isn't made yet are skipped, so a waitFor on this helper sees ""
            // and keeps polling instead of failing.
            if (type.isInstance(f) && f.getView() != null) return texts(f.getView());
        }
        return "";
    }

    @Test
    public void labReportsOfBothTabsAndADetail() {
        ReportActivity home = reportHome(1);
        clickText(home, "检验报告");
        ReportInspectActivity labs = follow(home, ReportInspectActivity.class);
        // Tab 1 is expected to hold the 心血管内科 report and tab 2 the 普外科 one, so the wait covers
        // both lists having loaded.
        waitFor(() -> texts(tab(labs, 1)).contains("心血管内科") && texts(tab(labs, 2)).contains("普外科"));
        String out = texts(tab(labs, 1));
        assertTrue(out, out.contains(day(21) + " 08:42"));
        assertFalse(out, out.contains(day(500))); // older than the one-year window
        // The 普外科 report belongs only to tab 2, so its absence here shows the tabs are filtered
        // separately.
        assertFalse(out, out.contains("普外科"));
        assertTrue(texts(tab(labs, 2)).contains(day(164) + " 06:30"));

        // The row is picked by its date and time, which identifies the report dated 21 days ago.
        clickText(tab(labs, 1), day(21) + " 08:42");
        InspectDetailActivity detail = follow(labs, InspectDetailActivity.class);
        waitFor(() -> screen(detail).contains("白细胞计数(WBC)"));
        String shown = screen(detail);
        // The trailing line break requires 张伟 to end a text, not merely appear inside a longer
        // one.
        assertTrue(shown, shown.contains("张伟\n"));
        assertTrue(shown, shown.contains("血常规(五分类)"));
        // Value and unit are expected as consecutive texts of the result row.
        assertTrue(shown, shown.contains("6.8\n10^9/L"));
        assertTrue(shown, shown.contains("3.5-9.5"));
    }

    @Test
    public void checkReportsOfBothTabsAndADetailFromTheServer() {
        ReportActivity home = reportHome(2);
        clickText(home, "检查报告");
        ReportCheckActivity checks = follow(home, ReportCheckActivity.class);
        // As with labs, tab 1 must show the ultrasound and tab 2 the CT before anything is
        // asserted.
        waitFor(() -> texts(tab(checks, 1)).contains("心脏彩色多普勒超声") && texts(tab(checks, 2)).contains("上腹部CT平扫"));
        // In tab 1 a row's date is directly followed by its department.
        assertTrue(texts(tab(checks, 1)).contains(day(21) + "\n心血管内科"));
        assertFalse(texts(tab(checks, 1)).contains("上腹部CT平扫"));

        // The CT report is opened from tab 2, the only tab expected to list it.
        clickText(tab(checks, 2), "上腹部CT平扫");
        CheckDetailActivity detail = follow(checks, CheckDetailActivity.class);
        waitFor(() -> screen(detail).contains("影像所见"));
        String shown = screen(detail);
        assertTrue(shown, shown.contains("张伟\n"));
        assertTrue(shown, shown.contains("普外科"));
        assertTrue(shown, shown.contains("何志明"));
        assertTrue(shown, shown.contains("胆囊多发结石伴胆囊炎") && shown.contains("胆囊体积增大"));
        // The CT report carries the same date, 164 days ago, as the 普外科 lab report of the other
        // test.
        assertTrue(shown, shown.contains(day(164)));
        assertTrue(shown, shown.contains("陆海峰"));
    }

    @Test
    public void physicalExamReportsWithBothTabsOfADetail() {
        ReportActivity home = reportHome(3);
        clickText(home, "体检报告");
        ReportPhysicalActivity list = follow(home, ReportPhysicalActivity.class);
        // The list is ready once the exam from 150 days ago shows.
        waitFor(() -> screen(list).contains(day(150)));
        assertFalse(screen(list), screen(list).contains(day(545))); // older than the one-year window
        assertTrue(screen(list).contains("体检姓名：张伟"));

        // The exam is opened by clicking its date.
        clickText(list.getWindow().getDecorView(), day(150));
        PhysicalDetailActivity detail = follow(list, PhysicalDetailActivity.class);
        waitFor(() -> tab(detail, PhysicalDetailFragment.class).contains("一般检查"));
        // After this click, the detail fragment's texts are expected to come to include the blood
        // pressure reading.
        clickText(detail.getWindow().getDecorView(), "一般检查");
        waitFor(() -> tab(detail, PhysicalDetailFragment.class).contains("142/92"));
        assertTrue(tab(detail, PhysicalDetailFragment.class).contains("血压"));
        // tab by type returns "" if the review fragment has no view yet, which would fail the
        // following assertion.
        String summary = tab(detail, PhysicalReviewFragment.class);
        assertTrue(summary, summary.contains("张伟") && summary.contains("13817001234") && summary.contains(day(150)));
        assertTrue(summary, summary.contains("血压偏高(142/92mmHg)") && summary.contains("低盐低脂饮食"));
    }

    @Test
    public void advancedLookupByIdCardAndExamNumberOpensTheReport() {
        ReportActivity home = reportHome(4);
        clickText(home, "体检报告");
        ReportPhysicalActivity list = follow(home, ReportPhysicalActivity.class);
        clickText(list.getWindow().getDecorView(), "高级查询");
        AdvancedReportPhysicalActivity lookup = follow(list, AdvancedReportPhysicalActivity.class);

        // Only the exam number is filled first, to get the empty-id-card toast.
        type(lookup, R.id.edtNum, "TJ10044871");
        clickText(lookup, "查询");
        assertEquals("身份证号码为空，请输入", ShadowToast.getTextOfLatestToast());
        type(lookup, R.id.edtId, "310116197207250025"); // another patient's id card
        clickText(lookup, "查询");
        // The empty-result toast comes after the server answers, so it is polled.
        waitFor(() -> "没有搜索到报告".equals(ShadowToast.getTextOfLatestToast()));
        // The exam number typed at the start stays in its field; only the id card changes.
        type(lookup, R.id.edtId, Fixtures.ZHANG_WEI);
        clickText(lookup, "查询");
        AdvancedReportPhysicalDetailActivity found = follow(lookup, AdvancedReportPhysicalDetailActivity.class);
        String shown = screen(found);
        // Name, sex, exam number and package are expected as consecutive texts.
        assertTrue(shown, shown.contains("张伟\n男\nTJ10044871\n单位年度体检"));
        assertTrue(shown, shown.contains("￥ 680.00"));

        clickText(found.getWindow().getDecorView(), "查看报告");
        MedicalExamReportActivity report = follow(found, MedicalExamReportActivity.class);
        // The report content loads asynchronously after the screen opens.
        waitFor(() -> screen(report).contains("总检医生：许国平"));
        assertTrue(screen(report).contains("3个月后复查血脂"));
    }

    @Test
    public void checkAppointmentsOverTheChosenDatesWithNotesAndResults() {
        // seq 5 signs in 13700000005; this test reaches its list from the 我的 tab rather than the
        // report home.
        userWithZhangWei(5);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "我的");
        clickText(main, "检查预约");
        CheckAppointmentActivity list = follow(main, CheckAppointmentActivity.class);
        View root = list.getWindow().getDecorView();
        // As in reportHome, the picker opens from the view showing the signed-in user's name.
        choosePatient(Patients.withText(root, "测试用户"), "张伟");
        waitFor(() -> screen(list).contains("24小时动态心电图") && screen(list).contains("心脏彩色多普勒超声"));
        String shown = screen(list);
        // day(-3) is an appointment three days ahead, while the check time of the other one lies
        // 21 days back.
        assertTrue(shown, shown.contains("预约时间\n") && shown.contains(day(-3) + " 08:30"));
        assertTrue(shown, shown.contains("检查时间\n") && shown.contains(day(21) + " 09:45"));

        // rowOf keeps the click inside the Holter row, as every row has a 注意事项 text.
        clickText(Patients.rowOf(root, "24小时动态心电图"), "注意事项");
        CheckAttentionActvity note = follow(list, CheckAttentionActvity.class);
        assertTrue(screen(note).contains("次日同一时间到原处拆机"));
        clickText(Patients.rowOf(root, "心脏彩色多普勒超声"), "查看结果");
        CheckDetailActivity result = follow(list, CheckDetailActivity.class);
        waitFor(() -> screen(result).contains("超声所见"));
        assertTrue(screen(result).contains("王建国"));

        // a start date after the first appointment was made leaves only the later one
        Patients.pickDate(list, R.id.tv_time_start, LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(10));
        // The start field shows the picked day in the same yyyy-MM-dd form that day() produces.
        assertEquals(day(10), text(list, R.id.tv_time_start));
        // The list reloads after the date change, so the narrowed result is polled.
        waitFor(() -> screen(list).contains("24小时动态心电图") && !screen(list).contains("心脏彩色多普勒超声"));
    }

    /** 高级查询 → 查看报告 shows the report of the exam found, not one fixed report. */
    @Test
    public void advancedLookupShowsTheReportOfTheExamFound() {
        // seq 9 signs in 13700000009; this test goes to the lookup without switching the patient
        // to 张伟.
        userWithZhangWei(9);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main.getWindow().getDecorView(), "报告查询");
        ReportActivity home = follow(main, ReportActivity.class);
        clickText(home, "体检报告");
        ReportPhysicalActivity list = follow(home, ReportPhysicalActivity.class);
        clickText(list.getWindow().getDecorView(), "高级查询");
        AdvancedReportPhysicalActivity lookup = follow(list, AdvancedReportPhysicalActivity.class);
        type(lookup, R.id.edtId, Fixtures.ZHANG_WEI);
        // A different exam number from the one used in
        // advancedLookupByIdCardAndExamNumberOpensTheReport.
        type(lookup, R.id.edtNum, "TJ09512306");
        clickText(lookup, "查询");
        AdvancedReportPhysicalDetailActivity found = follow(lookup, AdvancedReportPhysicalDetailActivity.class);
        clickText(found.getWindow().getDecorView(), "查看报告");
        MedicalExamReportActivity report = follow(found, MedicalExamReportActivity.class);
        // The blood-sugar finding must show and the blood-pressure one must not, so the report
        // content depends on the exam number looked up.
        waitFor(() -> screen(report).contains("空腹血糖偏高(6.3mmol/L)"));
        assertFalse(screen(report).contains("血压偏高"));
    }
}
