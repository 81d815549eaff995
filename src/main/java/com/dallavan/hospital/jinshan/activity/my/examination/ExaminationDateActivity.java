/*
 * Calendar screen for choosing an examination day. It receives the hospital and package as extras,
 * fetches their reservation dates in a background task, and keeps the calendar hidden until the
 * fetch succeeds. On success, decorators disable days missing from the list and days marked full,
 * and the visible range is bounded to whole months from the first to the last returned date.
 * Selecting a day returns it as a yyyy-MM-dd string with RESULT_OK and closes the screen.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageVo;
import com.dallavan.hospital.jinshan.model.physicalexamination.ExaminationDateVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ExaminationDateActivity extends BaseActivity implements OnDateSelectedListener {

    /**
     * Kept INVISIBLE until dates load, so no day can be picked before the decorators and bounds
     * are applied.
     */
    private MaterialCalendarView calendarView;

    private HospVo hospital;
    private ExaminationPackageVo examPackage;
    /**
     * Server order is kept; getMinDate and getMaxDate use the first and last entries, so the
     * bounds are right only when the list is ascending.
     */
    private ArrayList<ExaminationDateVo> availableDates;

    private TitleActionBar titleBar;

    /**
     * Registers this activity as the selection listener, so onDateSelected is the single path back
     * to the caller.
     */
    @Override
    protected void findView() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("体检时间");
        calendarView = findViewById(R.id.calender_view);
        calendarView.setVisibility(View.INVISIBLE);
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setSelectionColor(getResources().getColor(R.color.main));
        calendarView.setOnDateChangedListener(this);
    }

    /**
     * The extras are read before loadDates because the task dereferences hospital.code and
     * examPackage.setNo. The list is created before the decorators can query it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_date);
        hospital = (HospVo) getIntent().getSerializableExtra("hosVo");
        examPackage = (ExaminationPackageVo) getIntent().getSerializableExtra("examVo");
        availableDates = new ArrayList<>();
        findView();
        setClick();
        loadDates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(view -> back());
    }

    private LoadDatesTask loadTask;

    protected void loadDates() {
        loadTask = new LoadDatesTask();
        loadTask.execute();
    }

    /**
     * Formats the widget's current selection rather than the date argument. A selected fifth of
     * March, for example, gives a string ending in "-03-05".
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Date date1 = widget.getSelectedDate().getDate();
        returnDate(new SimpleDateFormat("yyyy-MM-dd").format(date1));

    }

    /**
     * The key matches what ExaminationAppointTwoActivity reads for request code 111.
     */
    private void returnDate(String date) {
        Intent intent = new Intent();
        intent.putExtra("com.dallavan.hospital.my.pub.examination.date", date);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class LoadDatesTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ExaminationDateVo>>> {

        @Override
        protected ResultModel<ArrayList<ExaminationDateVo>> doInBackground(Void... params) {
            // Posts the hospital code and the package's setNo; the returned list holds one entry
            // per bookable day.
            return ApiClient.getInstance().postForList(
                    ExaminationDateVo.class
                    , "auth/pop/physicalExaminationReservationSource"
                    , new BsoftNameValuePair("hospitalCode", hospital.code)
                    , new BsoftNameValuePair("setNo", examPackage.setNo)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ExaminationDateVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // Clearing before addAll keeps a repeated load from duplicating entries.
                        availableDates.clear();
                        availableDates.addAll(result.list);
                        calendarView.setVisibility(View.VISIBLE);
                        // The decorators are added after the list is filled because their
                        // shouldDecorate checks read availableDates.
                        calendarView.addDecorator(new AvailableDateDecorator());
                        calendarView.addDecorator(new FullDateDecorator());
                        // The minimum and maximum take effect only on commit.
                        MaterialCalendarView.StateBuilder builder = calendarView.state().edit();
                        builder.setMinimumDate(getMinDate());
                        builder.setMaximumDate(getMaxDate());
                        builder.commit();
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            dismissProcessDialog();
        }
    }

    /**
     * Returns the last day of the month of the last entry: it sets day 1, adds a month, then steps
     * back a day. For example, a last entry on 15 June becomes 1 June, then 1 July, then 30 June.
     * With no entries, it returns the end of the current month.
     */
    private Calendar getMaxDate() {
        if (availableDates != null && availableDates.size() > 0) {
            Calendar calendar = availableDates.get(availableDates.size() - 1).getCalendar();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            return calendar;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    /**
     * Returns the first day of the month of the first entry, or of the current month when there
     * are no entries.
     */
    private Calendar getMinDate() {
        if (availableDates != null && availableDates.size() > 0) {
            Calendar calendar = availableDates.get(0).getCalendar();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return calendar;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * A day counts as full when some entry has the same yyyy-MM-dd string (compared ignoring case)
     * and reports isFull. Every entry is scanned for each decorated day.
     */
    private boolean isFull(CalendarDay day) {
        Date date = day.getDate();
        String selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        for (int i = 0; i < availableDates.size(); i++) {
            ExaminationDateVo dateVo = availableDates.get(i);
            if (selectedDate.equalsIgnoreCase(dateVo.examinationDate) && dateVo.isFull()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when no entry's date matches the day, meaning the day has no reservation
     * source; AvailableDateDecorator disables exactly those days.
     */
    private boolean isAvailable(CalendarDay day) {
        Date date = day.getDate();
        String selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        for (int i = 0; i < availableDates.size(); i++) {
            ExaminationDateVo dateVo = availableDates.get(i);
            if (selectedDate.equalsIgnoreCase(dateVo.examinationDate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disables days whose entry reports full, so they cannot be selected.
     */
    private class FullDateDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return isFull(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(2);
            view.setDaysDisabled(true);
        }
    }

    /**
     * Disables days with no matching entry and paints them light gray; the color comes from the
     * app's own R class rather than the library's.
     */
    private class AvailableDateDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return isAvailable(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(1);
            view.setDaysDisabled(true);
            view.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.dallavan.hospital.jinshan.R.color.bg_light_gray)));
        }
    }
}
