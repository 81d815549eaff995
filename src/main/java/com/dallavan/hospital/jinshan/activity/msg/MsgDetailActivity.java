/*
 * Lists the history of one message kind, ten rows per page. onCreate reads the MsgVo passed as the
 * "msg" extra, builds a RecyclerView adapter over the shared details list, wires the back action
 * and starts MsgDetailLoadTask. The task posts kinds, start and length to auth/msg/detail and
 * merges the returned rows into details. After every successful non-empty page it broadcasts the
 * message's kinds and count under a count-refresh action.
 */
package com.dallavan.hospital.jinshan.activity.msg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.zhy.adapter.recyclerview.CommonAdapter;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePageListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.message.MsgDetailVo;
import com.dallavan.hospital.jinshan.model.message.MsgVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailActivity extends BasePageListActivity {
	private TitleActionBar titleBar;
	private MsgVo msgVo;// 前一页传过来的消息
	private CommonAdapter adapter;
	/**
	 * Backs the adapter directly: the load task changes this list and then notifies the list
	 * adapter, and it is cleared only when the first page loads.
	 */
	private List<MsgDetailVo> details = new ArrayList<>();
	private MsgDetailLoadTask loadTask;

	@Override
	protected void findView() {
		titleBar = findViewById(R.id.titleBar);
		// msgVo must already be set here, which is why onCreate reads the intent extra before
		// calling findView.
		titleBar.setTitle(msgVo.getName());

		adapter = new CommonAdapter<MsgDetailVo>(mBaseContext, R.layout.item_msg_detail,
				details) {
			@Override
			protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder viewHolder, MsgDetailVo item,
					int position) {
				viewHolder.setText(R.id.tv_time,
						DateUtil.getRelativeTime(item.createdate));
				// Turns escaped sequences from the server into real breaks, so content holding a
				// backslash followed by n is shown on a new line.
				viewHolder
						.setText(R.id.tv_content, item.content
								.replace("\\r", "\r")
								.replace("\\n", "\n"));
				ImageView iv = (ImageView) viewHolder
						.getView(R.id.iv_content);
				// Picks the icon from kinds; values other than 1, 2, 10, 12 and 19 set no drawable
				// on the view.
				switch (item.kinds) {
					case 1:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.push_inbox));
						break;
					case 2:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.push_message_blue));
						break;
					case 10:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.push_noon));
						break;
					case 12:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.push_message));
						break;
					case 19:
						iv.setImageDrawable(getResources().getDrawable(R.drawable.push_sickness));
						break;
				}

			}
		};
		setupList(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		msgVo = (MsgVo) getIntent().getSerializableExtra("msg");

		findView();
		setClick();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(loadTask);
	}

	@Override
	protected void setClick() {
		titleBar.setBackAction(v -> back());
	}


	@Override
	protected boolean isEmpty() {
		return adapter.getItemCount() == 0;
	}

	@Override
	protected void loadData() {
		// A new task is created on every call because an AsyncTask can execute only once; the
		// field keeps the latest one for onDestroy to cancel.
		loadTask = new MsgDetailLoadTask();
		loadTask.execute();
	}

	private class MsgDetailLoadTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<MsgDetailVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MsgDetailVo>> doInBackground(Void... params) {
			// Requests up to 10 rows, starting at mPageIndex, for the kind of the message passed
			// in.
			return ApiClient
					.getInstance()
					.postForList(MsgDetailVo.class,
							"auth/msg/detail",
							new BsoftNameValuePair("kinds",
									String.valueOf(msgVo.kinds)),
							new BsoftNameValuePair("start",
									String.valueOf(mPageIndex)),
							new BsoftNameValuePair("length", String.valueOf(10)));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MsgDetailVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						// Loading the first page replaces the existing rows rather than appending
						// to them; later pages are added after what is already shown.
						if (isFirstPage())
							details.clear();
						details.addAll(result.list);
						mAdapter.notifyDataSetChanged();
						// Compares the size of this page. A page of fewer than 10 rows hides the
						// footer, and a page of 10 keeps it.
						if (result.list.size() < 10) {
							hideFooter();
						}

						// 发送广播
						Intent intent = new Intent(
								"com.dallavan.hospital.pub.message.count.refresh");
						intent.putExtra("kinds", msgVo.kinds);
						intent.putExtra("count", msgVo.count);
						sendBroadcast(intent);

					} else if (isFirstPage()) {
						// An empty first page shows the empty view, while an empty later page only
						// hides the footer because the end of the list was reached.
						showEmptyView();
					} else {
						hideFooter();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs on every branch, including errors and empty pages.
			stopRefreshing();
		}

	}
}
