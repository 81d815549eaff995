/*
 * Runs a questionnaire that shows one question at a time. On create it loads question groups for
 * the gender passed in the intent, flattens them into one list and renumbers each question's id to
 * its list position. showQuestion then draws the question at currentIndex together with its
 * options. Answers live in a map keyed by that id: picking an option stores it and moves on, while
 * the prev, next and submit buttons and a progress bar follow the index. Submitting joins the
 * stored option values into one string, posts it and shows the returned score in a toast.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.hospital.jinshan.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.my.examination.question.OptionVo;
import com.dallavan.hospital.jinshan.model.my.examination.question.QuestionChildVo;
import com.dallavan.hospital.jinshan.model.my.examination.question.QuestionGroupVo;
import com.dallavan.hospital.jinshan.model.my.examination.question.ScoreVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问卷调查
 */
public class QuestionnaireActivity extends BaseActivity {
	@BindView(R.id.mTitleActionBar)
	TitleActionBar mTitleActionBar;
	@BindView(R.id.tv_current)
	TextView tv_current;
	@BindView(R.id.tv_all)
	TextView tv_all;
	@BindView(R.id.iv_bg)
	ImageView iv_bg;
	@BindView(R.id.iv_progress)
	ImageView iv_progress;
	@BindView(R.id.iv_move)
	ImageView iv_move;
	@BindView(R.id.tv_leftnum)
	TextView tv_leftnum;
	@BindView(R.id.tv_question_name)
	TextView tv_question_name;
	@BindView(R.id.ll_question)
	LinearLayout ll_question;
	@BindView(R.id.btn_pre)
	Button btn_pre;
	@BindView(R.id.btn_next)
	Button btn_next;
	@BindView(R.id.btn_submit)
	Button btn_submit;
	@BindView(R.id.ll_content)
	LinearLayout ll_content;

	private int currentIndex = 0;  //题号，从0开始
	private int trackWidth;   //轨道宽
	private int moveWidth;    //滑块宽
	/**
	 * Left offset of the track in pixels (50dp), added to the bar width to place the slider.
	 */
	private int startMargin;
	/**
	 * Question count plus one, set on load; showQuestion passes index + 2 as the step, so the last
	 * question fills the whole track.
	 */
	private int totalSteps;

	private String gender;

	private List<QuestionChildVo> questions = new ArrayList<>();
	/**
	 * Chosen option per question id, which is the question's list position; a null value means the
	 * choice was cleared, but the entry still counts in size().
	 */
	private HashMap<Integer, String> answers = new HashMap<>();
	/**
	 * Check image of the option row last released; the touch listener uses it to unmark the
	 * earlier pick when another row is pressed.
	 */
	private View selectedView;

	/**
	 * Per check image, the number of ACTION_MOVE events since the last press or release; more than
	 * 7 cancels the selection.
	 */
	private HashMap<View, Integer> touchCounts = new HashMap<>();

	private LoadQuestionsTask loadTask;
	private SubmitAnswerTask submitTask;

	@Override
	protected void findView() {
		ll_content.setVisibility(View.GONE);
		gender = getIntent().getStringExtra("gender");
		mViewHelper = new LoadViewHelper(findViewById(R.id.ll_main));
		mTitleActionBar.setTitle("问卷调查");
		// 测量底图宽度，获取轨道长
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv_bg.measure(w, h);
		trackWidth = iv_bg.getMeasuredWidth();
		// 测量滑块图的宽度
		iv_move.measure(w, h);
		moveWidth = iv_move.getMeasuredWidth();

		// Replaces the measured value: the track is the screen width minus 50dp on each side, e.g.
		// a 1080px screen at density 3 gives 1080 - 150 * 2 = 780.
		trackWidth = getResources().getDisplayMetrics().widthPixels - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) * 2;
		startMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		// 监听滑块图布局完成事件获取其宽度
		iv_move.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes it run once, after the first layout pass.
				iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The width after layout replaces the value from the unspecified measure above,
				// which updateProgress uses to centre the slider.
				moveWidth = iv_move.getMeasuredWidth();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		ButterKnife.bind(this);
		findView();
		setClick();
		//获取问题列表
		loadTask = new LoadQuestionsTask();
		loadTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both tasks are cancelled with the activity so their callbacks do not act on a destroyed
		// screen.
		AsyncTaskUtil.cancelTask(loadTask);
		AsyncTaskUtil.cancelTask(submitTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		return false;
	}

	@OnClick({R.id.btn_pre, R.id.btn_next, R.id.btn_submit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_pre:
				currentIndex--;
				showQuestion(currentIndex);
				break;

			case R.id.btn_next:
				// Looks up the answer by currentIndex, which matches the question id because ids
				// are renumbered to list positions on load.
				if (answers.get(currentIndex) != null) {
					currentIndex++;
					showQuestion(currentIndex);
				} else {
					ToastUtil.showShortToast("请先选择答案");
				}
				break;

			case R.id.btn_submit:
				// The values are appended in the map's iteration order with no separator, and the
				// string is stored before the task reads it in the background.
				if (answers.get(questions.get(currentIndex).id) != null) {
					answerString = "";
					for (String id : answers.values()) {
						answerString += id;
					}
					submitTask = new SubmitAnswerTask();
					submitTask.execute();
				} else {
					ToastUtil.showShortToast("请先选择答案");
				}
				break;
		}
	}

	@Override
	protected void setClick() {
		mTitleActionBar.setBackAction(v -> confirmExit());
	}

	/**
	 * Rebuilds the screen for one question: clears the option rows, updates the counters and
	 * progress, chooses which buttons show, then inflates one row per option with touch and click
	 * listeners. The rows come from questions.get(currentIndex), so callers pass currentIndex as
	 * index.
	 */
	private void showQuestion(int index) {
		ll_question.removeAllViews();
		tv_current.setText("第" + String.valueOf(index + 1) + "题/");
		tv_all.setText("共" + questions.size() + "题");
		updateProgress(index + 2);

		// index + 2 equals totalSteps only on the last question; with 5 questions totalSteps is 6
		// and the last index is 4.
		if (index + 2 == totalSteps) {
			tv_leftnum.setText("答题完成，提交查看答案吧！");
		} else {
			// Remaining count excludes the current question, e.g. index 1 of 5 leaves 3.
			tv_leftnum.setText("剩余" + String.valueOf(questions.size() - index - 1) + "题，加油！");
		}

		// The first of several questions shows only next, middle questions show prev and next, and
		// the last shows submit, with prev hidden when there is just one question.
		if (index == 0 && questions.size() > 1) {
			btn_pre.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		} else if (index > 0 && index < questions.size() - 1) {
			btn_pre.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		} else if (index == questions.size() - 1) {
			btn_pre.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
			btn_next.setVisibility(View.GONE);
			btn_submit.setVisibility(View.VISIBLE);
		}
		final QuestionChildVo question = questions.get(currentIndex);
		tv_question_name.setText("\t(" + String.valueOf(index + 1) + ")\t" + question.topic);
		final List<OptionVo> options = question.AnswerOptions;
		for (int i = 0; i < options.size(); i++) {
			//初始化一个选项
			final OptionVo option = options.get(i);
			View optionView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_question_option, null);
			final ImageView checkView = (ImageView) optionView.findViewById(R.id.ivCheckBox);
			final TextView tv_option = (TextView) optionView.findViewById(R.id.tvName);

			//设置初始默认状态（是否选中）
			if (answers.get(question.id) == null) {
				checkView.setBackgroundResource(R.drawable.btn_checked_p);
				tv_option.setTextColor(getResources().getColor(R.color.gray));
			} else {
				if (answers.get(question.id).equals(option.option)) {
					checkView.setBackgroundResource(R.drawable.btn_checked_n);
					tv_option.setTextColor(getResources().getColor(R.color.black));
				} else {
					checkView.setBackgroundResource(R.drawable.btn_checked_p);
					tv_option.setTextColor(getResources().getColor(R.color.gray));
				}
			}
			tv_option.setText(option.option + "\r" + option.text);

			//选项点击效果实现
			touchCounts.put(checkView, 0);
			optionView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						// A press marks this row and sets its tag true; if a different row was the
						// last released, that row is unmarked and its tag set false.
						case MotionEvent.ACTION_DOWN:
							if (selectedView != null) {
								if (!selectedView.equals(v)) {  //点击了未选中的项
									selectedView.setBackgroundResource(R.drawable.btn_checked_p);
									selectedView.setTag(false);
									checkView.setBackgroundResource(R.drawable.btn_checked_n);
									tv_option.setTextColor(getResources().getColor(R.color.black));
									checkView.setTag(true);
								} else {    //点击了已选中的项
									checkView.setBackgroundResource(R.drawable.btn_checked_n);
									tv_option.setTextColor(getResources().getColor(R.color.text_blue));
									checkView.setTag(true);
								}
							} else {    //首次点击
								checkView.setBackgroundResource(R.drawable.btn_checked_n);
								tv_option.setTextColor(getResources().getColor(R.color.text_blue));
								checkView.setTag(true);
							}
							break;

						case MotionEvent.ACTION_MOVE:
							// Moves are counted, and past 7 the press counts as a swipe: the row
							// is unmarked, its tag set false and the answer set to null.
							touchCounts.put(checkView, touchCounts.get(checkView) + 1);
							if (touchCounts.get(checkView) > 7) {   //手指在选项上滑动时取消选项的选中状态
								touchCounts.put(checkView, 0);
								checkView.setBackgroundResource(R.drawable.btn_checked_p);
								tv_option.setTextColor(getResources().getColor(R.color.gray));
								checkView.setTag(false);
								answers.put(question.id, null);
							}
							break;

						case MotionEvent.ACTION_UP:
							// The release records this row so the next press can compare against
							// it.
							selectedView = checkView;
							touchCounts.put(checkView, 0);
							break;
					}
					// Returning false lets the click listener still run after the touch.
					return false;
				}
			});

			optionView.setOnClickListener(v -> {
				// The tag left by the touch listener decides: null, where no touch was seen, or
				// true records the option, while false, left by a swipe, clears the answer.
				Boolean clickedTag = (Boolean) ((ImageView) v.findViewById(R.id.ivCheckBox)).getTag();
				if (clickedTag == null || clickedTag) {   // a click without a touch picks the option
					answers.put(question.id, option.option);
					// Before the last question the index advances and the next question is drawn;
					// on the last one the same question is redrawn to show the new mark.
					if (index < questions.size() - 1) {   //不是最后一题，跳到下一题
						currentIndex++;
						showQuestion(currentIndex);
						selectedView = null;    //开启下一题后清空已选标记，禁止跨题选择
					} else {
						showQuestion(currentIndex);
					}
				} else {
					answers.put(question.id, null);
				}
			});
			ll_question.addView(optionView);
		}
	}

	/**
	 * Shows the content and draws the first question only for a non-empty list; totalSteps is set
	 * first because updateProgress divides by it.
	 */
	public void onQuestionsLoaded(List<QuestionChildVo> data){
		if (data != null && data.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
			totalSteps = data.size() + 1;
			showQuestion(currentIndex);
		}
	}

	private void updateProgress(int step) {
		//更新进度条
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_progress.getLayoutParams();
		// Bar width is the track scaled by step over totalSteps, e.g. trackWidth 780, totalSteps 6
		// and step 3 give 390.
		params.width = (int) ((float) trackWidth / totalSteps * step);
		iv_progress.setLayoutParams(params);
		//更新滑块位置
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_move.getLayoutParams();
		// Centres the slider on the bar's end: 150 + 390 - moveWidth / 2.
		params2.leftMargin = startMargin + params.width - (moveWidth / 2);
		iv_move.setLayoutParams(params2);
	}

	private String answerString;

	/**
	 * Posts the gender to the questionnaire endpoint off the UI thread. On success with groups,
	 * each group's subclass list is appended to questions and ids are renumbered from 0 before
	 * handing off; an empty list shows the empty view, and a failed or null result shows the error
	 * view.
	 */
	private class LoadQuestionsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QuestionGroupVo>>> {

		@Override
		protected ResultModel<ArrayList<QuestionGroupVo>> doInBackground(Void... voids) {
			return ApiClient.getInstance().postForList(QuestionGroupVo.class, "auth/pop/physicalExaminationQuestionnaire",
					new BsoftNameValuePair("gender", gender)
			);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<QuestionGroupVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						for (QuestionGroupVo question : result.list) {
							questions.addAll(question.subclass);
						}
						for (int i = 0; i < questions.size(); i++) {
							// Gives each question its list position as id, the key the answers map
							// and the next button rely on.
							questions.get(i).id = i;
						}
						onQuestionsLoaded(questions);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
		}
	}

	/**
	 * Posts answerString and toasts the score on success, or else the server message. The progress
	 * dialog is dismissed in every case, a null result included.
	 */
	private class SubmitAnswerTask extends AsyncTask<Void, Void, ResultModel<ScoreVo>> {

		@Override
		protected ResultModel<ScoreVo> doInBackground(Void... voids) {
			return ApiClient.getInstance().postForObject(ScoreVo.class, "auth/pop/physicalExaminationQuestionnaireScore",
					new BsoftNameValuePair("answer", answerString)
			);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<ScoreVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == Statue.SUCCESS) {
					if (result.data != null) {
						mViewHelper.restore();
						ToastUtil.showShortToast("" + result.data.score);
					} else {
						ToastUtil.showShortToast(result.message);
					}
				} else {
					ToastUtil.showShortToast(result.message);
				}
			}
			dismissProcessDialog();
		}
	}

	/**
	 * Asks for confirmation when the answers map holds any entry, even one cleared to null;
	 * otherwise it leaves at once through back().
	 */
	private void confirmExit(){
		if(answers != null && answers.size() > 0){
			MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(this);
			dialogBuilder.setTitle(getString(R.string.quit_questionnaire));
			dialogBuilder.setIcon(R.drawable.icon_warn);
			dialogBuilder.setNegativeButton("取消", (dialog, which) ->
				dialog.dismiss()
			);
			dialogBuilder.setPositiveButton("确定", (dialog, which) ->
				back()
			);
			dialogBuilder.show();
		}else{
			back();
		}
	}
}
