/*
 * Robolectric tests of the 健康档案 (health archive) reached from 我的. Before each test the "first"
 * preference is set to "1". archive() opens the screen and answers its consent dialog, and the
 * consent is kept in the "health" preference. In the record tests, choosePatient switches to 张伟;
 * the tests then poll page() for text from the server's records, with dates built by
 * ReportJobsTest.day, and tap rows found through pageView() to open each record's detail screen.
 */
package com.dallavan.hospital.jinshan.report;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.list.DailyListActivity;
import com.dallavan.hospital.jinshan.activity.app.report.PhysicalDetailActivity;
import com.dallavan.hospital.jinshan.activity.my.heath.HealthActivity;
import com.dallavan.hospital.jinshan.activity.my.heath.OutPatientRecordDetailActivity;
import com.dallavan.hospital.jinshan.activity.my.heath.PrescriptionRecordActivity;
import com.dallavan.hospital.jinshan.fragment.my.health.InHospitalRecordsFragment;
import com.dallavan.hospital.jinshan.fragment.my.health.OutPatientRecordsFragment;
import com.dallavan.hospital.jinshan.fragment.my.health.PysicalRecordsFragment;
import com.dallavan.hospital.jinshan.fragment.report.PhysicalReviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dallavan.hospital.jinshan.AppTestSupport.choosePatient;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.report.Patients.userWithZhangWei;
import static com.dallavan.hospital.jinshan.report.ReportJobsTest.day;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The health archive behind its consent gate, for a family member the hospital knows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that the lists lay out all their rows
public class HealthArchiveTest {

    @Before
    public void started() {
        // Runs before every test, so that each one starts with the same stored value.
        TPreferences.getInstance().setStringData("first", "1");
    }

    /** The texts of the page fragment of this type, "" while there is none. */
    static String page(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that already has a view. One whose view is not
        // yet created is passed over, so callers can poll.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return texts(f.getView());
        }
        // An empty result lets waitFor keep polling until the page has text.
        return "";
    }

    /**
     * Unlike page, returns the first fragment of the type even if its view is still null, and
     * fails only when no such fragment exists.
     */
    static View pageView(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Me → 健康档案, answering the consent dialog with the given button. */
    static HealthActivity archive(MainTabActivity main, String answer) {
        clickText(main, "我的");
        clickText(main, "健康档案");
        HealthActivity health = follow(main, HealthActivity.class);
        // The consent dialog must be the latest dialog and must be showing as soon as the screen
        // opens.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Answers the dialog by clicking the button that shows the given text.
        clickText(consent.getWindow().getDecorView(), answer);
        return health;
    }

    @Test
    public void consentGateRefusedClosesTheArchiveAndAsksAgain() {
        userWithZhangWei(11);
        MainTabActivity main = launch(MainTabActivity.class);
        // Refusing closes the archive before any fragment is added and leaves "health" false.
        HealthActivity refused = archive(main, "取消");
        assertTrue(refused.isFinishing());
        assertFalse(TPreferences.getInstance().getBooleanData("health"));
        assertTrue(refused.getSupportFragmentManager().getFragments().isEmpty());

        HealthActivity agreed = archive(main, "确认");
        assertFalse(agreed.isFinishing());
        // Agreeing stores true in "health", and the screen stays open.
        assertTrue(TPreferences.getInstance().getBooleanData("health"));
        // agreed once, the archive opens straight away next time
        clickText(main, "健康档案");
        Dialog last = ShadowDialog.getLatestDialog();
        HealthActivity again = follow(main, HealthActivity.class);
        // No new dialog is shown once consent is stored, and the pages then load.
        assertTrue(ShadowDialog.getLatestDialog() == last);
        waitFor(() -> !again.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void outpatientVisitWithItsDetailAndPrescription() {
        userWithZhangWei(12);
        MainTabActivity main = launch(MainTabActivity.class);
        HealthActivity health = archive(main, "确认");
        // choosePatient starts from the view that shows 测试用户 and picks 张伟.
        choosePatient(Patients.withText(health.getWindow().getDecorView(), "测试用户"), "张伟");
        waitFor(() -> page(health, OutPatientRecordsFragment.class).contains("原发性高血压2级；高脂血症"));
        String visits = page(health, OutPatientRecordsFragment.class);
        // The visit is dated day(21) at 09:05 in 心血管内科.
        assertTrue(visits, visits.contains(day(21) + " 09:05") && visits.contains("心血管内科"));
        assertFalse(visits, visits.contains("慢性浅表性胃炎")); // an earlier year, folded

        // Tapping the visit's diagnosis row opens its detail.
        clickText(pageView(health, OutPatientRecordsFragment.class), "原发性高血压2级；高脂血症");
        OutPatientRecordDetailActivity visit = follow(health, OutPatientRecordDetailActivity.class);
        waitFor(() -> screen(visit).contains("NO：CF10086231"));
        String shown = screen(visit);
        assertTrue(shown, shown.contains("西药处方") && shown.contains("血常规(五分类)") && shown.contains("血脂四项"));

        // The prescription number row opens the prescription with its drugs, its doctor and its MZ
        // number.
        clickText(visit.getWindow().getDecorView(), "NO：CF10086231");
        PrescriptionRecordActivity recipe = follow(visit, PrescriptionRecordActivity.class);
        String drugs = screen(recipe);
        assertTrue(drugs, drugs.contains("苯磺酸氨氯地平片") && drugs.contains("阿托伐他汀钙片"));
        assertTrue(drugs, drugs.contains("王建国") && drugs.contains("MZ10086231"));
    }

    @Test
    public void inpatientStayOpensItsClassifiedBillAndExamsTheirReport() {
        userWithZhangWei(13);
        MainTabActivity main = launch(MainTabActivity.class);
        HealthActivity health = archive(main, "确认");
        choosePatient(Patients.withText(health.getWindow().getDecorView(), "测试用户"), "张伟");
        // Waits for both pages, the inpatient stays and the physical exams, because each one loads
        // separately.
        waitFor(() -> page(health, InHospitalRecordsFragment.class).contains("胆囊结石伴慢性胆囊炎")
                && page(health, PysicalRecordsFragment.class).contains(day(150)));

        clickText(pageView(health, InHospitalRecordsFragment.class), "胆囊结石伴慢性胆囊炎");
        DailyListActivity bill = follow(health, DailyListActivity.class);
        waitFor(() -> screen(bill).contains("ZY0031874"));
        String shown = screen(bill);
        // The stay opens its classified bill, with items such as 床位费.
        assertTrue(shown, shown.contains("分类账单") && shown.contains("床位费") && shown.contains("3-12"));

        clickText(pageView(health, PysicalRecordsFragment.class), day(150));
        PhysicalDetailActivity exam = follow(health, PhysicalDetailActivity.class);
        // The exam dated day(150) opens its report, and the review tab shows the finding.
        waitFor(() -> ReportJobsTest.tab(exam, PhysicalReviewFragment.class).contains("脂肪肝(轻度)"));
    }
}
