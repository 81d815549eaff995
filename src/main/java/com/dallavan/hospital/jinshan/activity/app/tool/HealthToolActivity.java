/*
 * Shows the health tools page: the latest blood-pressure, blood-sugar, weight and step readings
 * plus a grid of calculator shortcuts. onCreate gets the inflater, inflates the layout, binds
 * views (which also builds the tool grid) and wires clicks. Each onResume starts a HealthIndexTask
 * that fetches the health index in the background and, on success, replaces each reading's add
 * button with its value through showMonitorData. The reading rows and add buttons open the monitor
 * screens, passing the application's current family value as "vo".
 */
package com.dallavan.hospital.jinshan.activity.app.tool;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorAddActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorBloodPressureActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorBloodSugarActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorSportActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorWeightActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.healthnew.IndexHealthVo;
import com.dallavan.hospital.jinshan.model.monitor.MonBaseDataVo;
import com.dallavan.hospital.jinshan.model.monitor.MonDataVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 健康工具页面
 */
public class HealthToolActivity extends BaseActivity {
    private TextView stepValue, bpValue, sugarValue, weightValue;
    private ImageView bpAdd, stepAdd, sugarAdd, weightAdd;
    private LinearLineWrapLayout toolLayout;
    private TitleActionBar actionBar;
    /**
     * Holds only the task started by the latest onResume, and that is the one onDestroy cancels.
     */
    private HealthIndexTask indexTask;
    /**
     * Holds the last successful health index result and is overwritten by each successful fetch.
     */
    private IndexHealthVo healthIndex;
    private LayoutInflater inflater;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(indexTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created on every resume because an AsyncTask instance can be executed only
        // once. The thread pool executor lets it run alongside other AsyncTasks instead of queuing
        // on the serial default.
        indexTask = new HealthIndexTask();
        indexTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void setClick() {
        // 运动
        findViewById(R.id.ll_monitor_step).setOnClickListener(v -> startActivity(new Intent(mBaseContext, MonitorSportActivity.class).putExtra("vo", mApplication.getFamily())));
        // 血压
        findViewById(R.id.ll_monitor_bp).setOnClickListener(v -> startActivity(new Intent(mBaseContext, MonitorBloodPressureActivity.class).putExtra("vo", mApplication.getFamily())));
        // 血糖
        findViewById(R.id.ll_monitor_sugar).setOnClickListener(v -> startActivity(new Intent(mBaseContext, MonitorBloodSugarActivity.class).putExtra("vo", mApplication.getFamily())));
        // 体重
        findViewById(R.id.ll_monitor_weight).setOnClickListener(v -> startActivity(new Intent(mBaseContext, MonitorWeightActivity.class).putExtra("vo", mApplication.getFamily())));

        // The monitorType values (1 blood pressure, 2 blood sugar, 3 weight, 4 steps) match the
        // monitortype codes switched on in showMonitorData.
        stepAdd.setOnClickListener(v -> {//运动添加
            Intent intent = new Intent(mBaseContext, MonitorAddActivity.class);
            intent.putExtra("monitorType", 4);
            intent.putExtra("vo", mApplication.getFamily());
            startActivity(intent);
        });
        bpAdd.setOnClickListener(v -> {// 血压添加
            Intent intent = new Intent(mBaseContext, MonitorAddActivity.class);
            intent.putExtra("monitorType", 1);
            intent.putExtra("vo", mApplication.getFamily());
            startActivity(intent);
        });
        sugarAdd.setOnClickListener(v -> {// 血糖添加
            Intent intent = new Intent(mBaseContext, MonitorAddActivity.class);
            intent.putExtra("monitorType", 2);
            intent.putExtra("vo", mApplication.getFamily());
            startActivity(intent);
        });
        weightAdd.setOnClickListener(v -> {// 体重添加
            Intent intent = new Intent(mBaseContext, MonitorAddActivity.class);
            intent.putExtra("monitorType", 3);
            intent.putExtra("vo", mApplication.getFamily());
            startActivity(intent);
        });
    }

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);
        toolLayout = (LinearLineWrapLayout) findViewById(R.id.tool_layout);
        bpValue = ((TextView) findViewById(R.id.bp_value_tv));
        sugarValue = ((TextView) findViewById(R.id.sugar_value_tv));
        stepValue = ((TextView) findViewById(R.id.step_value_tv));
        weightValue = ((TextView) findViewById(R.id.weight_value_tv));
        // 血压/血糖/运动/体重加号按钮
        bpAdd = ((ImageView) findViewById(R.id.bp_add_btn));
        sugarAdd = ((ImageView) findViewById(R.id.sugar_add_btn));
        stepAdd = ((ImageView) findViewById(R.id.step_add_btn));
        weightAdd = ((ImageView) findViewById(R.id.weight_add_btn));


        actionBar.setTitle("健康工具");
        // The tool grid is built once here and is not rebuilt on resume.
        addTools();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findView, since findView calls addTools, which inflates every tool cell
        // with this inflater.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.health_tool);
        findView();
        // setClick runs after findView because it attaches listeners to the add buttons bound
        // there.
        setClick();
    }

    /**
     * 后台获取监测数据
     */
    private class HealthIndexTask extends AsyncTask<Void, Object, ResultModel<IndexHealthVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress shows in the title bar while the request runs; onPostExecute switches it
            // back with showText whatever the result.
            actionBar.showProgress();
        }

        @Override
        protected ResultModel<IndexHealthVo> doInBackground(Void... params) {
            // Posts to the "auth/pop/health/index" endpoint through ApiClient and returns its
            // wrapped result. A null return skips straight to hiding the progress.
            return ApiClient.getInstance().postForObject(IndexHealthVo.class, "auth/pop/health/index");
        }

        @Override
        protected void onPostExecute(ResultModel<IndexHealthVo> result) {
            if (result != null) {
                // Only a successful response with data and a non-empty healthmonitor list changes
                // the readings. A non-success status shows the result's message as a toast, and
                // nothing already displayed is cleared.
                if (result.statue == Statue.SUCCESS) {
                    if (null != result.data) {
                        healthIndex = result.data;
                        if (null != healthIndex.healthmonitor && healthIndex.healthmonitor.size() > 0) {
                            showMonitorData(healthIndex.healthmonitor);
                        }
                    }
                } else {
                    result.showToast(mApplication);
                }
            }
            actionBar.showText();
        }
    }


    // 添加工具按钮
    private void addTools() {
        // Each tool cell is a quarter of the screen width in pixels. Tools are added in the order
        // of types 1, 2, 3, 5, 4, and each intent's "type" extra selects the calculator that
        // CalculateActivity sets up.
        int dm = BaseApplication.getWidthPixels() / 4;
        // 日胰岛素计算
        Intent preV = new Intent(mBaseContext, CalculateActivity.class);
        preV.putExtra("type", 1);
        toolLayout.addView(addTool("胰岛素计算", R.drawable.more_app_insulin, preV, dm));

        // 预产期自测
        preV = new Intent(mBaseContext, CalculateActivity.class);
        preV.putExtra("type", 2);
        toolLayout.addView(addTool("预产期自测", R.drawable.more_app_dueday, preV, dm));

        // 体质指数自测
        preV = new Intent(mBaseContext, CalculateActivity.class);
        preV.putExtra("type", 3);
        toolLayout.addView(addTool("体质指数", R.drawable.more_app_bodyindex, preV, dm));

        // 儿童体格检查
        preV = new Intent(mBaseContext, CalculateActivity.class);
        preV.putExtra("type", 5);
        toolLayout.addView(addTool("儿童体格检查", R.drawable.more_app_bodyindex, preV, dm));

        // 腰臀比自测
        preV = new Intent(mBaseContext, CalculateActivity.class);
        preV.putExtra("type", 4);
        toolLayout.addView(addTool("腰臀比自测", R.drawable.more_app_wstratio, preV, dm));
    }

    private View addTool(String name, int id, Intent preV, int dm) {
        // Inflated without a parent, so the root's layout params from XML are dropped. The params
        // set just below give each cell the quarter width and a wrapped height.
        LinearLayout toolItem = (LinearLayout) inflater.inflate(R.layout.more_app_my_father_item, null);
        toolItem.setLayoutParams(new LinearLineWrapLayout.LayoutParams(dm, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) toolItem.findViewById(R.id.txtName)).setText(name);
        ((ImageView) toolItem.findViewById(R.id.image)).setImageResource(id);
        // 跳转页面
        toolItem.setOnClickListener(v -> {
            // A null intent shows a 开发中 toast instead of navigating; addTools passes an intent for
            // every tool.
            if (preV != null) {
                startActivity(preV);
            } else {
                showShortToast("开发中...");
            }
        });
        return toolItem;
    }

    // 显示数据
    private void showMonitorData(ArrayList<MonBaseDataVo> healthMonitor) {
        MonDataVo monData;
        // Entries are handled in list order, so if two share a monitortype the later one's value
        // is shown. Unknown types are skipped.
        for (MonBaseDataVo bvo : healthMonitor) {
            switch (bvo.monitortype) {
                case 1:// 血压
                    // When jsondata() returns null, the add button stays visible and the value
                    // stays hidden.
                    monData = bvo.jsondata();
                    if (null != monData) {
                        bpAdd.setVisibility(View.GONE);
                        bpValue.setVisibility(View.VISIBLE);
                        // Once a value replaces its add button it is not reverted by later
                        // fetches, since nothing here makes the button visible again.
                        bpValue.setText(monData.sbp + "/" + monData.dbp + "mmHg");
                    }
                    break;
                case 2:// 血糖
                    monData = bvo.jsondata();
                    if (null != monData) {
                        sugarAdd.setVisibility(View.GONE);
                        sugarValue.setVisibility(View.VISIBLE);
                        sugarValue.setText(monData.sugar + "mmol/L");
                    }
                    break;
                case 3:// 体重
                    monData = bvo.jsondata();
                    if (null != monData) {
                        weightAdd.setVisibility(View.GONE);
                        weightValue.setVisibility(View.VISIBLE);
                        weightValue.setText(monData.weight + "kg");
                    }
                    break;
                case 4:// 运动
                    monData = bvo.jsondata();
                    if (null != monData) {
                        stepAdd.setVisibility(View.GONE);
                        stepValue.setVisibility(View.VISIBLE);
                        stepValue.setText(monData.step + "步");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
