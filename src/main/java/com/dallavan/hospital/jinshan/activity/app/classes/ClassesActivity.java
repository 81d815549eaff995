/*
 * Shows one department's doctors with their half-day slots and leads the user into booking one.
 * LoadDatesTask fetches the doctors for scheduleDept and fills ClassesDateAdapter. That adapter
 * gives each doctor a horizontal ScheduleAdapter that pairs two slots of the same day in each row.
 * Tapping an open slot stores it in selectedSchedule and starts LoadNumbersTask, which reads that
 * field in the background and again when the user picks a number in NumberSelectDialog. The pick
 * becomes doctor and schedule objects, which go to AppointConfirmActivity together with the hosp,
 * dept and parentDept extras this screen received.
 */
package com.dallavan.hospital.jinshan.activity.app.classes;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointConfirmActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.DocResumeActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointScheduleVo;
import com.dallavan.hospital.jinshan.model.classes.ClassesDateVo;
import com.dallavan.hospital.jinshan.model.classes.ScheduleDataBean;
import com.dallavan.hospital.jinshan.util.BetterRecyclerView;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.numberdialog.NumberSelectDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排班查询
 */
public class ClassesActivity extends BaseListActivity {
    @BindView(R.id.title_action_bar)
    TitleActionBar mTitleActionBar;
    /**
     * The last non-empty doctor list delivered by LoadDatesTask; it is also the data set handed to
     * dateAdapter.
     */
    private List<ClassesDateVo> dates;
    //医院信息
    private HospVo hosp;
    //类别信息
    private AppointDeptChildVo scheduleDept;

    private ClassesDateAdapter dateAdapter;
    /**
     * Holds only the most recently started load. onCreate and onResume both call refresh, so a
     * first launch starts two loads and this field keeps the later one.
     */
    private LoadDatesTask dateTask;
    /**
     * Stays null until the first open slot is tapped, and is replaced by each later tap.
     */
    private LoadNumbersTask numberTask;

    /**
     * Replaced by each successful LoadNumbersTask. The NumberSelectDialog callback indexes into it
     * with the picked position.
     */
    private ArrayList<CommonNumVo> numbers = new ArrayList<>();
    private AppointDeptChildVo dept;
    /**
     * Never reassigned, so it is always 1. It is sent as apoitorreg and passed to both the number
     * dialog and the confirm screen.
     */
    private int businessType = 1;
    private AppointDeptVo parentDept;
    /**
     * Both are reset to "" before each parse of a number result, so a value never carries over
     * from an earlier slot.
     */
    private String shortName, servicePrice;
    //选中的排班
    private ScheduleDataBean selectedSchedule;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("预约挂号");
        // All four extras are read without checks. scheduleDept is needed by LoadDatesTask and hosp by
        // LoadNumbersTask, and either would throw if absent.
        hosp = (HospVo) getIntent().getSerializableExtra("hosp");
        dept = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
        parentDept = (AppointDeptVo) getIntent().getSerializableExtra("parentDept");
        scheduleDept = (AppointDeptChildVo) getIntent().getSerializableExtra("class_vo");
        // mViewHelper drives the loading, empty and error views shown by LoadDatesTask.
        mViewHelper = new LoadViewHelper(findViewById(R.id.frame_layout));
        dateAdapter = new ClassesDateAdapter(mBaseContext, R.layout.item_classes_date);
        initListView(dateAdapter);
    }

    @Override
    protected boolean isEmpty() {
        return dateAdapter.getCount() == 0;
    }

    /**
     * ButterKnife must bind before findView, which uses mTitleActionBar. findView must run before
     * refresh, which needs scheduleDept and dateAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // numberTask is still null here if no open slot was ever tapped.
        AsyncTaskUtil.cancelTask(dateTask);
        AsyncTaskUtil.cancelTask(numberTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the schedule each time the screen returns to the foreground, for example after
        // coming back from the confirm screen.
        refresh();
    }

    @Override
    protected void refresh() {
        // A fresh task is needed on every call, because an AsyncTask instance can be executed only
        // once.
        dateTask = new LoadDatesTask();
        dateTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    private class ClassesDateAdapter extends BaseListAdapter<ClassesDateVo> {

        public ClassesDateAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(final int position, View currentView, ViewGroup parent) {
            TextView nameText = (TextView) ViewHolder.findView(currentView, R.id.tv_name);
            BetterRecyclerView scheduleRecycler = (BetterRecyclerView) ViewHolder.findView(currentView, R.id.rv_schedule);
            final ClassesDateVo vo = getItem(position);
            // Shows the doctor's name with the level in parentheses, e.g. resourceName "Li" and
            // doctorLevel "Chief" give "Li(Chief)".
            nameText.setText(vo.resourceName + "(" + vo.doctorLevel + ")");
            // Each bind builds a new adapter around this doctor's scheduleData, so recycled rows
            // never keep another doctor's slots.
            ScheduleAdapter scheduleAdapter = new ScheduleAdapter();
            scheduleAdapter.scheduleList = vo.scheduleData;
            final TextView tvResume = (TextView) ViewHolder.findView(currentView, R.id.tv_resume);
            RelativeLayout rl = (RelativeLayout) ViewHolder.findView(currentView, R.id.rl);
            // The listener is attached before the clickable state is decided. setOnClickListener
            // makes a view clickable, so the setClickable(false) below has to come after it to
            // take effect.
            rl.setOnClickListener(v -> {
                Intent intent = new Intent(mBaseContext, DocResumeActivity.class);
                intent.putExtra("resume", vo.description);
                startActivity(intent);
            });
            // A null description, or one that is "暂无" after trimming, hides the resume label and
            // disables the row tap.
            if (vo.description == null || vo.description.trim().equals("暂无")) {
                tvResume.setVisibility(View.GONE);
                rl.setClickable(false);
            } else {
                tvResume.setVisibility(View.VISIBLE);
                rl.setClickable(true);
            }
            // Copies the doctor-level fields onto every slot, so the selected slot alone carries
            // what LoadNumbersTask and the confirm intent need. A null scheduleData throws here.
            for (int i = 0; i < scheduleAdapter.scheduleList.size(); i++) {
                scheduleAdapter.scheduleList.get(i).scheduleType = vo.scheduleType;
                scheduleAdapter.scheduleList.get(i).doctorType = vo.doctorType;
                scheduleAdapter.scheduleList.get(i).idService = vo.idService;
                scheduleAdapter.scheduleList.get(i).doctorLevel = vo.doctorLevel;
                scheduleAdapter.scheduleList.get(i).description = vo.description;
            }
            // A layout manager can be attached to only one RecyclerView, so each bind creates its
            // own horizontal one.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            scheduleRecycler.setLayoutManager(layoutManager);
            scheduleRecycler.setAdapter(scheduleAdapter);
        }
    }

    /**
     * 前一半为上午排班，后一半为下午排班，每行显示同一天的两个时段
     */
    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        /**
         * Assigned directly by bindView and must be non-null. Row i pairs entry i with entry
         * size/2 + i.
         */
        private List<ScheduleDataBean> scheduleList;

        @Override
        public int getItemCount() {
            // Integer division sets the row count. 14 entries give 7 rows. With 5 entries there
            // are 2 rows, and index 4 is never shown.
            return scheduleList.size() / 2;
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent means layout parameters on the root of item_schedule
            // are not applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule, null);
            return new ScheduleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ScheduleAdapter.ScheduleViewHolder scheduleViewHolder, final int position) {
            ScheduleDataBean leftBean = scheduleList.get(position);
            // With 14 entries, row 3 pairs index 3 (left) with index 10 (right).
            ScheduleDataBean rightBean = scheduleList.get(scheduleList.size() / 2 + position);
            // If either bean is null the whole row is left as the recycled holder last showed it.
            if (leftBean != null && rightBean != null) {
                scheduleViewHolder.leftWeek.setText(leftBean.weekName.replace("星期", "周"));
                // The right week label also uses leftBean.weekName, which relies on both halves
                // listing the same days in the same order.
                scheduleViewHolder.rightWeek.setText(leftBean.weekName.replace("星期", "周"));
                // Status 1 with slots left is bookable, status 1 with zero left is full, and
                // status 0 has no schedule. Any other status leaves the left cell as it was last
                // bound.
                if (leftBean.status == 1) {
                    scheduleViewHolder.leftRemain.setVisibility(View.VISIBLE);
                    // A full day keeps its remaining-count label visible but turns grey, and a tap
                    // only shows a toast.
                    if (leftBean.surplusNumber == 0) {
                        scheduleViewHolder.leftDate.setTextColor(getResources().getColor(R.color.text_gray));
                        scheduleViewHolder.leftWeek.setTextColor(getResources().getColor(R.color.text_gray));
                        scheduleViewHolder.leftRemain.setTextColor(getResources().getColor(R.color.text_gray));
                        scheduleViewHolder.leftCell.setBackgroundResource(com.dallavan.hospital.jinshan.R.color.bg_light_gray);
                        scheduleViewHolder.leftDate.setText(TextUtils.isEmpty(leftBean.dateAppointment) ? "" : leftBean.dateAppointment + "有排班");
                        scheduleViewHolder.leftRemain.setText("剩( 0 )");

                        scheduleViewHolder.leftCell.setOnClickListener(v -> ToastUtil.showShortToast("暂无号源"));
                    } else {
                        scheduleViewHolder.leftDate.setTextColor(getResources().getColor(R.color.blue));
                        scheduleViewHolder.leftWeek.setTextColor(getResources().getColor(R.color.blue));
                        scheduleViewHolder.leftRemain.setTextColor(getResources().getColor(R.color.blue));
                        scheduleViewHolder.leftCell.setBackgroundResource(com.dallavan.hospital.jinshan.R.color.bg_white);
                        scheduleViewHolder.leftDate.setText(TextUtils.isEmpty(leftBean.dateAppointment) ? "" : leftBean.dateAppointment + "有排班");
                        scheduleViewHolder.leftRemain.setText("剩(" + leftBean.surplusNumber + ")");

                        // The slot is stored before the task runs, because doInBackground reads
                        // selectedSchedule. "1" is sent as timeFlag for the left (first-half)
                        // slot.
                        scheduleViewHolder.leftCell.setOnClickListener(v -> {
                            selectedSchedule = scheduleList.get(position);
                            numberTask = new LoadNumbersTask();
                            numberTask.execute("1");
                        });
                    }
                } else if (leftBean.status == 0) {
                    scheduleViewHolder.leftDate.setTextColor(getResources().getColor(R.color.text_gray));
                    scheduleViewHolder.leftWeek.setTextColor(getResources().getColor(R.color.text_gray));
                    scheduleViewHolder.leftRemain.setTextColor(getResources().getColor(R.color.text_gray));
                    scheduleViewHolder.leftCell.setBackgroundResource(com.dallavan.hospital.jinshan.R.color.bg_light_gray);
                    scheduleViewHolder.leftDate.setText(TextUtils.isEmpty(leftBean.dateAppointment) ? "" : leftBean.dateAppointment + "无排班");
                    scheduleViewHolder.leftRemain.setVisibility(View.GONE);
                    scheduleViewHolder.leftCell.setOnClickListener(v -> ToastUtil.showShortToast("暂无排班"));
                }
                // Mirrors the left-cell rules for the second half of the list. Again, a status
                // other than 0 or 1 leaves the cell untouched.
                if (rightBean.status == 1) {
                    scheduleViewHolder.rightRemain.setVisibility(View.VISIBLE);
                    if (rightBean.surplusNumber == 0) {
                        scheduleViewHolder.rightDate.setTextColor(getResources().getColor(R.color.text_gray));
                        scheduleViewHolder.rightWeek.setTextColor(getResources().getColor(R.color.text_gray));
                        scheduleViewHolder.rightRemain.setTextColor(getResources().getColor(R.color.text_gray));
                        scheduleViewHolder.rightCell.setBackgroundResource(com.dallavan.hospital.jinshan.R.color.bg_light_gray);
                        scheduleViewHolder.rightDate.setText(TextUtils.isEmpty(rightBean.dateAppointment) ? "" : rightBean.dateAppointment + "有排班");
                        scheduleViewHolder.rightRemain.setText("剩( 0 )");
                        scheduleViewHolder.rightCell.setOnClickListener(v -> ToastUtil.showShortToast("暂无号源"));
                    } else {
                        scheduleViewHolder.rightDate.setTextColor(getResources().getColor(R.color.blue));
                        scheduleViewHolder.rightWeek.setTextColor(getResources().getColor(R.color.blue));
                        scheduleViewHolder.rightRemain.setTextColor(getResources().getColor(R.color.blue));
                        scheduleViewHolder.rightCell.setBackgroundResource(com.dallavan.hospital.jinshan.R.color.bg_white);
                        scheduleViewHolder.rightDate.setText(TextUtils.isEmpty(rightBean.dateAppointment) ? "" : rightBean.dateAppointment + "有排班");
                        scheduleViewHolder.rightRemain.setText("剩(" + rightBean.surplusNumber + ")");
                        scheduleViewHolder.rightCell.setOnClickListener(v -> {
                            // The index is recomputed the same way as rightBean. With 14 entries,
                            // position 3 selects index 10.
                            selectedSchedule = scheduleList.get(position + scheduleList.size() / 2);
                            numberTask = new LoadNumbersTask();
                            // "2" marks the right (second-half) slot in the timeFlag parameter.
                            numberTask.execute("2");
                        });
                    }
                } else if (rightBean.status == 0) {
                    scheduleViewHolder.rightDate.setTextColor(getResources().getColor(R.color.text_gray));
                    scheduleViewHolder.rightWeek.setTextColor(getResources().getColor(R.color.text_gray));
                    scheduleViewHolder.rightRemain.setTextColor(getResources().getColor(R.color.text_gray));
                    scheduleViewHolder.rightCell.setBackgroundResource(com.dallavan.hospital.jinshan.R.color.bg_light_gray);
                    scheduleViewHolder.rightDate.setText(TextUtils.isEmpty(rightBean.dateAppointment) ? "" : rightBean.dateAppointment + "无排班");
                    scheduleViewHolder.rightRemain.setVisibility(View.GONE);
                    scheduleViewHolder.rightCell.setOnClickListener(v -> ToastUtil.showShortToast("暂无排班"));
                }
            }
        }

        class ScheduleViewHolder extends RecyclerView.ViewHolder {
            LinearLayout leftCell, rightCell;
            TextView leftWeek, rightWeek, leftDate, rightDate, leftRemain, rightRemain;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                leftCell = (LinearLayout) itemView.findViewById(R.id.ll_left_cell);
                leftWeek = (TextView) itemView.findViewById(R.id.tv_week_left);
                leftDate = (TextView) itemView.findViewById(R.id.tv_date_left);
                leftRemain = (TextView) itemView.findViewById(R.id.tv_remain_left);
                rightCell = (LinearLayout) itemView.findViewById(R.id.ll_right_cell);
                rightWeek = (TextView) itemView.findViewById(R.id.tv_week_right);
                rightDate = (TextView) itemView.findViewById(R.id.tv_date_right);
                rightRemain = (TextView) itemView.findViewById(R.id.tv_remain_right);
            }
        }
    }

    /**
     * Loads the doctors and their schedules for scheduleDept's department.
     */
    private class LoadDatesTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ClassesDateVo>>> {
        @Override
        protected ResultModel<ArrayList<ClassesDateVo>> doInBackground(Void... params) {
            // A successful result replaces the whole list. There is no paging, so each refresh
            // reloads every doctor.
            return ApiClient.getInstance().postForList(ClassesDateVo.class, "auth/sch/getDepartmentOrOneResourceScheduleData"
                    , new BsoftNameValuePair("idDepartment", scheduleDept.departmentCode));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ClassesDateVo>> result) {
            super.onPostExecute(result);
            // A null result and a non-success status both end in the error view. Only a success
            // with at least one doctor restores the content.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        dates = result.list;
                        dateAdapter.setData(dates);
                    } else {
                        showEmptyView();
                        // A successful but empty result shows the empty view and a dialog whose
                        // only button closes this screen through back().
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
                        builder.setTitle(getString(R.string.empty_info));
                        builder.setIcon(R.mipmap.img_default);
                        builder.setNegativeButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            back();
                        });
                        builder.show();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // On every outcome the frame layout's refresh is ended and the layout disabled, so
            // reloads come only from refresh().
            mFrameLayout.refreshComplete();
            mFrameLayout.setEnabled(false);
        }
    }

    /**
     * Fetches the bookable numbers for selectedSchedule and, on success, lets the user pick one
     * and moves on to confirmation. The string parameter is the timeFlag, "1" for a left cell and
     * "2" for a right cell.
     */
    private class LoadNumbersTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonNumVo>>> {
        @Override
        protected ResultModel<ArrayList<CommonNumVo>> doInBackground(String... params) {
            // hosp and selectedSchedule must be non-null here. Numeric fields are sent as strings,
            // and scheduleType is sent as deptOrDoctor.
            return ApiClient.getInstance().postForList(CommonNumVo.class, "auth/appointment/listNumber",
                    new BsoftNameValuePair("hospitalCode", hosp.code),
                    new BsoftNameValuePair("departmentCode", selectedSchedule.deptId),
                    new BsoftNameValuePair("doctorCode", String.valueOf(selectedSchedule.doctorId)),
                    new BsoftNameValuePair("schedulingDate", selectedSchedule.scheduleDate),
                    new BsoftNameValuePair("doctorType", String.valueOf(selectedSchedule.doctorType)),
                    new BsoftNameValuePair("timeFlag", params[0]),
                    new BsoftNameValuePair("apoitorreg", String.valueOf(businessType)),
                    new BsoftNameValuePair("deptOrDoctor", selectedSchedule.scheduleType),
                    new BsoftNameValuePair("idService", String.valueOf(selectedSchedule.idService)));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The process dialog is dismissed at the end of onPostExecute on every path.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only a non-empty list reaches the dialog. An empty list falls through to
                        // a toast of the server message.
                        numbers = result.list;
                        shortName = "";
                        servicePrice = "";
                        // otherData is optional JSON. Missing or JSON-null keys give "", and
                        // unparsable text resets both values to "".
                        if (result.otherData != null) {
                            try {
                                JSONObject object = new JSONObject(result.otherData);

                                if (!object.isNull("shortName")) {
                                    shortName = object.getString("shortName");
                                } else {
                                    shortName = "";
                                }
                                if (!object.isNull("servicePrice")) {
                                    servicePrice = object.getString("servicePrice");
                                } else {
                                    servicePrice = "";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                shortName = "";
                                servicePrice = "";
                            }
                        }
                        // The callback's position indexes numbers, and builds the doctor and
                        // schedule objects from the slot that was selected when this task ran.
                        new NumberSelectDialog(mBaseContext, businessType).show(shortName, servicePrice, numbers, position -> {
                            Intent intent = new Intent(mBaseContext, AppointConfirmActivity.class);
                            AppointDocVo vo = new AppointDocVo();
                            AppointScheduleVo scheduleVo = new AppointScheduleVo();
                            vo.departmentCode = selectedSchedule.deptId;
                            vo.doctorCode = selectedSchedule.doctorId;
                            vo.doctorName = selectedSchedule.name;
                            vo.doctorResume = "";
                            vo.doctorJob = null;
                            vo.doctorLevel = selectedSchedule.doctorLevel;
                            vo.regFee = selectedSchedule.regFee;
                            vo.doctorType = selectedSchedule.doctorType;
                            // scheduleType is a string on the slot but an int on AppointDocVo. A
                            // non-numeric value throws NumberFormatException here.
                            vo.scheduleType = Integer.parseInt(selectedSchedule.scheduleType);
                            vo.idService = selectedSchedule.idService;
                            scheduleVo.scheduleDate = selectedSchedule.scheduleDate;
                            scheduleVo.scheduleCount = selectedSchedule.surplusNumber;
                            scheduleVo.isStop = selectedSchedule.isStop;
                            scheduleVo.regFee = selectedSchedule.regFee;
                            scheduleVo.idService = selectedSchedule.idService;
                            // scheduleType "0" maps to timeFlag 4. For "1", idDateslot 127 maps to
                            // 1 and 128 maps to 2. Any other combination leaves timeFlag unset by
                            // this code.
                            if (selectedSchedule.scheduleType.equals("0")) {
                                scheduleVo.timeFlag = 4;
                            } else if (selectedSchedule.scheduleType.equals("1")) {
                                if (selectedSchedule.idDateslot == 127) {
                                    scheduleVo.timeFlag = 1;
                                } else if (selectedSchedule.idDateslot == 128) {
                                    scheduleVo.timeFlag = 2;
                                }
                            }
                            intent.putExtra("hosp", hosp);
                            intent.putExtra("businessType", businessType);
                            intent.putExtra("dept", dept);
                            intent.putExtra("doc", vo);
                            intent.putExtra("parentDept", parentDept);
                            intent.putExtra("schedule", scheduleVo);
                            // Passes only the chosen number entry, not the whole list.
                            intent.putExtra("num", (Serializable) numbers.get(position));
                            startActivity(intent);
                        });
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                // A null result, for example when the request could not be made, shows the generic
                // failure string instead of a server message.
                showShortToast(getResources().getString(R.string.aid_failure));
            }
            dismissProcessDialog();
        }
    }
}
