/*
 * Lists the logged-in user's visit history. onCreate calls checkInfo before setContentView, then
 * findView sets the title and passes HistoryAdapter to initListView of BaseListActivity. refresh
 * then starts LoadHistoryTask, which posts the user's identity card type and number to
 * "auth/vishistory/listVishistory". Tapping a row opens TreatDetailActivity with that row's
 * TreatHistoryVo as the "history" extra. The loading, empty and error views, mViewHelper and
 * mFrameLayout come from the base class.
 */
package com.dallavan.hospital.jinshan.activity.app.treat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.treat.TreatHistoryVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 就诊历史
 */
public class TreatHistoryActivity extends BaseListActivity {
	// 控件
	private TitleActionBar titleBar;
	private HistoryAdapter adapter;

	// 任务
	private LoadHistoryTask loadTask;

	@Override
	protected void findView() {
		titleBar = (TitleActionBar) findViewById(R.id.action_bar);
        titleBar.setTitle("\u5c31\u8bca\u5386\u53f2");

		// Every row is inflated from list_detail and bound in bindView.
		adapter = new HistoryAdapter(mBaseContext, R.layout.list_detail);
        initListView(adapter);
	}

	/**
	 * The base class asks this to decide whether the list has no rows.
	 */
	@Override
	protected boolean isEmpty() {
		return adapter.getCount() == 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkInfo();
		setContentView(R.layout.activity_collection);

		// 初始化控件
		findView();
		// 设置监听
		setClick();

		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever task refresh started last.
		AsyncTaskUtil.cancelTask(loadTask);
	}

	@Override
	protected void refresh() {
		// Each call starts a new task, and its results replace the adapter's rows.
		loadTask = new LoadHistoryTask();
		loadTask.execute();
	}

	@Override
	protected void setClick() {
		titleBar.setBackAction(v -> back());
	}

    private class LoadHistoryTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<TreatHistoryVo>>> {

        @Override
        protected ResultModel<ArrayList<TreatHistoryVo>> doInBackground(
                Void... params) {
            // The card-number and patient-code fields are sent as empty strings. Only the identity
            // card type and number identify the user.
            return ApiClient.getInstance().postForList(TreatHistoryVo.class,
                    "auth/vishistory/listVishistory",
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mApplication.getLoginUser().cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber",
                            mApplication.getLoginUser().idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Switches to the loading view for each load, including refreshes.
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TreatHistoryVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // statue 1 with items replaces the rows, and statue 1 with none shows the empty
                    // view. Any other status and a null result both show the error view.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.clear();
                        adapter.addAll(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs for every outcome, so the frame's refresh state ends whether the load succeeded
            // or not.
            mFrameLayout.refreshComplete();
        }
    }

	private class HistoryAdapter extends BaseListAdapter<TreatHistoryVo> {
		HistoryAdapter(Context context, int resourceId) {
			super(context, resourceId);
		}

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView diagnosisNameView = ViewHolder
                    .findView(convertView, R.id.tv_name);
            TextView diagnosisDateView = ViewHolder
                    .findView(convertView, R.id.tv_date);
            TextView hospitalNameView = ViewHolder
                    .findView(convertView, R.id.tv_hospital);
            TextView departmentNameView = ViewHolder
                    .findView(convertView, R.id.tv_department);
            TextView patientNameView = ViewHolder
                    .findView(convertView, R.id.tv_patient);
            ImageView arrow = ViewHolder.findView(convertView, R.id.iv_arrow);

            // Kept final so the click listener below opens the record of this position.
            final TreatHistoryVo historyVo = getItem(position);
            diagnosisNameView.setText(historyVo.diagnosisName);
            diagnosisDateView.setText(historyVo.diagnosisNameDate);
            hospitalNameView.setText(historyVo.hospitalName);
            departmentNameView.setText(historyVo.departmentName);
            // Every row shows the logged-in user's name, not a name from the record.
            patientNameView.setText(mApplication.getLoginUser().realname);
            // Only the last row gets the bottom image, and the others get the center one.
            if (position == getCount() - 1) {
                arrow.setImageResource(R.drawable.jky_gl_list_bottom);
            } else {
                arrow.setImageResource(R.drawable.jky_gl_list_center);
            }

            // A listener is set on every bind, replacing the one a recycled view carried from its
            // earlier row.
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(mBaseContext,
                        TreatDetailActivity.class);
                intent.putExtra("history", historyVo);
                startActivity(intent);
            });
        }
    }
}
