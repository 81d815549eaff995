/*
 * Tests the physical examination screens and the insurance page against the test server: booking a
 * package for a date through the step screens, server refusals of full days and second bookings, a
 * questionnaire scored by the server, and the insurance web view with its hotline and referral
 * links. Results from screens that were started for a result are handed back by returnResult, and
 * calendar day cells are found reflectively by dayCells. Checks read the server's collections,
 * such as examReservations, payOrders and clickCounts, through SERVER.state.
 */
package com.dallavan.hospital.jinshan.health;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDocActivity;
import com.dallavan.hospital.jinshan.activity.app.referral.ReferralDeptActivity;
import com.dallavan.hospital.jinshan.activity.my.InsuranceActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationAppointOneActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationAppointThreeActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationAppointTwoActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationDateActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationPackageActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationPackageDetailActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.QuestionnaireActivity;
import com.dallavan.hospital.jinshan.activity.my.transation.InsuranceExplainActivity;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageVo;
import com.dallavan.hospital.jinshan.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.AppTestSupport.dialogText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static com.dallavan.hospital.jinshan.AppTestSupport.startedScreen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickHint;
import static com.dallavan.hospital.jinshan.health.HealthSupport.shownRow;
import static com.dallavan.hospital.jinshan.health.HealthSupport.tapRow;
import static com.dallavan.hospital.jinshan.health.HealthSupport.noScreenOpened;
import static com.dallavan.hospital.jinshan.health.HealthSupport.options;
import static com.dallavan.hospital.jinshan.health.HealthSupport.pageText;
import static com.dallavan.hospital.jinshan.health.HealthSupport.row;
import static com.dallavan.hospital.jinshan.health.HealthSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Physical examination booking, questionnaire, bookings and cancelling; insurance claims page and referral. */
@RunWith(RobolectricTestRunner.class)
public class ExamInsuranceTest {

    private static List<JSONObject> bookings(String idcard) {
        // Reservations whose patientNo equals the id card.
        return SERVER.state.select("examReservations", b -> idcard.equals(b.getString("patientNo")));
    }

    /** Returns the activity's result to the screen that started it for a result. */
    private static void returnResult(Activity child, Activity parent) {
        // The child must already have finished; its result code and result intent are then
        // delivered to the parent as an activity result.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The calendar's day cells by date (yyyy-MM-dd), the shown month's cells first. */
    private static Map<String, View> dayCells(View root, Map<String, View> out) {
        // Only visible views whose class is named DayView count as day cells.
        if (root.getClass().getSimpleName().equals("DayView") && root.getVisibility() == View.VISIBLE) {
            try {
                // getDate is called reflectively on the cell and again on the object it returns,
                // giving a Date that is formatted as yyyy-MM-dd in the default zone.
                java.lang.reflect.Method m = root.getClass().getMethod("getDate");
                m.setAccessible(true);
                Object day = m.invoke(root);
                java.util.Date date = (java.util.Date) day.getClass().getMethod("getDate").invoke(day);
                // putIfAbsent keeps the first cell found for a date, which the walk order makes
                // the shown month's.
                out.putIfAbsent(new java.text.SimpleDateFormat("yyyy-MM-dd").format(date), root);
            } catch (ReflectiveOperationException e) {
                // Any reflection failure fails the test.
                throw new AssertionError(e);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) dayCells(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
    }

    private static void positive() {
        // Taps 确定 on the dialog shown most recently.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void examIsBookedUnpaidListedAndCancelled() {
        LoginUser user = HealthSupport.userWithIdCard("赵敏", false);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "体检预约");
        ExaminationActivity history = follow(main, ExaminationActivity.class);
        clickText(history, "预约");
        ExaminationAppointOneActivity one = follow(history, ExaminationAppointOneActivity.class);
        assertEquals("赵敏", text(one, R.id.mPatientTv));
        clickText(one, "下一步");
        ExaminationAppointTwoActivity two = follow(one, ExaminationAppointTwoActivity.class);
        waitFor(() -> "入职基础体检套餐".equals(text(two, R.id.tv_name)));   // first package for women
        assertEquals("¥ 178.00", text(two, R.id.tv_price));

        clickText(two, "入职基础体检套餐");
        ExaminationPackageActivity packages = follow(two, ExaminationPackageActivity.class);
        row(packages, "女性健康体检套餐");
        clickText(shownRow(packages, "女性健康体检套餐"), "选择");
        assertEquals("¥ 560.00", text(packages, R.id.price_tv));
        clickText(shownRow(packages, "女性健康体检套餐"), "体检套餐详情");
        ExaminationPackageDetailActivity detail = follow(packages, ExaminationPackageDetailActivity.class);
        assertEquals("女性健康体检套餐", pageText(detail, R.id.tv_name));   // the header, not a row's item name
        row(detail, "乳腺彩超");
        clickText(packages, "确定");
        // The package screen finished with the choice; its result is handed to the second step,
        // which then shows the package's name and item count.
        returnResult(packages, two);
        assertEquals("女性健康体检套餐", text(two, R.id.tv_name));
        assertEquals("9项", text(two, R.id.tv_number));

        pass(1);
        clickText(two, "下一步");
        // Going on without a date gives the date warning toast and opens no screen.
        assertEquals(two.getString(R.string.examination_time_warn), ShadowToast.getTextOfLatestToast());
        noScreenOpened(two);

        // The date field is found by its hint, the same warning text.
        clickHint(two, two.getString(R.string.examination_time_warn));
        ExaminationDateActivity dates = follow(two, ExaminationDateActivity.class);
        waitFor(() -> dates.findViewById(R.id.calender_view).getVisibility() == View.VISIBLE);
        pass(100);
        Map<String, View> cells = dayCells(dates.getWindow().getDecorView(), new HashMap<>());
        LocalDate today = LocalDate.now();
        LocalDate full = today.plusDays(2);                               // data: 20 of 20 booked
        LocalDate sunday = today.plusDays(1);
        while (sunday.getDayOfWeek() != DayOfWeek.SUNDAY) sunday = sunday.plusDays(1);
        // The dates that must be unavailable are today, the full day and the next Sunday; each is
        // checked only if the calendar shows it.
        for (LocalDate off : new LocalDate[]{today, full, sunday}) {
            if (cells.containsKey(off.toString())) assertFalse(off.toString(), cells.get(off.toString()).isEnabled());
        }
        LocalDate day = today.plusDays(1);
        // Picks the first shown day after today that is not a Sunday, not the full day and not
        // today+5 or +6; e.g. if today is Saturday, +1 is Sunday and +2 is full, so +3 is taken.
        while (day.getDayOfWeek() == DayOfWeek.SUNDAY || day.equals(full) || day.equals(today.plusDays(5))
                || day.equals(today.plusDays(6)) || !cells.containsKey(day.toString())) day = day.plusDays(1);
        assertTrue(cells.get(day.toString()).isEnabled());
        tapShown(cells.get(day.toString()));
        // The date screen's result carries the picked date back to the second step.
        returnResult(dates, two);
        assertEquals(day.toString(), text(two, R.id.tv_time));

        pass(1);
        clickText(two, "下一步");
        ExaminationAppointThreeActivity confirm = follow(two, ExaminationAppointThreeActivity.class);
        assertEquals("¥ 560.00", text(confirm, R.id.tvPriceTotal));
        waitFor(() -> confirm.findViewById(R.id.bank_layout).getVisibility() == View.GONE);   // pay ways 1, 2 shown
        clickText(confirm, "确定");
        // Confirming first shows the morning-only notice; its 确定 sends the booking.
        assertTrue(dialogText().contains("体检项目只能在上午进行"));
        positive();
        waitFor(() -> !bookings(user.idcard).isEmpty());
        JSONObject booking = bookings(user.idcard).get(0);
        assertEquals("TJ1303", booking.getString("setNo"));
        assertEquals(day.toString(), booking.getString("examinDate"));
        // A new booking is unpaid, with paidAmount 0.00.
        assertEquals("0.00", booking.getString("paidAmount"));
        JSONObject[] order = new JSONObject[1]; // the pay order is asked for once the booking is made
        // The lambda assigns into the array so the pay order found by the poll can be read
        // afterwards.
        waitFor(() -> (order[0] = SERVER.state.first("payOrders", o -> booking.getString("invoiceNo").equals(o.getString("ref")))) != null);
        assertEquals("WAIT_PAY", order[0].getString("status"));
        assertEquals("560.00", order[0].getString("amount"));

        clickText(main, "体检预约");
        ExaminationActivity mine = follow(main, ExaminationActivity.class);
        // The booking's row is found by its date line.
        View listed = row(mine, day.toString());
        assertEquals("女性健康体检套餐 9项", ((android.widget.TextView) listed.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥ 560.00", ((android.widget.TextView) listed.findViewById(R.id.mPriceTv)).getText().toString());
        assertEquals(View.VISIBLE, listed.findViewById(R.id.tvCancle).getVisibility());
        clickText(shownRow(mine, day.toString()), "取消体检预约");
        assertTrue(dialogText().contains("确定取消体检预约？"));
        positive();
        // Cancelling marks the stored reservation cancelled, and the list then empties.
        waitFor(() -> "cancelled".equals(bookings(user.idcard).get(0).getString("status")));
        waitFor(() -> mine.findViewById(R.id.listView) == null       // the empty view stands in the list's place
                || ((android.widget.ListView) mine.findViewById(R.id.listView)).getAdapter().getCount() == 0);
    }

    @Test
    public void serverRefusesFullDaysAndASecondBookingTheSameDay() {
        LoginUser user = HealthSupport.userWithIdCard("孙丽", false);
        ExaminationPackageVo pkg = new ExaminationPackageVo();
        pkg.setNo = "TJ1301";
        pkg.setName = "入职基础体检套餐";
        pkg.setPrice = "178.00";
        pkg.setNumber = "8";
        // days 2 and 5 are full (bookedByOthers); Sundays are closed
        String full = LocalDate.now().plusDays(LocalDate.now().plusDays(2).getDayOfWeek() == DayOfWeek.SUNDAY ? 5 : 2).toString();
        confirmScreen(pkg, full);
        waitFor(() -> ShadowToast.showedToast(full + " 体检名额已满"));
        assertTrue(bookings(user.idcard).isEmpty());

        // The first non-Sunday from today+3; at most one Sunday can be skipped, so the date is +3
        // or +4 and never the full +5.
        LocalDate day = LocalDate.now().plusDays(3);
        while (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        String date = day.toString();
        confirmScreen(pkg, date);
        waitFor(() -> bookings(user.idcard).size() == 1);
        // A second package on the same date must be refused, leaving only the first one's setNo.
        pkg.setNo = "TJ1303";
        pkg.setPrice = "560.00";
        confirmScreen(pkg, date);
        waitFor(() -> ShadowToast.showedToast("该体检人当天已有体检预约"));
        assertEquals(1, bookings(user.idcard).size());
        assertEquals("TJ1301", bookings(user.idcard).get(0).getString("setNo"));
    }

    /** The confirm screen as the booking steps open it, confirmed with the default pay way. */
    private static ExaminationAppointThreeActivity confirmScreen(ExaminationPackageVo pkg, String date) {
        // Clears earlier toasts so showedToast only sees those of this confirmation.
        ShadowToast.reset();
        Intent intent = new Intent(app(), ExaminationAppointThreeActivity.class);
        // The screen is launched with the extras the step screens pass: the self patient, the
        // package and the date.
        intent.putExtra("patientVo", app().buildSelfFamily());
        intent.putExtra("examVo", pkg);
        intent.putExtra("date", date);
        ExaminationAppointThreeActivity confirm = launch(intent);
        waitFor(() -> confirm.findViewById(R.id.bank_layout).getVisibility() == View.GONE);   // pay ways 1, 2 shown
        clickText(confirm, "确定");
        positive();
        return confirm;
    }

    @Test
    public void preExamQuestionnaireIsScoredByTheServer() {
        LoginUser user = HealthSupport.userWithIdCard("钱芳", false);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "体检预约");
        ExaminationActivity history = follow(main, ExaminationActivity.class);
        clickText(history, "预约");
        ExaminationAppointOneActivity one = follow(history, ExaminationAppointOneActivity.class);
        clickText(one, "问卷调查");
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.ivFeMale)); // the image above 女
        QuestionnaireActivity q = follow(one, QuestionnaireActivity.class);
        LinearLayout options = options(q);
        assertEquals("共7题", text(q, R.id.tv_all));                    // 5 for all + 2 for women
        int[] picks = {1, 0, 2, 1, 0, 1, 2};                             // B A C B A B C: 1+0+2+2+0+2+4
        // options(q) gives the layout of answer options, and each pick taps the option at that
        // index.
        for (int pick : picks) tap(options.getChildAt(pick));
        pass(1);
        clickText(q, "提交");
        // The server's total, 11, comes back as the toast text.
        waitFor(() -> "11".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = SERVER.state.first("examQuestionnaireAnswers", a -> a.getLongValue("uid") == Long.parseLong(user.id));
        // The stored answer is the picks as letters, A for index 0.
        assertEquals("BACBABC", kept.getString("answer"));
    }

    @Test
    public void insurancePageCarriesThePatientAndLeadsToHotlineAndReferral() {
        LoginUser user = HealthSupport.userWithIdCard("吴刚", true);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "保险理赔");
        InsuranceActivity insurance = follow(main, InsuranceActivity.class);
        WebView web = insurance.findViewById(R.id.webView);
        // The page's URL is built from the signed-in user's name, id card, mobile and birth date
        // formatted by DateUtil.
        assertEquals("https://insurance.example/api/visit/jinshan?username=吴刚&cardCode=01&cardNo=" + user.idcard
                        + "&tenantId=hcn.jinshan&phone=" + user.mobile + "&country=中国&sex=1&birthday="
                        + DateUtil.formatDate(DateUtil.dateFormat, user.birthdate),
                shadowOf(web).getLastLoadedUrl());
        waitFor(() -> "保险理赔".equals(ShadowToast.getTextOfLatestToast()));
        // Opening the page also records a click for this user and id card under the 保险理赔 type.
        assertNotNull(SERVER.state.first("clickCounts", c -> c.getLongValue("uid") == Long.parseLong(user.id)
                && "保险理赔".equals(c.getString("click_type")) && user.idcard.equals(c.getString("idcard"))));

        clickText(insurance, "说明");
        follow(insurance, InsuranceExplainActivity.class);

        // true means the page handles the tel: link itself, here by showing a hotline dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:021-57039000"));
        assertTrue(dialogText().contains("服务热线:021-57039000"));
        // The call permission is granted before 拨打 so the dialog starts an ACTION_CALL intent for
        // the same number.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
        Intent call = started(insurance);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-57039000", call.getDataString());

        // The app's custom-scheme link opens the referral department screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bgys://register?ksName=心内科"));
        ReferralDeptActivity depts = follow(insurance, ReferralDeptActivity.class);
        tapRow(depts, "心血管内科");
        Intent next = startedScreen(depts);
        assertEquals(AppointDocActivity.class.getName(), next.getComponent().getClassName());
        // The tapped department's code is the one the appointment tests pass for that department's
        // doctors.
        assertEquals("10001001", ((AppointDeptChildVo) next.getSerializableExtra("dept")).departmentCode);
        assertNotNull((AppointDeptVo) next.getSerializableExtra("parentDept"));
        // The started intent must open a screen that is actually shown.
        assertTrue(launch(next).getWindow().getDecorView().isShown());
    }
}
