/*
 * Shows one consultation thread, loaded from the server by its id, and lets the user reply to it,
 * close it, delete it or open the evaluation screen. onCreate reads the intent extras, binds views
 * and listeners, then starts LoadDetailTask. That task fills the adapter and calls showState with
 * the returned status, which decides which bottom controls are visible. SendReplyTask posts the
 * typed text and reloads on success, while ConsultActionTask posts a close or delete and finishes
 * with result 110 on success. All three tasks read shared activity fields (adviceId, doctorId, the
 * adapter's first item) and are handed to AsyncTaskUtil.cancelTask in onDestroy.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.R;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.adapter.consult.ConDetailAdapter;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.activity.base.BaseFrameActivity;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.consult.ConDetaiListVo;
import com.dallavan.hospital.jinshan.model.consult.ConDetailVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.model.consult.EvaluateVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConDetailActivity extends BaseFrameActivity implements View.OnClickListener {
	TextView waitText;
	TextView messageText;
	Button closeButton;
	Button deleteButton;
	Button replyEvaluateButton;
	Button sendButton;
	Button evaluateButton;
	ListView listView;
	NoMenuEditText replyEditText;
	/**
	 * Doctor passed in by the caller; bound to the adapter on each load and forwarded to the
	 * evaluation screen.
	 */
	DoctorVo doctor;
	/**
	 * Evaluation from the last successful load, null before one; only the plain evaluate button
	 * forwards it.
	 */
	EvaluateVo evaluate;
	RelativeLayout bottomLayout;
	RelativeLayout inputLayout;
	private TitleActionBar titleBar;
	/**
	 * Consultation id from the "id" extra, 0 when absent; sent by the load and delete requests.
	 */
	private long adviceId;
	private String doctorId;
	private LoadDetailTask loadTask;
	private ConsultActionTask actionTask;
	private SendReplyTask replyTask;
	private ConDetailAdapter adapter;
	/**
	 * Starts empty, so isEmpty is true until a load succeeds; each successful load replaces the
	 * list rather than appending to it.
	 */
	private List<ConDetaiListVo> advisories = new ArrayList<ConDetaiListVo>();
	private ProgressDialog progressDialog;
	/**
	 * Confirm dialog and its inflated layout; every showConfirmDialog call replaces both.
	 */
	private Dialog dialog;
	private LinearLayout dialogView;
	LayoutInflater inflater;

	@Override
	public void findView() {
		titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		titleBar.setTitle("咨询详情");
		titleBar.setBackAction(view -> back());
		listView = (ListView) findViewById(R.id.listView);
		initViews();
		adapter = new ConDetailAdapter(this);
		// The adapter gets the logged-in user before it is attached to the list.
		adapter.setUser(mApplication.getLoginUser());
		listView.setAdapter(adapter);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
		inputLayout = (RelativeLayout) findViewById(R.id.rl_activity_con_detail_bottom);
		waitText = (TextView) findViewById(R.id.tv_activity_con_detail_wait);
		messageText = (TextView) findViewById(R.id.tv_activity_con_detail_message);
		closeButton = (Button) findViewById(R.id.btn_bottom_bar_close);
		evaluateButton = (Button) findViewById(R.id.btn_bottom_bar_evaluate);
		replyEvaluateButton = (Button) findViewById(R.id.btn_bottom_bar_reply_evaluate);
		sendButton = (Button) findViewById(R.id.btn_activity_con_detail_send);
		deleteButton = (Button) findViewById(R.id.btn_bottom_bar_delete);
		replyEditText = (NoMenuEditText) findViewById(R.id.et_activity_con_detail_reply);
	}

	@Override
	protected void setClick() {
		closeButton.setOnClickListener(this);
		evaluateButton.setOnClickListener(this);
		replyEvaluateButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Delete goes through the confirm dialog with true; the close button reaches the same
		// dialog with false through onClick.
		deleteButton.setOnClickListener(v -> showConfirmDialog(true));
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch unconsumed, so the list still scrolls; the
				// touch only hides the keyboard first.
				return false;
			}
		});
	}

	@Override
	public boolean isEmpty() {
		return advisories.isEmpty();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 is the reply-evaluate screen; result 111 from it closes this screen too, and
		// any other result reloads the thread.
		if (requestCode == 111) {
			if (resultCode == 111) {
				finish();
			} else {
				onRefresh();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses an open confirm dialog instead of leaving the screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialogView = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bottom_bar_close:
				showConfirmDialog(false);
				break;
			case R.id.btn_activity_con_detail_send:
				String reply = replyEditText.getText().toString();
				// When StringUtil.isEmpty reports the text empty, a toast is shown and no request
				// is sent.
				if (StringUtil.isEmpty(reply)) {
					ToastUtil.showShortToast("咨询内容不能为空，请输入");
					return;
				}
				replyTask = new SendReplyTask();
				replyTask.execute(reply);
				break;
			case R.id.btn_bottom_bar_evaluate:
				Intent intent = new Intent(this, ConEvaluateActivity.class);
				intent.putExtra("doctor", doctor);
				// The mode label comes from the first adapter item: null or empty pictures gives
				// the text label, one or more pictures gives the picture-and-text label.
				intent.putExtra("mode", adapter.getItem(0).pictures == null || adapter.getItem(0).pictures.size() <= 0 ? "文字咨询" : "图文咨询");
				intent.putExtra("id", adviceId);
				intent.putExtra("evaluateVo", evaluate);
				startActivity(intent);
				break;
			// Unlike the evaluate button, this waits for a result under request 111 and sends no
			// existing evaluation.
			case R.id.btn_bottom_bar_reply_evaluate:
				Intent evaluateIntent = new Intent(this, ConEvaluateActivity.class);
				evaluateIntent.putExtra("doctor", doctor);
				evaluateIntent.putExtra("mode", adapter.getItem(0).pictures == null || adapter.getItem(0).pictures.size() <= 0 ? "文字咨询" : "图文咨询");
				evaluateIntent.putExtra("id", adviceId);
				startActivityForResult(evaluateIntent, 111);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detail);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Extras must be read before the load task starts, because its request uses adviceId.
		loadIntentExtras();
		findView();
		setClick();
		loadTask = new LoadDetailTask();
		loadTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// An open dialog is dismissed and its layout reference dropped before the tasks are handed
		// off for cancelling.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			if (dialogView != null) dialogView = null;
		}
		AsyncTaskUtil.cancelTask(loadTask);
		AsyncTaskUtil.cancelTask(actionTask);
		AsyncTaskUtil.cancelTask(replyTask);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void loadIntentExtras() {
		adviceId = getIntent().getLongExtra("id", 0);
		doctor = (DoctorVo) getIntent().getSerializableExtra("doctor");
		doctorId = getIntent().getStringExtra("doctorid");
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the reply field's window token, whichever view has focus.
		imm.hideSoftInputFromWindow(replyEditText.getApplicationWindowToken(), 0);
	}

	/**
	 * Also called after a successful reply and when the evaluation screen returns without result
	 * 111; each call starts a new LoadDetailTask.
	 */
	@Override
	public void onRefresh() {
		loadTask = new LoadDetailTask();
		loadTask.execute();
	}

	/**
	 * Everything is hidden and the default notice restored first, so each call starts from the
	 * same state and only the status's extras are turned on. Example: status 3 keeps the default
	 * message and shows the bottom bar; status 1 only swaps the message; an unlisted status keeps
	 * just the default message.
	 */
	private void showState(int status) {
		inputLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		waitText.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		evaluateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText("医生的回复仅为建议，具体诊疗请前往医院进行");
		switch (status) {
			case 1:
				messageText.setText("医生正在认真回复中，请耐心等待");
				break;
			case 2:
				deleteButton.setVisibility(View.VISIBLE);
				waitText.setVisibility(View.VISIBLE);
				break;
			case 3:
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				closeButton.setVisibility(View.VISIBLE);
				break;
			case 5:
				deleteButton.setVisibility(View.VISIBLE);
				break;
			case 6:
				deleteButton.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * The dialog is shown before its content is set, and its width is 85% of
	 * BaseApplication.getWidthPixels(); 1080 gives 918 pixels.
	 */
	public void showConfirmDialog(final boolean isDelete) {
		dialog = new Dialog(mBaseContext, R.style.MyDialogTheme);
		dialog.show();
		dialogView = (LinearLayout) inflater.inflate(R.layout.dallavan_dialog, null);
		TextView positiveButton = (TextView) dialogView.findViewById(R.id.dialog_ok);
		positiveButton.setText(isDelete ?"删除": "关闭");
		final TextView content = (TextView) dialogView.findViewById(R.id.dialog_content);
		content.setText(isDelete ? "确定要删除吗？" : "确定要关闭吗？");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialogView, params);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task gets the same isDelete flag the dialog was opened with.
				actionTask = new ConsultActionTask(isDelete);
				actionTask.execute();
				dialog.dismiss();
			}
		});
		View cancelButton = dialogView.findViewById(R.id.dialog_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts adviceId to getAdvisory. A success with a non-empty advisory list fills the screen, a
	 * success without one shows the empty view, and a null or failed result shows the error view.
	 */
	class LoadDetailTask extends AsyncTask<String, Void, ResultModel<ConDetailVo>> {
		@Override
		protected ResultModel<ConDetailVo> doInBackground(String... params) {
			return ApiClient.getInstance().postForObject(ConDetailVo.class, "auth/pop/advisory/getAdvisory",
					new BsoftNameValuePair("id", adviceId + ""));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected void onPostExecute(ResultModel<ConDetailVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					if (result.data != null && result.data.advisory != null && result.data.advisory.size() > 0) {
						evaluate = result.data.evaluate;
						mViewHelper.restore();
						adapter.bindDoctor(doctor);
						// Edit mode and the visible controls are both driven by the same status
						// value.
						adapter.setEditMode(result.data.status);
						advisories = result.data.advisory;
						showState(result.data.status);
						adapter.setItems(advisories);
						adapter.notifyDataSetChanged();
						// The scroll is posted 150 ms later so it runs after the list has handled
						// the data change.
						listView.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.setSelection(listView.getBottom());
							}
						}, 150);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// refreshComplete runs on every path, including errors.
			mPtrFrameLayout.refreshComplete();
		}
	}

	/**
	 * Posts the reply against the first adapter item's id, with the logged-in user's realname and
	 * the doctorid extra. On success the input is cleared and the thread reloaded; a null or
	 * failed result gives a toast.
	 */
	class SendReplyTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			return ApiClient.getInstance().postForObject(ConDetailVo.class, "auth/pop/advisory/saveAdvisory",
					new BsoftNameValuePair("themeid", String.valueOf(adapter.getItems().get(0).id)),
					new BsoftNameValuePair("reply", params[0]),
					new BsoftNameValuePair("replyaccountname", mApplication.getLoginUser().realname),
					new BsoftNameValuePair("doctorid", doctorId));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The keyboard is closed before the request so the reloaded list is not covered.
			hideKeyboard();
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					ConDetaiListVo vo = new ConDetaiListVo();
					vo.content = replyEditText.getText().toString();
					vo.contentdate = new Date().getTime();
					replyEditText.setText("");
					onRefresh();//刷新
				} else {
					ToastUtil.showShortToast("发送失败");
				}
			} else {
				ToastUtil.showShortToast("发送失败");
			}
			mPtrFrameLayout.refreshComplete();
		}
	}

	/**
	 * Delete posts adviceId, while close posts the first adapter item's id. Both show a progress
	 * dialog, and on success they toast, set result 110 and finish; on failure the screen stays
	 * open.
	 */
	class ConsultActionTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

		/**
		 * Fixed at construction; selects both the endpoint and the message texts.
		 */
		boolean delete;

		public ConsultActionTask(boolean isDelete) {
			super();
			this.delete = isDelete;
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			if (delete) {
				return ApiClient.getInstance().postForObject(ConDetailVo.class, "auth/pop/advisory/delete",
						new BsoftNameValuePair("id", adviceId + ""));
			} else {
				return ApiClient.getInstance().postForObject(ConDetailVo.class, "auth/pop/advisory/closeAdvisory",
						new BsoftNameValuePair("id", adapter.getItems().get(0).id + ""));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Example: a close run shows the closing message, and a later delete run reuses the
			// same dialog with the deleting message.
			String message = delete ? " 正在删除..." : " 正在关闭...";
			// The progress dialog is built once and reused. Its message is set on every run.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mBaseContext);
				progressDialog.build(false, BaseApplication.getWidthPixels() * 80 / 100);
			}
			progressDialog.message(message);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					ToastUtil.showShortToast(delete ? "删除成功" : " 已关闭");
					// Result 110 tells the caller the thread was closed or deleted.
					setResult(110);
					finish();
				} else {
					ToastUtil.showShortToast("请求失败");
				}
			} else {
				ToastUtil.showShortToast("请求失败");
			}
			// Runs on every path; onPreExecute always created the dialog, so it is non-null here.
			progressDialog.dismiss();
		}
	}
}
