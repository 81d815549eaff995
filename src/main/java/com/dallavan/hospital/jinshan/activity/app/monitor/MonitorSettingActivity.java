/*
 * Lets the user edit ten numeric target fields, received as a serialized MonTarget together with a
 * FamilyVo, and save them to the server. onCreate reads both extras, then binds the views, wires
 * the actions and copies the target into the inputs. Pressing save first validates on the UI
 * thread. SaveTargetTask then parses the inputs into the same shared target object and posts them
 * with the family's idcard and name. On success that mutated target is posted on the default
 * EventBus, and onDestroy cancels any running save.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.monitor.MonTarget;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import org.greenrobot.eventbus.EventBus;

public class MonitorSettingActivity extends BaseActivity {

    private TitleActionBar titleBar;
    private ScrollView scrollView;
    private NoMenuEditText sbpInput;
    private NoMenuEditText dbpInput;
    private NoMenuEditText minSdpInput;
    private NoMenuEditText minDbpInput;
    private NoMenuEditText midSugarInput;
    private NoMenuEditText maxSugarInput;
    private NoMenuEditText minSugarInput;
    private NoMenuEditText heightInput;
    private NoMenuEditText weightInput;
    private NoMenuEditText stepInput;

    /**
     * The instance passed in the "target" extra. readInputs writes parsed values straight into it,
     * both during validation and again in the task, so it holds the typed values even when the
     * server rejects the save.
     */
    private MonTarget target;
    private FamilyVo family;
    /**
     * Replaced with a new task on every valid save press and kept only so onDestroy can cancel it;
     * it stays null until the first save.
     */
    private SaveTargetTask saveTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(saveTask);
    }

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titleBar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        sbpInput = (NoMenuEditText) findViewById(R.id.sbp_input);
        dbpInput = (NoMenuEditText) findViewById(R.id.dbp_input);
        minSdpInput = (NoMenuEditText) findViewById(R.id.min_sdp_input);
        minDbpInput = (NoMenuEditText) findViewById(R.id.min_dbp_input);
        midSugarInput = (NoMenuEditText) findViewById(R.id.mid_sugar_input);
        maxSugarInput = (NoMenuEditText) findViewById(R.id.max_sugar_input);
        minSugarInput = (NoMenuEditText) findViewById(R.id.min_sugar_input);
        heightInput = (NoMenuEditText) findViewById(R.id.height_input);
        weightInput = (NoMenuEditText) findViewById(R.id.weight_input);
        stepInput = (NoMenuEditText) findViewById(R.id.step_input);

        titleBar.setTitle("目标设定");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_setting_act);

        // Both extras are cast without checks. fillFields dereferences target at once, so callers
        // must supply "target"; family is only read when saving.
        target = (MonTarget) getIntent().getSerializableExtra("target");
        family = (FamilyVo) getIntent().getSerializableExtra("vo");
        // findView must run before setClick and fillFields, because both use the view fields it
        // assigns.
        findView();
        setClick();
        fillFields();
    }


    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());

        titleBar.setTextAction("保存", v -> {
            // Validation checks that each field is non-empty and parses as a number; readInputs
            // runs again on the background thread.
            if (isInputValid()) {
                saveTask = new SaveTargetTask();
                saveTask.execute();
            } else {
                showShortToast("输入有误");
            }
        });

        // Any touch on the scroll area hides the keyboard; returning false leaves the touch
        // unconsumed so the ScrollView still scrolls.
        scrollView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
    }


    private void fillFields() {
        // readInputs parses each field back with Integer.parseInt or Double.parseDouble, so an
        // untouched form only saves if the text written here is accepted by the matching parser.
        sbpInput.setText(String.valueOf((target.sbp)));
        dbpInput.setText(String.valueOf(target.dbp));
        minSdpInput.setText(String.valueOf(target.minsdp));
        minDbpInput.setText(String.valueOf(target.mindbp));
        midSugarInput.setText(String.valueOf(target.midsugar));
        maxSugarInput.setText(String.valueOf(target.maxsugar));
        minSugarInput.setText(String.valueOf(target.minsugar));
        heightInput.setText(String.valueOf(target.height));
        weightInput.setText(String.valueOf(target.weight));
        stepInput.setText(String.valueOf(target.step));
    }


    /**
     * All ten fields must hold at least one character and parse in readInputs. The order of the
     * checks does not affect the result.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(sbpInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(dbpInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(minSdpInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(minDbpInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(midSugarInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(maxSugarInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(stepInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(weightInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(heightInput.getText().toString()))
            return false;
        if (TextUtils.isEmpty(minSugarInput.getText().toString()))
            return false;
        // The empty checks only catch zero-length text, so the parse rejects the rest: "1.5" in
        // the step field makes Integer.parseInt throw, and " 120" fails Integer.parseInt, while
        // Double.parseDouble trims surrounding whitespace.
        try {
            readInputs();
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }


    public void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, so the keyboard is only hidden when
        // a focused view with a window token exists.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Moving focus to the ScrollView pulls it off the edit text. Setting it focusable in touch
        // mode is needed for requestFocus to succeed while the user is touching the screen.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }


    /**
     * Throws NumberFormatException on the first field that does not parse, after the earlier
     * fields have already been written into target.
     */
    private void readInputs() {
        target.sbp = Integer.parseInt(sbpInput.getText().toString());
        target.dbp = Integer.parseInt(dbpInput.getText().toString());
        target.minsdp = Integer.parseInt(minSdpInput.getText().toString());
        target.mindbp = Integer.parseInt(minDbpInput.getText().toString());
        target.midsugar = Double.parseDouble(midSugarInput.getText().toString());
        target.maxsugar = Double.parseDouble(maxSugarInput.getText().toString());
        target.minsugar = Double.parseDouble(minSugarInput.getText().toString());
        target.height = Integer.parseInt(heightInput.getText().toString());
        target.weight = Double.parseDouble(weightInput.getText().toString());
        target.step = Integer.parseInt(stepInput.getText().toString());
    }


    private class SaveTargetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {

            // Re-parses whatever the fields hold when the task runs, so the posted values match
            // the current text rather than the text checked at press time.
            readInputs();

            // Every value is sent as text via String.valueOf, so a double such as 7 goes out as
            // "7.0". The id pair ties the save to the existing target record.
            ResultModel<NullModel> result = ApiClient.getInstance().postForObject(
                    NullModel.class,
                    "auth/healthmonitor/targetSave",
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("patientName", family.name),
                    new BsoftNameValuePair("sbp", String.valueOf(target.sbp)),
                    new BsoftNameValuePair("dbp", String.valueOf(target.dbp)),
                    new BsoftNameValuePair("minsdp", String.valueOf(target.minsdp)),
                    new BsoftNameValuePair("mindbp", String.valueOf(target.mindbp)),
                    new BsoftNameValuePair("midsugar", String.valueOf(target.midsugar)),
                    new BsoftNameValuePair("maxsugar", String.valueOf(target.maxsugar)),
                    new BsoftNameValuePair("minsugar", String.valueOf(target.minsugar)),
                    new BsoftNameValuePair("height", String.valueOf(target.height)),
                    new BsoftNameValuePair("weight", String.valueOf(target.weight)),
                    new BsoftNameValuePair("step", String.valueOf(target.step)),
                    new BsoftNameValuePair("id", String.valueOf(target.id))
            );

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Swaps the title action for a progress indicator; onPostExecute calls showText in
            // every branch so the save action comes back.
            titleBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    showShortToast("保存成功");
                    // Posts the same mutated target instance so subscribers see the new values;
                    // this activity stays open.
                    EventBus.getDefault().post(target);
                } else {
                    result.showToast(mApplication);
                }
            } else {
                // A null result gets a message asking the user to check the entered values rather
                // than a server error.
                showShortToast("请检查你输入的值是否正确");
            }
            titleBar.showText();
        }
    }


}
