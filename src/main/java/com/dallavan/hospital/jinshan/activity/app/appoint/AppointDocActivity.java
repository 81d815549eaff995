/*
 * Shows the doctors of one department for booking, using the hospital, department and parent
 * department passed in the Intent, and opens the doctor detail screen with the current date and
 * half-day choice. When businessType is 1, a DateListTask first fetches scheduling dates. On
 * success it selects the first date with timeFlag 1, shows the horizontal date strip and chains a
 * DoctorListTask. Taps in DateAdapter then change selectedPosition, schedulingDate and timeFlag
 * and reload the doctors. For any other type, doctors load at once with schedulingDate still null
 * and timeFlag 0, while the loaded list is kept in doctors for the search box to filter by name; a
 * confirm broadcast finishes the screen.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocDateVO;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.UriHelper;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 科室医生列表
 */
public class AppointDocActivity extends BaseListActivity {
	@BindView(R.id.taBar)
	TitleActionBar mTitleActionBar;
	@BindView(R.id.searchbox)
	SearchBox mSearchBox;
	@BindView(R.id.lv_date)
	RecyclerView mDateRecyclerView;

	private DoctorListAdapter doctorAdapter;
	private DoctorSearchAdapter searchAdapter;
	/**
	 * Kept so a date tap and onDestroy can cancel the running load; each new load replaces the
	 * reference.
	 */
	private DoctorListTask doctorTask;
	private DoctorSearchTask searchTask;
	/**
	 * Last doctor list from a load; search opens with it and DoctorSearchTask filters it. It
	 * starts empty, so a search before any load finds nothing.
	 */
	private ArrayList<AppointDocVo> doctors = new ArrayList<>();

	private HospVo hospital; // 医院信息
	private AppointDeptChildVo dept; // 科室信息
	/**
	 * Overwritten in onCreate by the Intent extra, which also defaults to 1.
	 */
	private int businessType = 1;// 业务类型

	//选择日期
	private ArrayList<AppointDocDateVO> dateList = new ArrayList<>();
	/**
	 * Index into dateList of the highlighted day; reset to 0 whenever dates load.
	 */
	private int selectedPosition;
	private DateListTask dateTask;
	private AppointDeptVo parentDept;
	/**
	 * Null until DateListTask succeeds, so doctor loads for other business types send it as null.
	 */
	private String schedulingDate;//排班日期
	/**
	 * 0 until dates load, then 1 or 2; DateAdapter highlights the Am views for 1 and the Pm views
	 * for 2.
	 */
	private int timeFlag = 0;//早晚标识
	@BindView(R.id.divider_top)
	View mDividerTop;
	@BindView(R.id.tv_date_label)
	TextView mTvDateLabel;
	@BindView(R.id.layout_date)
	LinearLayout mLayoutDate;
	@BindView(R.id.tv_doc_label)
	TextView mTvDocLabel;

	@Override
	public void findView() {
		// dept must already be read from the Intent, which onCreate does before calling findView.
		mTitleActionBar.setTitle(StringUtil.getBarTitleLimit(dept.departmentName));
		doctorAdapter = new DoctorListAdapter(mBaseContext, R.layout.item_lv_app_appoint_doc);
		initListView(doctorAdapter);

		// Hidden until the title bar's search action reveals it through setupSearch.
		mSearchBox.setVisibility(View.GONE);
		mSearchBox.enableVoiceRecognition(this);
		searchAdapter = new DoctorSearchAdapter(mBaseContext, R.layout.item_lv_hosp_search);
		mSearchBox.setSearchAdapter(searchAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_app_appoint_doc);
		// Binding runs after setContentView because the views are looked up in the layout just
		// set.
		ButterKnife.bind(this);
		// Extras are read before findView and the tasks, which all dereference dept or hospital.
		businessType = getIntent().getIntExtra("businessType", 1);
		hospital = (HospVo) getIntent().getSerializableExtra("hosp");
		dept = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
		parentDept = (AppointDeptVo) getIntent().getSerializableExtra("parentDept");
		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hospital.pub.appoint.confirm");
		registerReceiver(confirmReceiver, filter);

		findView();
		setClick();
		// Registration first loads dates, and doctors follow from DateListTask's success; other
		// types load doctors directly.
		if (isBusinessRegistration()) {
			dateTask = new DateListTask();
			dateTask.execute();
		} else {
			refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any of the three loads that may still be running is handed to AsyncTaskUtil.cancelTask
		// as the screen goes away.
		AsyncTaskUtil.cancelTask(dateTask);
		AsyncTaskUtil.cancelTask(doctorTask);
		AsyncTaskUtil.cancelTask(searchTask);
		// Clearing the field after unregistering lets this block run at most once.
		if (confirmReceiver != null) {
			unregisterReceiver(confirmReceiver);
			confirmReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search box instead of leaving; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSearchBox.searchOpen()) {
			mSearchBox.toggleSearch();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refresh() {
		// dateList is only filled by a non-empty successful date load, so after an empty or failed
		// one a refresh retries the dates, which then chain the doctor load. Once dates exist, it
		// reloads doctors for the current date and half-day.
		if (isBusinessRegistration() && dateList.isEmpty()) {
			dateTask = new DateListTask();
			dateTask.execute();
			return;
		}
		doctorTask = new DoctorListTask();
		doctorTask.execute();
	}

	@Override
	protected void setClick() {
		mTitleActionBar.setBackAction(view -> back());
		mTitleActionBar.setSearchAction(view -> setupSearch());
	}

	@Override
	protected boolean isEmpty() {
		return true;
	}

	/**
	 * 业务类型为1时需先加载排班日期
	 */
	private boolean isBusinessRegistration() {
		return businessType == 1;
	}

	/**
	 * 初始化搜索框
	 */
	private void setupSearch() {
		// The listener is set again each time the box is revealed.
		mSearchBox.revealFromMenuItem(R.id.taBar, AppointDocActivity.this);
		mSearchBox.setSearchListener(new SearchBox.SearchListener() {
			@Override
			public void onSearch(String searchTerm) {
				// The key is the box's current text, passed to the task as params[0].
				searchTask = new DoctorSearchTask();
				searchTask.execute(mSearchBox.getSearchText());
			}

			@Override
			public void onSearchOpened() {
				// Opening shows the whole current list before any key is typed.
				searchAdapter.set(doctors);
			}

			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearchCleared() {
			}

		});
	}

	/**
	 * 隐藏输入
	 */
	private void hideSearchInput() {
		mSearchBox.hideInput();
	}

	/**
	 * 关闭搜索框
	 */
	private void closeSearch() {
		// Emptying the adapter first means the next opening starts from the full list again.
		searchAdapter.clear();
		mSearchBox.hideCircularly(AppointDocActivity.this);
	}

	/**
	 * 查看医生详情
	 */
	private void openDoctorInfo(AppointDocVo vo) {
		Intent intent = new Intent(mBaseContext, AppointDocInfoActivity.class);
		intent.putExtra("hosp", hospital);
		intent.putExtra("timeFlag", timeFlag);
		intent.putExtra("schedulingDate", schedulingDate);
		intent.putExtra("businessType", businessType);
		intent.putExtra("dept", dept);
		intent.putExtra("doc", vo);
		intent.putExtra("parentDept", parentDept);
		startActivity(intent);
	}

	/**
	 * Rows show only the doctor name; a tap opens the details, hides the keyboard and closes the
	 * box if it is still open.
	 */
	private class DoctorSearchAdapter extends BaseSearchAdapter<AppointDocVo> {

		DoctorSearchAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			final AppointDocVo vo = getItem(position);
			TextView tvName = ViewHolder.findView(convertView, R.id.tvName);
			tvName.setText(vo.doctorName);

			convertView.setOnClickListener(v -> {
				openDoctorInfo(vo);
				hideSearchInput();
				if (mSearchBox.searchOpen()) {
					mSearchBox.toggleSearch();
				}
			});
		}

		@Override
		protected boolean filter(String key, AppointDocVo vo) {
			// Plain case-sensitive substring match; an empty key matches every doctor, since
			// contains("") is true.
			if (vo.doctorName.contains(key)) {
				return true;
			}
			return false;
		}
	}


	private class DoctorListAdapter extends BaseListAdapter<AppointDocVo> {

		DoctorListAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}

		@Override
		public void bindView(int position, View convertView, ViewGroup parent) {
			SimpleDraweeView fivDoc = ViewHolder.findView(convertView, R.id.fiv_doc);
			ImageView ivDocPic = ViewHolder.findView(convertView, R.id.iv_docPic);
			TextView tvName = ViewHolder.findView(convertView, R.id.tv_name);
			TextView tvLevel = ViewHolder.findView(convertView, R.id.tv_level);
			TextView tvCharge = ViewHolder.findView(convertView, R.id.tv_charge);
			TextView tvDesc = ViewHolder.findView(convertView, R.id.tv_desc);
			ImageView ivJiantou = ViewHolder.findView(convertView, R.id.iv_jiantou);
			final AppointDocVo vo = getItem(position);
			fivDoc.setImageURI(UriHelper.docImageUri(vo.doctorCode));
			// Only doctorType 1 shows the iv_docPic image.
			if (vo.doctorType == 1) {
				ivDocPic.setVisibility(View.VISIBLE);
			} else {
				ivDocPic.setVisibility(View.GONE);
			}
			tvName.setText(vo.doctorName);
			// Both branches set visibility, so a convertView earlier hidden for an empty level
			// shows again.
			if (StringUtil.isEmpty(vo.doctorLevel)) {
				tvLevel.setVisibility(View.GONE);
			} else {
				tvLevel.setVisibility(View.VISIBLE);
				tvLevel.setText(vo.doctorLevel);
			}
			tvCharge.setText(StringUtil.formatFeeWithLabel(vo.regFee));
			tvDesc.setText("简介：" + vo.doctorResume);
			// Only the last row gets the yellow arrow; with 5 doctors that is position 4, and the
			// rest are grey.
			if(position == getCount() - 1){
				ivJiantou.setImageResource(R.mipmap.ic_jiantou_yello);
			}else{
				ivJiantou.setImageResource(R.mipmap.ic_jiantouright_grey);
			}
			convertView.setOnClickListener(v -> openDoctorInfo(vo));
		}

	}

	/**
	 * Loads the doctors for the hospital, department, half-day and date, sending businessType as
	 * "apoitorreg".
	 */
	private class DoctorListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDocVo>>> {

		@Override
		protected ResultModel<ArrayList<AppointDocVo>> doInBackground(Void... params) {
			return ApiClient.getInstance().postForList(AppointDocVo.class, "auth/appointment/listDoctor",
					new BsoftNameValuePair("hospitalCode", hospital.code),
					new BsoftNameValuePair("departmentCode", dept.departmentCode),
					new BsoftNameValuePair("timeFlag",String.valueOf(timeFlag)),
					new BsoftNameValuePair("schedulingDate",schedulingDate),
					new BsoftNameValuePair("apoitorreg", String.valueOf(businessType)));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view is skipped when the frame is already showing a pull-to-refresh.
			if (!mFrameLayout.isRefreshing())
				showLoadingView();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointDocVo>> model) {
			super.onPostExecute(model);
			// A null result and a non-success status both end in the error view; refreshComplete
			// runs on every path.
			if (model != null) {
				if (model.statue == Statue.SUCCESS) {
					if (model.list != null && model.list.size() > 0) {
						mViewHelper.restore();
						// doctors is replaced on a non-empty success and cleared on an empty one. A
						// failed load keeps the previous list for search.
						doctors = model.list;
						doctorAdapter.setData(model.list);
					} else {
						doctors = new ArrayList<>();
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			mFrameLayout.refreshComplete();
		}
	}

	/**
	 * 排班医生搜索任务
	 */
	private class DoctorSearchTask extends AsyncTask<String, Void, ArrayList<AppointDocVo>> {

		@Override
		protected ArrayList<AppointDocVo> doInBackground(String... params) {
			// The filter runs off the UI thread over the current doctors list, with the same
			// substring rule as filter().
			ArrayList<AppointDocVo> newsList = new ArrayList<AppointDocVo>();
			// With no loaded doctors the result is an empty list, which onPostExecute answers with
			// a toast.
			if (doctors != null && doctors.size() > 0) {
				for (AppointDocVo item : doctors) {
					if (item.doctorName.contains(params[0])) {
						newsList.add(item);
					}
				}
			}
			return newsList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSearchBox.showLoading(true);
		}

		@Override
		protected void onPostExecute(ArrayList<AppointDocVo> list) {
			super.onPostExecute(list);
			// An empty result clears the adapter and shows the toast_not_search_content message.
			if (list != null && list.size() > 0) {
				searchAdapter.set(list);
			} else {
				searchAdapter.set(null);
				showShortToast(getResources().getString(R.string.toast_not_search_content));
			}
			// The spinner turned on in onPreExecute is turned off on both paths.
			mSearchBox.showLoading(false);
		}
	}

	/**
	 * Closes this screen when the appoint confirm broadcast arrives.
	 */
	private BroadcastReceiver confirmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.hospital.pub.appoint.confirm".equals(intent.getAction())) {
				AppointDocActivity.this.finish();
			}
		}
	};

	/**
	 * 获取排班日期列表
	 */
	private class DateListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDocDateVO>>> {

		/**
		 * Asks listDoctorDate for the department's dates, with period "7" and outpatientTpye "1"
		 * always sent as fixed values.
		 */
		@Override
		protected ResultModel<ArrayList<AppointDocDateVO>> doInBackground(Void... voids) {
			return ApiClient.getInstance().postForList(AppointDocDateVO.class, "auth/appointment/listDoctorDate",
					new BsoftNameValuePair("hospitalCode", hospital.code),
					new BsoftNameValuePair("departmentCode", dept.departmentCode),
					new BsoftNameValuePair("period", "7"),
					new BsoftNameValuePair("outpatientTpye", "1"));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointDocDateVO>> model) {
			super.onPostExecute(model);
			if (model != null) {
				if (model.statue == Statue.SUCCESS) {
					// On the first non-empty result, the first day and timeFlag 1 are chosen
					// before the doctor load starts. Doctors therefore never load here without a
					// schedulingDate.
					if (model.list != null && model.list.size() > 0) {
						dateList = model.list;
						selectedPosition = 0;
						timeFlag = 1;
						schedulingDate = dateList.get(selectedPosition).date;
						mViewHelper.restore();
						// The date label, strip and doctor label are made visible only on this
						// path.
						mTvDateLabel.setVisibility(View.VISIBLE);
						mLayoutDate.setVisibility(View.VISIBLE);
						mTvDocLabel.setVisibility(View.VISIBLE);
						LinearLayoutManager mLayoutManager = new LinearLayoutManager(mBaseContext);
						mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
						mDateRecyclerView.setLayoutManager(mLayoutManager);
						mDateRecyclerView.setAdapter(new DateAdapter());
						// Chained here so doctors load only after the date fields are set.
						doctorTask = new DoctorListTask();
						doctorTask.execute();
					} else {
						// No dates: the empty view shows, no doctor load starts, and dateList
						// stays empty so refresh retries the dates.
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			mFrameLayout.refreshComplete();
		}
	}

	/**
	 * Each cell shows the same date twice, as an Am half and a Pm half; at most one half, in the
	 * selectedPosition cell, is highlighted.
	 */
	private class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

		@Override
		public void onBindViewHolder(DateViewHolder holder, final int position) {
			final AppointDocDateVO vo = dateList.get(position);
			// The weekday text is shortened by replacing 星期 with 周, and the date is parsed as
			// yyyy-MM-dd and reformatted by DateUtil.formatMonthDay.
			holder.weekTextAm.setText(vo.week.replace("星期", "周"));
			holder.dateTextAm.setText(DateUtil.formatMonthDay(DateUtil.parseDate("yyyy-MM-dd", vo.date)));
			holder.weekTextPm.setText(vo.week.replace("星期", "周"));
			holder.dateTextPm.setText(DateUtil.formatMonthDay(DateUtil.parseDate("yyyy-MM-dd", vo.date)));
			// Every holder is first reset to white and black, so a reused holder loses an old
			// highlight before the selected one is applied.
			holder.weekLayoutAm.setBackgroundResource(R.color.bg_white);
			holder.weekTextAm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
			holder.dateTextAm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
			holder.weekLayoutPm.setBackgroundResource(R.color.bg_white);
			holder.weekTextPm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
			holder.dateTextPm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
			// For example, with selectedPosition 2 and timeFlag 2, only cell 2's Pm half gets the
			// main background and white text.
			if (position == selectedPosition) {
				if (timeFlag == 1){
					holder.weekLayoutAm.setBackgroundResource(R.color.main);
					holder.weekTextAm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
					holder.dateTextAm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
				}else if (timeFlag == 2){
					holder.weekLayoutPm.setBackgroundResource(R.color.main);
					holder.weekTextPm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
					holder.dateTextPm.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
				}
			}
			holder.weekLayoutAm.setOnClickListener(v -> {
				// Taps are ignored while the strip scrolls or computes a layout, since calling
				// notifyDataSetChanged during layout makes RecyclerView throw.
				if (mDateRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mDateRecyclerView.isComputingLayout())
					return;
				timeFlag = 1;
				selectedPosition = position;
				schedulingDate = vo.date;
				// The running doctor load is handed to cancelTask and replaced, so the list
				// follows the latest tap.
				AsyncTaskUtil.cancelTask(doctorTask);
				doctorTask = new DoctorListTask();
				doctorTask.execute();
				// Rebinds every cell so the highlight moves to the tapped half.
				notifyDataSetChanged();
			});
			holder.weekLayoutPm.setOnClickListener(v -> {
				if (mDateRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mDateRecyclerView.isComputingLayout())
					return;
				// Same as the Am half, but selects timeFlag 2.
				timeFlag = 2;
				selectedPosition = position;
				schedulingDate = vo.date;
				AsyncTaskUtil.cancelTask(doctorTask);
				doctorTask = new DoctorListTask();
				doctorTask.execute();
				notifyDataSetChanged();
			});
		}

		@Override
		public int getItemCount() {
			// Read directly from the field, so it reflects the list DateListTask assigned.
			return dateList.size();
		}

		@Override
		public DateViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			return new DateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_date, null));
		}

		/**
		 * Holds the Am and Pm halves of one date cell, looked up once per inflated view.
		 */
		class DateViewHolder extends RecyclerView.ViewHolder {
			LinearLayout weekLayoutAm;
			TextView weekTextAm;
			TextView dateTextAm;
			LinearLayout weekLayoutPm;
			TextView weekTextPm;
			TextView dateTextPm;

			public DateViewHolder(View view) {
				super(view);
				weekLayoutAm = (LinearLayout) view.findViewById(R.id.layout_week_am);
				weekTextAm = (TextView) view.findViewById(R.id.tv_week_am);
				dateTextAm = (TextView) view.findViewById(R.id.tv_date_am);
				weekLayoutPm = (LinearLayout) view.findViewById(R.id.layout_week_pm);
				weekTextPm = (TextView) view.findViewById(R.id.tv_week_pm);
				dateTextPm = (TextView) view.findViewById(R.id.tv_date_pm);
			}
		}
	}

}
