/*
 * Shows an inpatient's charge bill as a patient header plus an expandable list of cost groups,
 * each holding its itemised costs. The "isClassify" intent extra picks the mode. A value of 1 is
 * the classified bill: it uses begin and end dates and a patient passed in the intent, and hides
 * the date controls. Any other value gives the one-day bill, which starts at the day before today
 * and lets the user step or pick earlier days and switch patients. Every change calls refresh,
 * which starts LoadDailyListTask. The task binds the first returned bill into dailyList, which the
 * adapter reads from directly.
 */
package com.dallavan.hospital.jinshan.activity.app.list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.list.DailyListVo;
import com.dallavan.hospital.jinshan.model.list.ListCostVo;
import com.dallavan.hospital.jinshan.model.list.ListMainCostVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.BaseActionBar;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class DailyListActivity extends BaseExpandableListActivity {
    private BaseActionBar actionBar;
    private TextView patientNameView;
    private TextView recordNumberView;
    private TextView bedNumberView;
    private TextView departmentView;
    private TextView inDateView;
    private TextView totalFeeView;
    private TextView balanceView;
    private TextView creditView;
    private TextView totalCostView;

    private CostListAdapter costAdapter;

    private TextView dateText;
    private TimePickerView datePicker;
    /**
     * The most recent load task, replaced on each refresh; onDestroy cancels only this one.
     */
    private LoadDailyListTask loadTask;
    /**
     * 清单数据
     */
    private DailyListVo dailyList = new DailyListVo();
    private RelativeLayout dateRow;
    private ImageView previousDayButton;
    private ImageView nextDayButton;
    private TextView dateLabelView;
    private View rangeView;
    /**
     * Taken from the application in onCreate. Its code is sent with every request, and the day
     * buttons refuse to move while it is null.
     */
    private HospVo hospital;
    /**
     * Both dates are "yyyy-MM-dd" strings; they are equal in daily mode and stripped of dashes
     * before being sent.
     */
    private String beginDate;
    private String endDate;
    /**
     * Holds the day before the current date, which is the latest day the daily bill can show.
     */
    private String today;
    /**
     * 1 for the classified bill, otherwise the daily bill; the default is 0 when the extra is
     * absent.
     */
    private int classifyMode;

    @Override
    protected void findView() {
        actionBar = ((TitleActionBar) findViewById(R.id.title_action_bar));
        patientNameView = ((TextView) findViewById(R.id.text_patient_name));
        recordNumberView = ((TextView) findViewById(R.id.text_record_number));
        bedNumberView = ((TextView) findViewById(R.id.text_bed_number));
        departmentView = ((TextView) findViewById(R.id.text_department));
        inDateView = ((TextView) findViewById(R.id.text_in_date));
        rangeView = findViewById(R.id.view_time_column);
        balanceView = ((TextView) findViewById(R.id.text_balance));
        totalFeeView = ((TextView) findViewById(R.id.text_total_fee));
        dateRow = ((RelativeLayout) findViewById(R.id.row_date));
        dateLabelView = ((TextView) findViewById(R.id.date_label));
        creditView = ((TextView) findViewById(R.id.text_credit));
        previousDayButton = ((ImageView) findViewById(R.id.button_previous_day));
        dateText = ((TextView) findViewById(R.id.text_date));
        nextDayButton = ((ImageView) findViewById(R.id.button_next_day));
        totalCostView = ((TextView) findViewById(R.id.text_total_cost));

        // The one-day view opens on yesterday, because days from today onward cannot be chosen.
        today = DateUtil.getPreviousDay(DateUtil.getTodayString());

        classifyMode = getIntent().getIntExtra("isClassify", 0);
        if (classifyMode == 1) { //分类账单详情
            dateRow.setVisibility(View.GONE);
            dateLabelView.setVisibility(View.GONE);
            rangeView.setVisibility(View.GONE);
            beginDate = getIntent().getStringExtra("begin");
            endDate = getIntent().getStringExtra("end");
            actionBar.setTitle("分类账单");
        } else {    //每日清单
            dateRow.setVisibility(View.VISIBLE);
            // In daily mode the range is a single day, so both ends move together.
            beginDate = endDate = today;
            dateText.setText(beginDate);
            actionBar.setTitle("一日清单");
        }

        // The adapter must exist before the list is set up and before isEmpty is asked about it.
        costAdapter = new CostListAdapter();
        initExpandableListView(costAdapter);
        initDatePicker();
    }

    @Override
    protected boolean isEmpty() {
        // The screen counts as empty when the current bill has no cost groups.
        return costAdapter.getGroupCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_daily_list);
        checkInfo();
        hospital = mApplication.getHospital();
        // Set before findView and setClick, because setClick puts mPatientVo.name on the action
        // bar in daily mode.
        mPatientVo = mApplication.getFamily();
        dailyList = new DailyListVo();
        findView();
        setClick();
        refresh();
        // The view opens on yesterday, so stepping forward starts disabled and only stepping back
        // is possible.
        previousDayButton.setClickable(true);
        nextDayButton.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void onPatientChosen() {
        // Shows the newly chosen patient's name and reloads the bill for that patient.
        actionBar.setRightText(mPatientVo.name);
        refresh();
    }

    @Override
    protected void refresh() {
        // A fresh task is needed each time, because an AsyncTask instance can execute only once.
        loadTask = new LoadDailyListTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
        if (classifyMode == 0) {
            actionBar.setTextAction(mPatientVo.name, R.drawable.arrow_down, v -> choosePatient());
        } else {
            // In classified mode the patient comes from the "vo" intent extra and replaces the
            // family member taken from the application in onCreate.
            mPatientVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        }
        // Returning false leaves expand and collapse to the list's default handling.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);
        previousDayButton.setOnClickListener(v -> {
            if (hospital != null) {
                // Moves both ends back one day. Any earlier day can have a later one, so the next
                // button is re-enabled.
                beginDate = DateUtil.getPreviousDay(beginDate);
                endDate = DateUtil.getPreviousDay(endDate);
                dateText.setText(beginDate);
                nextDayButton.setClickable(true);
                nextDayButton.setImageResource(R.drawable.icon_app_next);
                refresh();
            } else {
                showShortToast("mHospVo is null");
            }
        });
        nextDayButton.setOnClickListener(v -> {
            if (hospital != null) {
                beginDate = DateUtil.getNextDay(beginDate);
                endDate = DateUtil.getNextDay(endDate);
                dateText.setText(beginDate);
                // Once stepping forward reaches yesterday, the next button is disabled and greyed
                // out, so today can never be requested.
                if (DateUtil.isYesterday(beginDate)) {
                    nextDayButton.setClickable(false);
                    nextDayButton.setImageResource(R.drawable.icon_app_next_pre);
                }
                refresh();
            } else {
                showShortToast("mHospVo is null");
            }
        });
        dateText.setOnClickListener(v -> {
            if (datePicker == null) {
                initDatePicker();
            }
            // Opens the picker on the currently shown day, parsed with the same pattern the dates
            // are stored in.
            datePicker.setTime(DateUtil.parseDate("yyyy-MM-dd", beginDate));
            datePicker.show();
        });
    }

    private void initDatePicker() {
        datePicker = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择日期");
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(date -> {
            String selectedDateString = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");
            // Only days before today are accepted; any other choice shows a toast and leaves the
            // dates and the list unchanged.
            if (DateUtil.isBeforeToday(selectedDateString)) {
                beginDate = selectedDateString;
                endDate = selectedDateString;
                dateText.setText(beginDate);
                // Sets the next button the same way the arrows do: disabled on yesterday, enabled
                // on any earlier day.
                if (DateUtil.isYesterday(beginDate)) {
                    nextDayButton.setClickable(false);
                    nextDayButton.setImageResource(R.drawable.icon_app_next_pre);
                } else {
                    nextDayButton.setClickable(true);
                    nextDayButton.setImageResource(R.drawable.icon_app_next);
                }
                refresh();
            } else {
                showShortToast("无法选择今天及以后的日期");
            }
        });
    }

    private void bindDailyList(DailyListVo listVo) {
        // Replacing dailyList is what makes the adapter show the new groups, because every adapter
        // method reads from it; the notify call at the end redraws the list.
        dailyList = listVo;

        patientNameView.setText(listVo.patientName);
        recordNumberView.setText(listVo.inHospitalRecordNumber);
        bedNumberView.setText(listVo.bedNumber);
        departmentView.setText(listVo.departmentName);
        // An empty admission date shows "暂无" instead of being formatted.
        inDateView.setText(!TextUtils.isEmpty(listVo.inDate) ? DateUtil.formatCompactDate(listVo.inDate) : "暂无");
        balanceView.setText(StringUtil.formatFeeWithLabel(listVo.balance));
        totalFeeView.setText(StringUtil.formatFeeWithLabel(listVo.totalFee));
        // A negative credit is shown in red; zero or positive is shown in orange.
        creditView.setTextColor(ContextCompat.getColor(mBaseContext, listVo.credit < 0 ? com.dallavan.hospital.jinshan.R.color.text_red : com.dallavan.hospital.jinshan.R.color
                .text_orange));
        creditView.setText(StringUtil.formatFeeWithLabel(listVo.credit));
        totalCostView.setText(StringUtil.formatFeeWithLabel(listVo.totalCost));

        costAdapter.notifyDataSetChanged();
    }

    /**
     * 费用清单分组列表适配器
     *
     */
    private class CostListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Counts and items are read live from dailyList.mainCostList rather than copied, so
            // the list follows whatever bill is currently bound.
            return dailyList.mainCostList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dailyList.mainCostList.get(groupPosition).costList.size();
        }

        @Override
        public ListMainCostVo getGroup(int groupPosition) {
            return dailyList.mainCostList.get(groupPosition);
        }

        @Override
        public ListCostVo getChild(int groupPosition, int childPosition) {
            return dailyList.mainCostList.get(groupPosition).costList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from hashCode, and hasStableIds returns false, so the list does not rely on
            // them staying the same across reloads.
            return dailyList.mainCostList.get(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return dailyList.mainCostList.get(groupPosition).costList.get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; otherwise the recycled one
            // is filled again.
            if (convertView == null)
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.app_daily_list_group_item, null);
            View divideLine = ViewHolder.findView(convertView, R.id.divide_line);
            TextView nameView = ViewHolder.findView(convertView, R.id.text_name);
            TextView totalView = ViewHolder.findView(convertView, R.id.text_total);
            ImageView arrowView = ViewHolder.findView(convertView, R.id.image_arrow);

            ListMainCostVo vo = getGroup(groupPosition);
            // The divider is hidden above the first group and shown above every later one.
            if (groupPosition == 0)
                divideLine.setVisibility(View.GONE);
            else
                divideLine.setVisibility(View.VISIBLE);

            // The arrow icon follows the group's expanded state on each redraw.
            if (isExpanded)
                arrowView.setBackgroundResource(com.app.tanklib.R.drawable.arrow_up);
            else
                arrowView.setBackgroundResource(com.app.tanklib.R.drawable.arrow_down);

            nameView.setText(vo.chargeName);
            totalView.setText(StringUtil.formatFeeWithLabel(vo.amount));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.app_daily_list_child_item, null);
            TextView nameView = ViewHolder.findView(convertView, R.id.text_name);
            TextView priceView = ViewHolder.findView(convertView, R.id.text_price);
            TextView countView = ViewHolder.findView(convertView, R.id.text_count);
            TextView unitView = ViewHolder.findView(convertView, R.id.text_unit);
            TextView subTotalView = ViewHolder.findView(convertView, R.id.text_total_fee);

            ListCostVo listCostVo = getChild(groupPosition, childPosition);

            nameView.setText(listCostVo.costName);
            unitView.setText(listCostVo.costUnit);
            priceView.setText(StringUtil.formatFeeWithLabel(listCostVo.costUnitPrice));
            // The quantity uses its own formatter; price and subtotal use the fee formatter.
            countView.setText(StringUtil.formatQuantityWithLabel(listCostVo.costQuantity));
            subTotalView.setText(StringUtil.formatFeeWithLabel(listCostVo.costSubtotal));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Item rows cannot be selected; they only display costs.
            return false;
        }
    }

    /**
     * 查询清单任务
     */
    private class LoadDailyListTask extends AsyncTask<Void, Void,
            ResultModel<ArrayList<DailyListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the loading state before the request starts.
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DailyListVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == Statue.SUCCESS) {
                    // On success the normal view is restored, and only the first bill in the list
                    // is shown.
                    mViewHelper.restore();
                    if (model.list != null && model.list.size() > 0) {
                        bindDailyList(model.list.get(0));
                    } else {
                        // A successful but empty reply clears the previous day's groups so old
                        // rows do not stay on screen before the empty view appears.
                        dailyList.mainCostList.clear();
                        costAdapter.notifyDataSetChanged();
                        showEmptyView();
                    }
                } else {
                    // A non-success status shows the empty view with no message, while a null
                    // model shows the error view.
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation on every outcome.
            mPtrFrameLayout.refreshComplete();
        }

        @Override
        protected ResultModel<ArrayList<DailyListVo>> doInBackground(Void... params) {
            // Runs on a background thread and reads the date and patient fields when it starts.
            // The patient is identified by identity card type and number; the medical card and
            // patient code fields are sent empty. Dates are sent without dashes.
            return ApiClient.getInstance().postForList(DailyListVo.class, "auth/onedaybill/listBill",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("beginDate", DateUtil.removeDashes(beginDate)),
                    new BsoftNameValuePair("endDate", DateUtil.removeDashes(endDate))
            );
        }
    }
}
