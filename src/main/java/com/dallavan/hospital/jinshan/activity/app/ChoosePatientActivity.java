/*
 * Lets the user pick one patient from their own record plus their contacts, and hands the choice
 * back by broadcast. onCreate reads the current patient from the "family" extra and loads at once.
 * PatientLoadTask fetches the contact list and fills the adapter with the application's own family
 * record first, then the contacts. Tapping a row only moves selectedPatient and redraws the marks.
 * The title bar confirm action broadcasts selectedPatient and finishes.
 */
package com.dallavan.hospital.jinshan.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 选择就诊人
 */
public class ChoosePatientActivity extends BaseListActivity {
    private PatientAdapter adapter;

    private TitleActionBar titleBar;

    private PatientLoadTask loadTask;
    /**
     * Starts as the "family" extra and changes on each row tap. bindView reads its id for every
     * row, so it must be set before the list binds.
     */
    private FamilyVo selectedPatient;

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titleBar);
        titleBar.setTitle("选择就诊人");

        adapter = new PatientAdapter(mBaseContext, R.layout.item_choose_patient);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_detail);
        selectedPatient = (FamilyVo) getIntent().getSerializableExtra("family");

        findView();
        setClick();

        // Loads at once, unlike hospital selection, which waits for a location.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void refresh() {
        loadTask = new PatientLoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                back();
            }
        });

        // Broadcasts whatever is selected when pressed. If no row was tapped, that is the patient
        // passed in.
        titleBar.setTextAction("确定", new TitleActionBar.OnActionClickListener() {
            @Override
            public void performAction(View v) {
                //广播就诊人
                Intent intent = new Intent("com.dallavan.hospital.pub.patient");
                intent.putExtra("patient", selectedPatient);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    private class PatientAdapter extends BaseListAdapter<FamilyVo> {

        PatientAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView tvName = ViewHolder.findView(view, R.id.tv_name);
            ImageView ivSex = ViewHolder.findView(view, R.id.iv_sex);
            TextView tvRelation = ViewHolder.findView(view, R.id.tv_relation);
            ImageView ivStatus = ViewHolder.findView(view, R.id.iv_status);
            ImageView ivNext = ViewHolder.findView(view, R.id.iv_next);

            final FamilyVo vo = getItem(position);
            tvName.setText(vo.name);

            // Code "1" shows the male icon and "2" the female icon. Other codes set no icon.
            if ("1".equals(vo.sexcode))
                ivSex.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_male));
            else if ("2".equals(vo.sexcode))
                ivSex.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_female));

            tvRelation.setText(vo.relationtitle);

            // Rows are matched by id, so the blue mark appears on the row whose id equals the
            // selected patient's id. This works even when that row is a different object from the
            // passed-in extra.
            if (vo.id.equals(selectedPatient.id))
                ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_blue));
            else
                ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_gray));

            if (position == getCount() - 1)
                ivNext.setImageResource(R.drawable.ic_next_last);
            else
                ivNext.setImageResource(R.drawable.ic_next);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap changes only the selection. notifyDataSetChanged rebinds the rows so
                    // the blue mark moves, and nothing is sent until confirm.
                    selectedPatient = vo;
                    notifyDataSetChanged();
                }
            });
        }
    }

    private class PatientLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // The request carries no parameters.
            return ApiClient.getInstance().postForList(FamilyVo.class, "auth/ainfo/contact/list");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // An empty contact list shows the empty view, even though the user's own
                    // record exists. Example: 2 contacts give 3 rows, with the own record at
                    // position 0.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        // Cleared first so that a repeated load replaces the rows instead of
                        // adding duplicates.
                        adapter.clear();
                        FamilyVo own = mApplication.getFamily();
                        adapter.add(own);
                        adapter.addAll(result.list);
                    } else
                        showEmptyView();
                } else
                    showErrorView();
            } else
                showErrorView();

            // Called on every outcome so that the pull-to-refresh indicator always ends.
            mFrameLayout.refreshComplete();
        }
    }
}
