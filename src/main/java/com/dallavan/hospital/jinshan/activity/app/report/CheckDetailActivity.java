/*
 * Shows the result of one check for a family member. onCreate reads the check number, a display
 * name and the family record from the intent. findView fills the patient header from the family
 * record and attaches an empty adapter. A background task then posts the check number. On a
 * success result with a non-empty list, it fills the department, time, doctor and reporter fields
 * from the first entry. It also joins every entry's advice into one line and gives the list to the
 * adapter. Any advice equal to the family member's name is replaced by the passed-in name.
 * onDestroy hands the task to AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.CheckVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;

import java.util.ArrayList;

/**
 * 描述 检查报告详情
 */
public class CheckDetailActivity extends BaseActivity {

    private ImageView backButton;

    private TextView nameText;

    private ImageView sexImage;

    private TextView departmentText;

    private TextView doctorLabel;

    private TextView timeLabel;

    private TextView adviceView;

    private TextView checkTimeText;

    private TextView doctorText;

    private TextView reportTimeText;

    private TextView reporterText;

    private ListView listView;

    private CheckItemAdapter adapter;

    private LoadCheckTask loadTask;

    /**
     * From the "number" extra; it is the only parameter of the request.
     */
    private String checkNumber;

    /**
     * From the "name" extra; it replaces any advice text that equals family.name.
     */
    private String patientName;

    /**
     * From the "family" extra; findView and both result paths read family.name directly, so the
     * extra has to be present.
     */
    private FamilyVo family;

    @Override
    protected void findView() {
        backButton = (ImageView) findViewById(R.id.backButton);
        nameText = (TextView) findViewById(R.id.tv_name);
        doctorLabel = (TextView) findViewById(R.id.doctorLabel);
        timeLabel = (TextView) findViewById(R.id.timeLabel);
        sexImage = (ImageView) findViewById(R.id.sexImage);
        departmentText = (TextView) findViewById(R.id.deptTv);
        adviceView = (TextView) findViewById(R.id.adviceView);
        checkTimeText = (TextView) findViewById(R.id.checkTimeText);
        doctorText = (TextView) findViewById(R.id.doctorText);
        listView = (ListView) findViewById(R.id.listView);
        reportTimeText = (TextView) findViewById(R.id.examTimeText);
        reporterText = (TextView) findViewById(R.id.reporterText);

        // The header uses the family record's name, not patientName.
        nameText.setText(family.name);
        // Sex code "1" shows the male icon and "2" the female icon; any other code leaves the
        // image from the layout.
        if ("1".equals(family.sexcode)) {
            sexImage.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.ic_male));
        } else if ("2".equals(family.sexcode)) {
            sexImage.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.ic_female));
        }


        // The layout's label texts are replaced here for this screen.
        doctorLabel.setText("申请医生");
        timeLabel.setText("申请时间");

        // The adapter starts empty; rows appear only after the task calls setData.
        adapter = new CheckItemAdapter(mBaseContext, R.layout.item_check_detail);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_check_detail);

        checkNumber = getIntent().getStringExtra("number");
        patientName = getIntent().getStringExtra("name");
        family = (FamilyVo)getIntent().getSerializableExtra("family");

        // findView must run before the task, because onPostExecute writes to the views and the
        // adapter created there.
        findView();
        setClick();
        loadTask = new LoadCheckTask();
        loadTask.execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the task to AsyncTaskUtil.cancelTask when the screen is destroyed.
        AsyncTaskUtil.cancelTask(loadTask);
    }

    private class CheckItemAdapter extends BaseListAdapter<CheckVo> {
        CheckItemAdapter(Context context, int rid) {
            super(context, rid);
        }

        @Override
        public void bindView(int location, View convertView, ViewGroup parent) {
            // The item's advice goes to itemNameText, itemName to the view with id tv_name, and
            // itemContent to the view with id advisoryText.
            TextView itemNameText = (TextView) ViewHolder.findView(convertView, R.id.itemNameText);
            TextView resultText = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView checkAreaText = (TextView) ViewHolder.findView(convertView, R.id.advisoryText);
            CheckVo check = getItem(location);
            // A row whose advice equals the family name shows patientName; otherwise the advice is
            // shown as is.
            if (check.advice.equals(family.name)) {
                itemNameText.setText(patientName);
            } else {
                itemNameText.setText(check.advice);
            }
            resultText.setText(check.itemName);
            checkAreaText.setText(check.itemContent);
        }
    }

    /**
     * Built up in onPostExecute from every entry's advice and then shown in adviceView.
     */
    private String advices = "";

    private class LoadCheckTask extends AsyncTask<String, Void, ResultModel<ArrayList<CheckVo>>> {

        @Override
        protected ResultModel<ArrayList<CheckVo>> doInBackground(String... params) {
            // postForList returns the entries as result.list; the check number is the only
            // parameter.
            ResultModel<ArrayList<CheckVo>> result = ApiClient.getInstance().postForList(CheckVo.class, "auth/risCheck/getRisCheckResultDetail",
                    new BsoftNameValuePair("checkNumber", checkNumber));
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CheckVo>> result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch runs, so it closes on success and on
            // failure alike.
            dismissProcessDialog();

            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // An empty or null list takes the same path as a failure status and shows the
                    // server's message.
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<CheckVo> list = result.list;
                        // The department, the two times, the doctor and the reporter all come from
                        // the first entry only.
                        departmentText.setText(list.get(0).departmentName);

                        for (int i = 0; i < list.size(); i++) {
                            // Replacing the advice in the list entries themselves means the
                            // adapter rows later show patientName too.
                            if (list.get(i).advice.equals(family.name)) {
                                list.get(i).advice =patientName;
                            }
                            // Every advice but the last gets a trailing "、", so A and B give
                            // "A、B". A single entry gives just "A".
                            if (i < list.size() - 1) {
                                advices += list.get(i).advice + "、";
                            } else {
                                advices += list.get(i).advice;
                            }
                        }
                        adviceView.setText(advices);
                        // Both times are formatted with DateUtil.dateFormat before display.
                        checkTimeText.setText(DateUtil.formatDate(DateUtil.dateFormat,list.get(0).checkTime));
                        doctorText.setText(list.get(0).doctorName);
                        reportTimeText.setText(DateUtil.formatDate(DateUtil.dateFormat,list.get(0).reportTime));

                        reporterText.setText(list.get(0).reporter);

                        // The adapter receives the same list whose advice values were just
                        // rewritten; notifyDataSetChanged redraws the rows.
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(result.message);
                    }
                } else {
                    ToastUtil.showShortToast(result.message);
                }
            } else {
                // A null result shows the generic error string instead of a server message.
                ToastUtil.showShortToast(getResources().getString(R.string.error_message));
            }
        }
    }

}
