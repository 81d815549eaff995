/*
 * Loads the questionnaire named by the intent's number and shows its questions one at a time, with
 * a progress bar and a moving marker. It records the chosen options for each question and posts
 * every answer as one JSON document. LoadQuestionsTask fills questions and calls showQuestions,
 * which sets stepCount and renders currentIndex. showQuestion rebuilds the option rows and their
 * click handlers, and a single-choice pick moves straight to the next question. answeredMap holds
 * the answered question objects, keyed by question number; submit walks it to build answerJson,
 * which SubmitQuestionnaireTask sends. Both back paths ask for confirmation once anything has been
 * answered.
 */
package com.dallavan.hospital.jinshan.activity.my.question;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.question.QuestionHealthChildVo;
import com.dallavan.hospital.jinshan.model.question.QuestionHealthVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionDiseaseActivity extends BasePatientActivity {
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.tv_current)
    TextView tv_current;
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
    @BindView(R.id.tv_leftnum)
    TextView tv_leftnum;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_progress)
    ImageView iv_progress;
    @BindView(R.id.iv_move)
    ImageView iv_move;
    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;

    private int moveStartMargin;//移动标签的起始位置
    private int stepCount;//进度条总步数
    /**
     * Changed by the previous and next buttons and by single-choice auto-advance. showQuestion
     * reads the question through this field, and every caller passes this same value.
     */
    private int currentIndex = 0;//当前显示的问题下标
    private List<QuestionHealthVo> questions = new ArrayList<>();//问题列表
    private int progressWidth;//进度条长度
    private int moveWidth;//移动标签长度
    private LoadQuestionsTask loadTask;
    private SubmitQuestionnaireTask submitTask;
    private String questionnaireNumber;//问卷序号
    private String questionnaireName;//问卷名称
    /**
     * Built on the main thread in the submit dialog before SubmitQuestionnaireTask starts, then
     * read in its doInBackground.
     */
    private String answerJson;
    /**
     * Values are the same QuestionHealthVo instances held in questions: the first click on a
     * question stores that question object itself, so its selectedOptions are shared with the
     * list.
     */
    private HashMap<String, QuestionHealthVo> answeredMap = new HashMap<>();//问题-答案对应map
    private HashMap<View, Integer> viewIndexMap = new HashMap<>();//选项勾选图标-位置对应map

    @Override
    protected void findView() {
        questionnaireNumber = getIntent().getStringExtra("number");
        questionnaireName = getIntent().getStringExtra("wjmc");
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("patient");
        ll_content.setVisibility(View.GONE);
        mViewHelper = new LoadViewHelper(findViewById(R.id.load_content));
        mTitleActionBar.setTitle("问卷调查");
        // Measuring with unspecified specs gives each view its intrinsic width before layout has
        // run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        iv_bg.measure(w, h); //测量view
        progressWidth = iv_bg.getMeasuredWidth();
        iv_move.measure(w, h); //测量view
        moveWidth = iv_move.getMeasuredWidth();

        // Overwrites the measured width with the screen width less 50dp on each side. For example,
        // 1080 px at density 3 gives 1080 − 150 × 2 = 780.
        progressWidth = getResources().getDisplayMetrics().widthPixels -
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, getResources().getDisplayMetrics())) * 2;
        // The marker's left origin matches the bar's 50dp left inset.
        moveStartMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics()));

        iv_move.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so moveWidth is replaced once
                // with the width after real layout.
                iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveWidth = iv_move.getMeasuredWidth();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before findView, because findView uses the bound views.
        setContentView(R.layout.activity_questionnaire);
        ButterKnife.bind(this);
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed to confirmExit instead of to super, so leaving always goes through
            // the answered-check.
            confirmExit();
        }
        return false;
    }

    @OnClick({R.id.btn_pre, R.id.btn_next, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pre: // 上一题
                // btn_pre is only visible when index > 0, so this never goes below zero.
                currentIndex--;
                showQuestion(currentIndex);
                break;
            case R.id.btn_next: // 下一题
                // Next requires a selection on the current question. Because the list object is
                // the one stored in answeredMap, a selection made on it shows up here.
                if (questions.get(currentIndex).selectedOptions.size() > 0) {
                    currentIndex++;
                    showQuestion(currentIndex);
                } else {
                    ToastUtil.showShortToast("请先选择答案");
                }
                break;
            case R.id.btn_submit: // 提交
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
                builder.setMessage("确定要提交问卷?");
                builder.setIcon(R.drawable.ic_dialog_question);
                builder.setCancelable(true);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    // Only the current, last question is checked here; earlier ones could not be
                    // left without an answer by Next, though single-choice auto-advance also moves
                    // on.
                    QuestionHealthVo question = questions.get(currentIndex);
                    if (question.selectedOptions.size() > 0) {
                        //需要提交
                        answerJson = "";
                        try {
                            JSONObject object = new JSONObject();
                            object.put("wjxh", questionnaireNumber);


                            JSONArray answerArray = new JSONArray();
                            // HashMap iteration order is unspecified, so questions appear in
                            // dadata in no guaranteed order.
                            for (String key : answeredMap.keySet()) {
                                QuestionHealthVo vo = answeredMap.get(key);
                                JSONObject questionObject = new JSONObject();

                                JSONArray answers = new JSONArray();

                                for (QuestionHealthChildVo childVo : vo.selectedOptions) {
                                    JSONObject answerObject = new JSONObject();
                                    answerObject.put("xh", childVo.xh);
                                    answerObject.put("xzxh", childVo.option);
                                    answerObject.put("fs", childVo.fs + "");
                                    // String concatenation turns a null text into "null".
                                    answerObject.put("text", "" + childVo.text);
                                    answers.put(answerObject);
                                }

                                questionObject.put("xxList", answers);
                                questionObject.put("tmxh", vo.tmxh);
                                questionObject.put("tmmc", vo.topic);
                                // dxdx 0 is treated as single choice by the row click handler; any
                                // other value allows several options.
                                questionObject.put("dxdx", vo.dxdx);
                                answerArray.put(questionObject);
                            }


                            object.put("wjxh", questionnaireNumber);
                            object.put("dadata", answerArray);
                            object.put("wjmc", questionnaireName);
                            object.put("idCard", mPatientVo.idcard);
                            object.put("patientname", mPatientVo.name);
                            answerJson = object.toString();
                        } catch (Exception e) {
                        }
                        submitTask = new SubmitQuestionnaireTask();
                        submitTask.execute();
                    } else {
                        ToastUtil.showShortToast("请先选择答案");
                    }
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
                break;
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> confirmExit());
    }

    private void showQuestion(int index) {
        ll_question.removeAllViews();
        tv_current.setText("第" + (index + 1) + "题/");
        tv_all.setText("共" + questions.size() + "题");
        // number is the 1-based position. The bar is drawn at number + 1 of stepCount (list size +
        // 1) steps, so it is full on the last question. With 4 questions, stepCount is 5; the
        // first question draws step 2 and the fourth draws step 5.
        int number = index + 1;
        updateProgress(number + 1);
        // True only on the last question, which then shows the completion text instead of the
        // remaining count.
        if ((number + 1) == stepCount) {
            tv_leftnum.setText("答题完成，提交查看答案吧！");
        } else {
            tv_leftnum.setText("剩余" + String.valueOf(questions.size() - index - 1) + "题，加油！");
        }
        // First of several: next only. Middle: previous and next. Last: submit, plus previous
        // unless it is the only question.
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

        QuestionHealthVo question = questions.get(currentIndex);
        tv_question_name.setText("\t(" + number + ")\t" + question.topic);

        // Rows are rebuilt from scratch on every call; removeAllViews above drops the old rows and
        // their listeners.
        List<QuestionHealthChildVo> options = question.AnswerOptions;
        for (int i = 0; i < options.size(); i++) {

            QuestionHealthChildVo childVo = options.get(i);
            View row = LayoutInflater.from(mBaseContext).inflate(R.layout.item_body_test_question, null);
            ImageView iv_check = (ImageView) row.findViewById(R.id.iv);
            TextView tv_option = (TextView) row.findViewById(R.id.tv_name);
            row.setTag(childVo);

            QuestionHealthVo selectedVo = answeredMap.get(question.tmxh);
            // Checked state comes from the stored answer looked up by tmxh, so going back to a
            // question shows its earlier picks.
            if (selectedVo != null && selectedVo.selectedOptions.contains(childVo)) {
                iv_check.setBackgroundResource(R.drawable.btn_checked_n);
                tv_option.setTextColor(getResources().getColor(R.color.black));
            } else {
                iv_check.setBackgroundResource(R.drawable.btn_checked_p);
                tv_option.setTextColor(getResources().getColor(R.color.gray));
            }
            tv_option.setText(childVo.option + "\r" +childVo.text);
            viewIndexMap.put(iv_check, 0);

            row.setOnClickListener(clickedRow -> {
                // On the first click the displayed question object becomes the stored answer;
                // later clicks edit whatever object is already stored under this tmxh.
                QuestionHealthVo healthVo = question;
                QuestionHealthChildVo option = (QuestionHealthChildVo) clickedRow.getTag();

                QuestionHealthVo answered = answeredMap.get(healthVo.tmxh);
                if (answered == null) {
                    answeredMap.put(healthVo.tmxh, healthVo);
                } else {
                    healthVo = answered;
                }
                // Single choice replaces the selection with this option; multiple choice toggles
                // this option in or out.
                if (healthVo.dxdx == 0) {
                    healthVo.selectedOptions.clear();
                    healthVo.selectedOptions.add(option);
                } else {
                    if (!healthVo.selectedOptions.contains(option)) {
                        healthVo.selectedOptions.add(option);
                    } else {
                        healthVo.selectedOptions.remove(option);
                    }
                }

                //刷新状态
                for (int j = 0; j < ll_question.getChildCount(); j++) {
                    View child = ll_question.getChildAt(j);
                    ImageView iv = (ImageView) child.findViewById(R.id.iv);
                    TextView tv_name = (TextView) child.findViewById(R.id.tv_name);
                    if (healthVo != null && healthVo.selectedOptions.contains(child.getTag())) {
                        iv.setBackgroundResource(R.drawable.btn_checked_n);
                        tv_name.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        iv.setBackgroundResource(R.drawable.btn_checked_p);
                        tv_name.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
                // A single-choice pick auto-advances. On the last question it re-renders in place,
                // which keeps the submit button and shows the new check.
                if (healthVo.dxdx == 0 && healthVo.selectedOptions.size() > 0) {
                    // index is the value captured when these rows were rendered, which equals
                    // currentIndex while they are on screen.
                    if (index < questions.size() - 1) {
                        currentIndex++;
                        showQuestion(currentIndex);
                    } else {
                        showQuestion(currentIndex);
                    }
                }
            });
            ll_question.addView(row);
        }
    }

    public void showQuestions(List<QuestionHealthVo> list) {
        if (list != null && list.size() > 0) {
            ll_content.setVisibility(View.VISIBLE);
            // One more step than there are questions, so updateProgress receives steps 2 to size +
            // 1 and never draws an empty bar.
            stepCount = list.size() + 1;
            showQuestion(currentIndex);
        }
    }

    private void updateProgress(int step) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_progress.getLayoutParams();
        // Width is progressWidth / stepCount × step. For example, 780 / 5 × 2 gives 312.
        params.width = (int) ((progressWidth / ((float) stepCount)) * step);
        iv_progress.setLayoutParams(params);

        RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) iv_move.getLayoutParams();
        // Centers the marker on the bar's end: with the numbers above, 150 + 312 − moveWidth / 2.
        moveParams.leftMargin = moveStartMargin + params.width - (moveWidth / 2);
        iv_move.setLayoutParams(moveParams);
    }

    private class LoadQuestionsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QuestionHealthVo>>> {
        @Override
        protected ResultModel<ArrayList<QuestionHealthVo>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(QuestionHealthVo.class,
                    "auth/jkwj/queryJkwjTMXXByWjxh",
                    new BsoftNameValuePair("wjxh", questionnaireNumber));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QuestionHealthVo>> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();

                        // Appends to the list the screen keeps; this load runs once per onCreate.
                        questions.addAll(result.list);
                        showQuestions(questions);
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

    private class SubmitQuestionnaireTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            // answerJson is sent as the JSON request body.
            return ApiClient.getInstance().postJsonForObject(String.class,
                    "auth/jkwj/tjJkwjIdCard?t=1",
                    answerJson);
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

                    // A success with null data shows the server message instead of the thank-you
                    // dialog.
                    if (result.data != null) {
                        mViewHelper.restore();
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(QuestionDiseaseActivity.this);
                        builder.setMessage("问卷已提交，感谢您的填写");
                        builder.setIcon(R.drawable.ic_dialog_question);
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            QuestionDiseaseActivity.this.back();
                        });
                        builder.create().show();
                    } else {
                        ToastUtil.showShortToast(result.message);
                    }
                } else {
                    ToastUtil.showShortToast(result.message);
                }
            } else {
                ToastUtil.showShortToast(getResources().getString(R.string.error_message));
            }

            // Dismissed on every path, including a null result.
            dismissProcessDialog();
        }
    }

    private void confirmExit() {
        // Any stored entry counts, even a multiple-choice question whose options were all toggled
        // off again, since entries are never removed from answeredMap.
        if (answeredMap != null && answeredMap.size() > 0) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(QuestionDiseaseActivity.this);
            builder.setMessage(getString(R.string.question_warn));
            builder.setIcon(R.drawable.ic_dialog_question);
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) -> back());
            builder.show();
        } else {
            back();
        }
    }

    @Override
    protected void onPatientChosen() {

    }
}
