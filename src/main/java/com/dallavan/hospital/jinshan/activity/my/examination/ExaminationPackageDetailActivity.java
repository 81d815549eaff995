/*
 * Shows one health-examination package: the header shows the package name and introduction, and a
 * list below shows its items, fetched in the background. The package arrives as the intent extra
 * "examination" and the hospital comes from the application object. Its code and the package
 * number are posted to the package-detail endpoint by a DetailTask, whose result feeds
 * DetailAdapter. onCreate binds the views first, then findView builds the adapter, then loadDetail
 * starts the first task; refresh and onDestroy cancel whatever task is still running.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageDetailVo;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageVo;
import com.dallavan.hospital.jinshan.model.my.examination.PackageDetailVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 体检套餐详情
 */
public class ExaminationPackageDetailActivity extends BaseListActivity {
    /**
     * Set by ButterKnife.bind in onCreate and null until then, so findView and setClick must run
     * after binding.
     */
    @BindView(R.id.btn_action)
    TitleActionBar mActionBar;
    /**
     * This id comes from the library's R class, not the app's; bindView looks up the same id in
     * each list row.
     */
    @BindView(com.app.tanklib.R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_introduce)
    TextView mTvIntrduce;

    /**
     * Read once in onCreate; its code is sent as "hospitalCode" on every request.
     */
    private HospVo hospital;
    /**
     * The starting intent must carry this under "examination": loadDetail reads its name and
     * introduction, and each DetailTask sends its setNo as "setNO".
     */
    private ExaminationPackageVo examPackage;
    /**
     * Holds the latest task only, so refresh and onDestroy can cancel it before it posts a result.
     */
    private DetailTask detailTask;
    private DetailAdapter detailAdapter;

    @Override
    protected void findView() {
        mActionBar.setTitle("体检套餐详情");
        examPackage = (ExaminationPackageVo) getIntent().getSerializableExtra("examination");
        detailAdapter = new DetailAdapter(mBaseContext, R.layout.adapter_package_detail_item);
        initListView(detailAdapter);
    }

    @Override
    protected boolean isEmpty() {
        // True while the adapter has no rows, for example before the first response or after a
        // response with no items.
        return detailAdapter.getCount() <= 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadDetail starts a task, since doInBackground reads hospital.code.
        hospital = mApplication.getHospital();
        setContentView(R.layout.activity_examination_package_detail);
        ButterKnife.bind(this);
        findView();
        setClick();
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(detailTask);
    }

    @Override
    protected void refresh() {
        // Cancels the task still running before starting a new one, so an earlier response cannot
        // overwrite the list.
        AsyncTaskUtil.cancelTask(detailTask);
        detailTask = new DetailTask();
        detailTask.execute();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
    }

    /**
     * Fills the header from the intent data right away and starts the item request; only onCreate
     * calls it.
     */
    private void loadDetail() {
        mTvName.setText(examPackage.setName);
        mTvIntrduce.setText(examPackage.SetIntroduction);
        detailTask = new DetailTask();
        detailTask.execute();
    }

    private class DetailTask extends AsyncTask<Void, Void, ResultModel<ExaminationPackageDetailVo>> {
        @Override
        protected ResultModel<ExaminationPackageDetailVo> doInBackground(Void... voids) {
            return ApiClient.getInstance()
                    .postForObject(ExaminationPackageDetailVo.class, "auth/pop/physicalExaminationDetail",
                            new BsoftNameValuePair("hospitalCode", hospital.code),
                            new BsoftNameValuePair("setNO", examPackage.setNo));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ExaminationPackageDetailVo> resultModel) {
            super.onPostExecute(resultModel);
            // A null result and a non-success status both show the error view; a success with null
            // data shows the empty view; otherwise the loading state is cleared and the rows are
            // replaced.
            if (null != resultModel) {
                if (resultModel.statue == Statue.SUCCESS) {
                    if (null != resultModel.data) {
                        mViewHelper.restore();
                        detailAdapter.setData(resultModel.data.itemList);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every branch, so the pull-to-refresh indicator stops whatever the outcome.
            mFrameLayout.refreshComplete();
        }
    }

    private class DetailAdapter extends BaseListAdapter<PackageDetailVo> {

        public DetailAdapter(Context context, int res) {
            super(context, res);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView mTvTitle = (TextView) ViewHolder.findView(convertView, com.app.tanklib.R.id.tv_name);
            TextView mTvPrice = (TextView) ViewHolder.findView(convertView, R.id.tv_price);
            TextView mTvIntrduce = (TextView) ViewHolder.findView(convertView, R.id.tv_introduce);

            PackageDetailVo vo = getItem(position);
            mTvTitle.setText(vo.itemName);
            // Puts a currency sign and space in front of the raw price; a price of 120 shows as "¥
            // 120".
            mTvPrice.setText("¥ " + vo.itemPrice);
            mTvIntrduce.setText("简介：" + vo.itemIntroduction);
        }
    }

}
