/*
 * Runs a single-answer questionnaire screen. A background task fetches the questions for the
 * number passed in the intent, then showQuestion draws one question at a time into ll_question,
 * with a row per option that has touch and click listeners. Choices are stored in answers, keyed
 * by each question's tmxh, and currentIndex, checkedView and touchCounters are shared between the
 * renderer, the pre/next/submit handler and the row listeners. onQuestionsLoaded must run before
 * any drawing, because it sets totalSteps, which updateProgress divides by. Submitting turns
 * answers into JSON and posts it in a second task, whose reply is shown in a dialog that leaves
 * the screen.
 */
package com.dallavan.hospital.jinshan.activity.my.question;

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

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.question.QuestionHealthChildVo;
import com.dallavan.hospital.jinshan.model.question.QuestionHealthVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答题
 */
public class QuestionHealthActivity extends BaseActivity {

    /**
     * Position in questions of the question on screen; the pre and next buttons and option clicks
     * move it, and every showQuestion call passes it in.
     */
    private int currentIndex = 0;//记录当前题号
    private List<QuestionHealthVo> questions = new ArrayList<>();//题库
    /**
     * Chosen option per question, keyed by tmxh. A value can be null after a swipe, and
     * confirmExit counts any entry, null included, as progress that needs a confirmation.
     */
    private HashMap<String, QuestionHealthChildVo> answers = new HashMap<>();//答案
    /**
     * Number of ACTION_MOVE events seen per option icon; it is reset on ACTION_UP and when a row
     * is inflated.
     */
    private HashMap<View, Integer> touchCounters = new HashMap<>();//触摸移动次数
    private String questionnaireNumber;//问卷号
    /**
     * Icon of the last option the finger was lifted from. A press on another option sets it back
     * to the unchecked drawable, and it is cleared when a click moves to the next question.
     */
    private View checkedView;

    @BindView(R.id.actionBar)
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

    /**
     * Pixel width of the whole progress track; updateProgress scales it by step / totalSteps.
     */
    private int progressWidth;
    /**
     * Width of the iv_move marker, used to centre it on the end of the filled bar.
     */
    private int moveWidth;
    private int moveStartMargin;
    /**
     * Question count plus one, set in onQuestionsLoaded; it must be non-zero before updateProgress
     * runs.
     */
    private int totalSteps;

    @Override
    protected void findView() {
        // Questionnaire id supplied by a QuestionListActivity row click; it is sent as wjxh in
        // both requests.
        questionnaireNumber = getIntent().getStringExtra("number");
        // Kept hidden until questions arrive, so the loading, empty and error views appear alone.
        ll_content.setVisibility(View.GONE);
        mViewHelper = new LoadViewHelper(findViewById(R.id.ly_container));
        mTitleActionBar.setTitle("问卷调查");
        // 获取进度图片的宽度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs give the natural size before any layout pass has run.
        iv_bg.measure(w, h);
        progressWidth = iv_bg.getMeasuredWidth();

        iv_move.measure(w, h);
        moveWidth = iv_move.getMeasuredWidth();

        // The track width used is the screen width minus 50dp on each side. At density 3 on a 1080
        // px screen this is 1080 - 150 * 2 = 780 px, which replaces the measured value.
        progressWidth = getResources().getDisplayMetrics().widthPixels - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) * 2;

        // The filled bar starts 50dp from the left, the same margin taken off each side above.
        moveStartMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));

        ViewTreeObserver vto = iv_move.getViewTreeObserver();
        // After the first layout pass the real marker width replaces the measured one; the
        // listener removes itself so it runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                moveWidth = iv_move.getMeasuredWidth();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthquestion);
        ButterKnife.bind(this);

        // findView must follow ButterKnife.bind, since it reads the bound views.
        findView();
        setClick();
        loadTask = new LoadQuestionsTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
        AsyncTaskUtil.cancelTask(submitTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through confirmExit instead of super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> confirmExit());
    }

    //显示问题
    private void showQuestion(final int index) {
        //清除问题
        ll_question.removeAllViews();
        // Rebuilds the screen for a question: header counts, progress, button visibility, title
        // and one row per option. Old rows are removed first, so calling it again for the same
        // index redraws the current state of answers.
        tv_current.setText("第" + (index + 1) + "题/");
        tv_all.setText("共" + questions.size() + "题");

        // The bar fills to index + 2 of totalSteps, so one step already shows at the first
        // question. With 4 questions (totalSteps 5), question 1 fills 2/5 and the last fills 5/5.
        updateProgress(index + 1 + 1);
        // This is equal only on the last question, where index + 2 = size + 1.
        if (index + 1 + 1 == totalSteps) {
            tv_leftnum.setText("答题完成，提交查看答案吧！");
        } else {
            // For example, 4 questions at index 1 gives 4 - 1 - 1 = 2 remaining.
            tv_leftnum.setText("剩余" + (questions.size() - index - 1) + "题，加油！");
        }
        // At most one branch applies.
        if (index == 0) {
            // The first question has no previous button; a one-question survey shows submit at
            // once instead of next.
            btn_pre.setVisibility(View.GONE);
            btn_next.setVisibility(questions.size() > 1 ? View.VISIBLE : View.GONE);
            btn_submit.setVisibility(questions.size() > 1 ? View.GONE : View.VISIBLE);
        } else if (index > 0 && index < questions.size() - 1) {
            btn_pre.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
        } else if (index == questions.size() - 1) {
            // Last question: previous shows only when there is more than one question.
            btn_pre.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }
        // Question data is read through currentIndex, which every caller passes as index.
        final QuestionHealthVo question = questions.get(currentIndex);
        tv_question_name.setText("\t(" + (index + 1) + ")\t" + question.topic);

        List<QuestionHealthChildVo> options = question.AnswerOptions;
        for (int i = 0, length = options.size(); i < length; i++) {
            final QuestionHealthChildVo childVo = options.get(i);
            // One row per option, inflated without a parent.
            View view = LayoutInflater.from(mBaseContext).inflate(R.layout.item_answer, null);
            final ImageView checkIcon = view.findViewById(R.id.iv_icon);
            final TextView tv_answer_name = view.findViewById(R.id.tv_answer_name);
            // A row starts checked only when the stored answer for this tmxh equals its option, so
            // going back to a question shows the earlier choice.
            if (answers.get(question.tmxh) != null && answers.get(question.tmxh).equals(childVo)) {
                checkIcon.setBackgroundResource(com.app.tanklib.R.drawable.btn_checked_n);
                tv_answer_name.setTextColor(getResources().getColor(com.app.tanklib.R.color.black));
            } else {
                checkIcon.setBackgroundResource(com.app.tanklib.R.drawable.btn_checked_p);
                tv_answer_name.setTextColor(getResources().getColor(com.app.tanklib.R.color.gray));
            }
            tv_answer_name.setText(childVo.option + "\r" + childVo.text);
            touchCounters.put(checkIcon, 0);
            // Gives visual feedback only, and records the state in the icon's tag for the click
            // listener. Returning false leaves the event unconsumed, so the row's click listener
            // can still fire on release.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // If another remembered icon differs from this view, that icon is set
                            // back to unchecked with tag false before this one is checked.
                            if (checkedView == null || checkedView.equals(v)){
                            checkIcon.setBackgroundResource(com.app.tanklib.R.drawable.btn_checked_n);
                            tv_answer_name.setTextColor(getResources().getColor(R.color.black));
                            checkIcon.setTag(true);
                            } else {
                                checkedView.setBackgroundResource(com.app.tanklib.R.drawable.btn_checked_p);
                                checkedView.setTag(false);
                                checkIcon.setBackgroundResource(com.app.tanklib.R.drawable.btn_checked_n);
                                tv_answer_name.setTextColor(getResources().getColor(com.app.tanklib.R.color.black));
                                checkIcon.setTag(true);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            checkedView = checkIcon;
                            touchCounters.put(checkIcon, 0);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // 移动超过7次视为滑动，取消选中
                            touchCounters.put(checkIcon, touchCounters.get(checkIcon) + 1);
                            // More than 7 moves counts as a scroll. The row is unchecked, its tag
                            // is set to false and the answer for this question is set to null, so
                            // a click that follows stores null instead of the option.
                            if (touchCounters.get(checkIcon) > 7) {
                                touchCounters.put(checkIcon, 0);
                                checkIcon.setBackgroundResource(com.app.tanklib.R.drawable.btn_checked_p);
                                tv_answer_name.setTextColor(getResources().getColor(R.color.gray));
                                checkIcon.setTag(false);
                                answers.put(question.tmxh, null);
                            }
                            break;
                        }
                    }
                    return false;
                }
            });
            // A click commits the option unless a scroll set the tag to false; a null tag (no
            // press recorded) also counts as checked. Before the last question it advances and
            // redraws; on the last it redraws the same question to show the choice.
            view.setOnClickListener(v -> {
                ImageView iv = v.findViewById(R.id.iv_icon);
                Boolean isCheck = (Boolean) iv.getTag();
                if (isCheck == null || isCheck) {
                    answers.put(question.tmxh, childVo);
                    if (index < questions.size() - 1) {
                        currentIndex++;
                        showQuestion(currentIndex);
                        // Cleared after the new rows exist, so the next press on the new question
                        // resets no icon.
                        checkedView = null;
                    } else {
                        showQuestion(currentIndex);
                    }
                } else {
                    answers.put(question.tmxh, null);
                }
            });
            ll_question.addView(view);
        }
    }

    //提交
    private String answerJson;
    private SubmitAnswersTask submitTask;

    @OnClick({R.id.btn_pre, R.id.btn_next, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Relies on btn_pre being hidden on the first question to keep currentIndex at zero or
            // above.
            case R.id.btn_pre:
                currentIndex--;
                showQuestion(currentIndex);
                break;
            case R.id.btn_next:
                // Next works only when the current question has a non-null answer.
                if (answers.get(questions.get(currentIndex).tmxh) != null) {
                    currentIndex++;
                    showQuestion(currentIndex);
                } else {
                    ToastUtil.showShortToast("请先选择答案");
                }
                break;
            case R.id.btn_submit:
                // Only the current question's answer is checked before the body is built.
                if (answers.get(questions.get(currentIndex).tmxh) != null) {
                    answerJson = "";
                    JSONObject json = new JSONObject();
                    try {
                        json.put("wjxh", questionnaireNumber);
                        JSONArray array = new JSONArray();
                        // One entry per key in answers, in HashMap order, holding xh, option as
                        // xzxh, fs as a string, and tmxh.
                        for (String key : answers.keySet()) {
                            QuestionHealthChildVo questionHealthChildVo = answers.get(key);
                            JSONObject answer = new JSONObject();
                            answer.put("xh", questionHealthChildVo.xh);
                            answer.put("xzxh", questionHealthChildVo.option);
                            answer.put("fs", questionHealthChildVo.fs + "");
                            answer.put("tmxh", key);
                            array.put(answer);
                        }
                        json.put("wjxh", questionnaireNumber);
                        json.put("dadata", array);
                        // If building throws, answerJson stays empty and is still posted.
                        answerJson = json.toString();
                    } catch (Exception ignored) {
                    }
                    submitTask = new SubmitAnswersTask();
                    submitTask.execute();
                } else {
                    ToastUtil.showShortToast("请先选择答案");
                }
                break;
        }
    }

    //加载题库
    private LoadQuestionsTask loadTask;

    /**
     * Receives the list the load task filled. It sets totalSteps to size + 1 before the first
     * showQuestion, which needs it for progress; null or empty input leaves the content hidden.
     */
    public void onQuestionsLoaded(List<QuestionHealthVo> questions) {
        if (questions != null && questions.size() > 0) {
            ll_content.setVisibility(View.VISIBLE);
            this.totalSteps = questions.size() + 1;
            showQuestion(this.currentIndex);
        }
    }

    /**
     * 刷新进度
     */
    private void updateProgress(int step) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_progress
                .getLayoutParams();
        // Filled width is progressWidth / totalSteps * step. For example, 780 px with 5 steps at
        // step 2 gives 156 * 2 = 312 px.
        params.width = (int) ((float) progressWidth / totalSteps * step);
        iv_progress.setLayoutParams(params);

        RelativeLayout.LayoutParams moveparams = (RelativeLayout.LayoutParams) iv_move
                .getLayoutParams();
        // Centres the marker on the end of the filled bar. With a 150 px start, a 312 px fill and
        // a 40 px marker, leftMargin = 150 + 312 - 20 = 442.
        moveparams.leftMargin = moveStartMargin + params.width - moveWidth / 2;
        iv_move.setLayoutParams(moveparams);
    }

    //确认是否退出
    private void confirmExit() {
        // Asks only when answers holds at least one entry, null values included; otherwise it
        // leaves at once.
        if (answers != null && answers.size() > 0) {
            MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(this);
            dialogBuilder.setTitle(getString(R.string.confirm_cancel));
            dialogBuilder.setIcon(R.drawable.ic_launcher);
            dialogBuilder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            dialogBuilder.setPositiveButton("确定", (dialog, which) -> back());
            dialogBuilder.show();
        } else {
            back();
        }
    }

    private class LoadQuestionsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QuestionHealthVo>>> {
        @Override
        protected ResultModel<ArrayList<QuestionHealthVo>> doInBackground(
                Void... params) {
            // Fetches the questions for wjxh on a background thread.
            return ApiClient.getInstance().postForList(QuestionHealthVo.class,
                    "auth/jkwj/queryJkwjTMXXByWjxh", new BsoftNameValuePair(
                            "wjxh", questionnaireNumber));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QuestionHealthVo>> result) {
            super.onPostExecute(result);
            // A null result or a non-success status shows the error view; success with no items
            // shows the empty view.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        // Appends to questions, which is still empty because the task is started
                        // only once, from onCreate.
                        questions.addAll(result.list);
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

    //提交答案
    private class SubmitAnswersTask extends AsyncTask<Void, Void, ResultModel<String>> {

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            // Posts answerJson as the body; it is built on the UI thread before execute.
            return ApiClient.getInstance().postJsonForObject(String.class,
                    "auth/jkwj/tjJkwj?t=1", answerJson);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // The server's string reply becomes the dialog title, and confirming leaves
                    // the screen; a null reply shows result.message instead.
                    if (result.data != null) {
                        mViewHelper.restore();
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(QuestionHealthActivity.this);
                        builder.setTitle(result.data);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", (dialog, which) -> back());
                        builder.create().show();
                    } else {
                        ToastUtil.showShortToast(result.message);
                    }
                } else {
                    ToastUtil.showShortToast(result.message);
                }
            } else {
                ToastUtil.showShortToast("提交失败，请稍后重试");
            }
            // The progress dialog is dismissed on every outcome.
            dismissProcessDialog();
        }
    }
}
