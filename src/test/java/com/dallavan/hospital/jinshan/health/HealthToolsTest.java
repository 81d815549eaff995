/*
 * Robolectric tests that drive the health self-test menu, its calculators, the health and
 * inpatient questionnaires and smart triage through the app's own screens, talking to the test
 * server held in SERVER. Every test first creates and logs in a user with a completed id card
 * through HealthSupport.userWithIdCard, then taps its way from MainTabActivity and takes each
 * newly started screen with follow. What the server kept is read back from SERVER.state
 * collections such as jkwjAnswers. Small private helpers chain the menu steps (selfTestMenu,
 * calculator, healthQuestionnaire) so each test starts from a freshly launched main screen.
 */
package com.dallavan.hospital.jinshan.health;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.inpatient.Inpatient;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.app.health_measure.ChildBodyActivity;
import com.dallavan.hospital.jinshan.activity.app.health_measure.HealthMeasureActivtiy;
import com.dallavan.hospital.jinshan.activity.app.health_measure.SelectActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFunctionListActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.BodyResultActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.CalculateActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.PregnantActivity;
import com.dallavan.hospital.jinshan.activity.app.tool.WaistResultActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionDiseaseActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionDiseaseListActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionHealthActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionListActivity;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.AppTestSupport.dialogText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickHint;
import static com.dallavan.hospital.jinshan.health.HealthSupport.tapRow;
import static com.dallavan.hospital.jinshan.health.HealthSupport.noScreenOpened;
import static com.dallavan.hospital.jinshan.health.HealthSupport.options;
import static com.dallavan.hospital.jinshan.health.HealthSupport.row;
import static com.dallavan.hospital.jinshan.health.HealthSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health calculators, questionnaires, smart triage. */
@RunWith(RobolectricTestRunner.class)
public class HealthToolsTest {

    /**
     * Each call launches a new MainTabActivity, so a test can reopen the menu after earlier
     * screens have moved on.
     */
    private static HealthMeasureActivtiy selfTestMenu() {
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "健康自测");
        return follow(main, HealthMeasureActivtiy.class);
    }

    /**
     * Each of the four entries tapped in this class opens CalculateActivity; the entry text is the
     * only thing that tells the calculators apart here.
     */
    private static CalculateActivity calculator(HealthMeasureActivtiy menu, String entry) {
        clickText(menu, entry);
        return follow(menu, CalculateActivity.class);
    }

    /** Picks the date in the calculator's date picker and confirms it. */
    private static void pickDate(CalculateActivity calc, LocalDate day) {
        // The date field is found by its hint, and the picker is taken as the latest dialog, so no
        // other dialog may be shown between the tap and this line.
        clickHint(calc, "请选择时间");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero while LocalDate's count from one: March (getMonthValue
        // 3) is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        tapShown(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picker's positive button sets the field, and pass(1) runs before the next 计算 tap so
        // that tap sees the chosen date.
        pass(1);
    }

    @Test
    public void calculatorsShowWhatTheirFormulasGive() {
        HealthSupport.userWithIdCard("王健", true);
        HealthMeasureActivtiy menu = selfTestMenu();

        // The BMI screen is tried first with the height empty: only the weight is typed before the
        // first 计算.
        CalculateActivity bmi = calculator(menu, "体质指数计算");
        type(bmi, R.id.edittext1, "65");
        clickText(bmi, "计算");
        assertEquals("请输入正确的身高", ShadowToast.getTextOfLatestToast());
        // With the height rejected, every intent the calculator started is drained and none may
        // name a screen.
        noScreenOpened(bmi);
        type(bmi, R.id.edittext2, "170");
        // Tapping the option labelled 女 toggles the sex box, whose text then reads 男; the result
        // screen carries that choice on.
        clickText(bmi, "女");
        assertEquals("男", text(bmi, R.id.sex_cb));
        clickText(bmi, "计算");
        BodyResultActivity body = follow(bmi, BodyResultActivity.class);
        // 1.7 × 1.7 = 2.89, and 65 / 2.89 ≈ 22.49, shown to one decimal as 22.5.
        assertEquals("22.5", text(body, R.id.dosageValue));     // 65 / 1.7²
        assertEquals("正常", text(body, R.id.statusValue));
        assertEquals("68.0", text(body, R.id.w_idealWEvalue));  // 50 + 20 × 0.9
        assertEquals("男", text(body, R.id.sexValue));

        CalculateActivity waist = calculator(menu, "腰臀比计算");
        type(waist, R.id.edittext1, "78");
        type(waist, R.id.edittext2, "95");
        clickText(waist, "计算");                       // unchecked: 女
        WaistResultActivity ratio = follow(waist, WaistResultActivity.class);
        // 78 / 95 ≈ 0.821, shown to one decimal as 0.8.
        assertEquals("0.8", text(ratio, R.id.tv_ratio));
        assertEquals("正常", text(ratio, R.id.tv_shape));       // women: 0.67–0.8

        // A last period 70 days back keeps the due date in the future: nine months plus seven days
        // is about 280 days, so roughly 210 days remain.
        LocalDate lmp = LocalDate.now().minusDays(70);
        CalculateActivity due = calculator(menu, "预产期计算");
        // Calculating before a date is picked is refused with a toast repeating the field's hint.
        clickText(due, "计算");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        pickDate(due, lmp);
        clickText(due, "计算");
        PregnantActivity pregnant = follow(due, PregnantActivity.class);
        LocalDate dueDate = lmp.plusMonths(9).plusDays(7);
        assertEquals(dueDate.toString(), text(pregnant, R.id.tv_due_date));
        // DAYS.between counts whole days from today to the due date, and the screen shows that
        // count followed by 天.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), dueDate) + "天", text(pregnant, R.id.tv_remain_days));

        CalculateActivity child = calculator(menu, "儿童体格检查");
        // The child's birth date is 100 days back, so the stages below are measured from it.
        pickDate(child, LocalDate.now().minusDays(100));
        clickText(child, "计算");
        ChildBodyActivity stages = follow(child, ChildBodyActivity.class);
        // 100 days old: the next check is at 6 months (180 days), 80 days ahead
        assertEquals(View.GONE, stages.findViewById(R.id.tv_y).getVisibility());
        assertEquals("8", text(stages, R.id.tv_m));
        assertEquals("0", text(stages, R.id.tv_d));
        ListView list = stages.findViewById(R.id.lv_time);
        assertEquals(10, list.getAdapter().getCount());      // 6月龄 … 6岁
        // The chosen birth date is kept in preferences under childbodycheck, and a freshly opened
        // child calculator shows it again in date_tv.
        assertEquals(LocalDate.now().minusDays(100).toString(), TPreferences.getInstance().getStringData("childbodycheck"));
        assertEquals(LocalDate.now().minusDays(100).toString(), text(calculator(menu, "儿童体格检查"), R.id.date_tv));
    }

    /** The health questionnaire of this title, opened from the self-test menu's 健康问卷 list. */
    private static QuestionHealthActivity healthQuestionnaire(String title) {
        HealthMeasureActivtiy menu = selfTestMenu();
        clickText(menu, "健康问卷");
        QuestionListActivity list = follow(menu, QuestionListActivity.class);
        // The list loads from the server; tapRow waits until the adapter binds a row with this
        // title before tapping it.
        tapRow(list, title);
        return follow(list, QuestionHealthActivity.class);
    }

    @Test
    public void healthQuestionnaireIsScoredByTheServer() {
        HealthSupport.userWithIdCard("刘芳", false);
        QuestionHealthActivity q = healthQuestionnaire("健康生活方式自评问卷");
        // The same container is read again for each question: the test taps its children question
        // after question through this one reference.
        LinearLayout options = options(q);
        assertEquals("共5题", text(q, R.id.tv_all));

        // Moving on with nothing picked is refused with a toast, and the counter stays on question
        // 1.
        clickText(q, "下一题");
        assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
        assertEquals("第1题/", text(q, R.id.tv_current));
        // A (4) B (3) A (4) B (3) C (1): 15 points
        int[] picks = {0, 1, 0, 1, 2};
        // tap sends a down/up pair before the click so the option's touch listener reacts; after
        // five picks the counter reads 第5题/, so the pick on the last question does not move past
        // it.
        for (int pick : picks) tap(options.getChildAt(pick));
        assertEquals("第5题/", text(q, R.id.tv_current));
        // Counting first lets the check below look only at the record this submission adds.
        int before = answers("WJ001").size();
        pass(1);
        clickText(q, "提交");
        waitFor(() -> dialogText().contains("您的得分："));
        // The whole score message, trailing newline included, must be in the dialog.
        assertTrue(dialogText().contains("您的得分：15分，生活方式一般，建议适当调整饮食和运动\n"));
        List<JSONObject> kept = answers("WJ001");
        assertEquals(before + 1, kept.size());
        assertEquals(15, kept.get(before).getIntValue("score"));
        // Answers are kept per question id; the fifth pick, index 2, is stored as the one-element
        // array ["3"].
        assertEquals("[\"3\"]", kept.get(before).getJSONObject("answers").getJSONArray("WJ001-05").toJSONString());
    }

    @Test
    public void aQuestionnaireOfOneQuestionIsSubmittedFromThatQuestion() {
        // The JSON round trip makes a separate copy, so the changes below leave the stored WJ001
        // untouched.
        JSONObject one = JSONObject.parseObject(SERVER.state.find("questionnaires", "wjxh", "WJ001").toJSONString());
        one.put("wjxh", "WJ009");
        one.put("wjmc", "吸烟情况自评");
        // Keeping only the first question makes question 1 also the last, so 提交 is reached without
        // any 下一题.
        one.put("questions", one.getJSONArray("questions").subList(0, 1));
        SERVER.state.list("questionnaires").add(one);
        HealthSupport.userWithIdCard("何平", true);
        QuestionHealthActivity q = healthQuestionnaire("吸烟情况自评");
        tap(options(q).getChildAt(0));                     // A 不吸烟: 4 points
        pass(1);
        clickText(q, "提交");
        waitFor(() -> dialogText().contains("您的得分：4分"));
        // get(0) holds because WJ009 is added by this test, so its first stored answer is this
        // one.
        assertEquals(4, answers("WJ009").get(0).getIntValue("score"));
    }

    private static List<JSONObject> answers(String wjxh) {
        // select keeps the jkwjAnswers records whose wjxh equals the given id.
        return SERVER.state.select("jkwjAnswers", a -> wjxh.equals(a.getString("wjxh")));
    }

    @Test
    public void patientQuestionnaireIsKeptForTheInpatientsIdCard() {
        HealthSupport.userWithIdCard("陈静", false);
        MainTabActivity main = launch(MainTabActivity.class);
        // Inpatient.functionList opens the in-hospital function list from the main screen; it is
        // reused after the submission.
        InHosFunctionListActivity functions = Inpatient.functionList(main);
        clickText(functions, "患者问卷");
        QuestionDiseaseListActivity list = follow(functions, QuestionDiseaseListActivity.class);
        row(list, "慢阻肺患者评估测试(CAT)");                // dept 10001002 stay
        tapRow(list, "住院患者满意度调查");
        QuestionDiseaseActivity q = follow(list, QuestionDiseaseActivity.class);
        LinearLayout options = options(q);
        // Option labels join letter and text with a carriage return, as the options show them.
        clickText(options, "A\r非常满意");                 // single choice: on to question 2
        clickText(options, "B\r满意");                     // single choice: on to question 3
        assertEquals("第3题/", text(q, R.id.tv_current));
        clickText(options, "A\r病房环境");                 // multiple choice: two options
        clickText(options, "C\r检查等候时间");
        clickText(q, "提交");
        // Submitting asks for confirmation first; the answers reach the server only after 确定.
        clickPositive();
        waitFor(() -> dialogText().contains("问卷已提交，感谢您的填写"));

        // The record is found by the inpatient's id card, which differs from the logged-in user's
        // card built from 1985-03-15.
        JSONObject kept = SERVER.state.first("jkwjAnswers",
                a -> "WJ102".equals(a.getString("wjxh")) && "310116195111020031".equals(a.getString("idCard")));
        // Three questions were answered, so three keys; question 3 holds both of its picks.
        assertEquals("3", String.valueOf(kept.getJSONObject("answers").size()));
        assertEquals(2, kept.getJSONObject("answers").getJSONArray("WJ102-03").size());

        clickText(functions, "患者问卷");
        QuestionDiseaseListActivity again = follow(functions, QuestionDiseaseListActivity.class);
        // A second attempt at the same questionnaire is refused with a toast, and no screen is
        // opened for it.
        tapRow(again, "住院患者满意度调查");
        assertEquals("已提交相关问卷", ShadowToast.getTextOfLatestToast());
        noScreenOpened(again);
    }

    private static void clickPositive() {
        // Taps 确定 inside the latest dialog's window, not in the activity behind it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void smartTriageOpensThePartnerPageWithSexAndAgeInMonths() {
        HealthSupport.userWithIdCard("周强", true);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "智能导诊");
        SelectActivity select = follow(main, SelectActivity.class);
        assertTrue(text(select, R.id.tv_time).startsWith("1985-03-1"));   // the user's birth date (shown in the device's zone)
        // Counts whole calendar months from March 1985 to the current month, ignoring the day, as
        // the ageMonth parameter is expected to do.
        long months = ChronoUnit.MONTHS.between(YearMonth.of(1985, 3), YearMonth.now());
        clickText(select, "确定");
        WebActivity web = follow(select, WebActivity.class);
        // gender=1 comes from the user created as male, before anything is changed on the select
        // screen.
        assertEquals("https://h5.witspring.com/jinshan/view/home?gender=1&ageMonth=" + months + "&channel_id=YOUR_CHANNEL_ID",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Tapping 男 switches the sex, and pass(1) lets that settle before 确定; the second URL is
        // read from the intent's url extra and must carry gender=2.
        clickText(select, "男");
        pass(1);
        clickText(select, "确定");
        assertTrue(follow(select, WebActivity.class).getIntent().getStringExtra("url").contains("?gender=2&ageMonth=" + months + "&"));
    }
}
