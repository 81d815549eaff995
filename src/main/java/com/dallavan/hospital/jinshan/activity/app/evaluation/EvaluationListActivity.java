/*
 * Lists the logged-in user's visit evaluations for one chosen family member, page by page,
 * splitting rows into done and still-to-evaluate kinds. findView picks the user's own family
 * record and builds a two-delegate adapter over the shared evaluations list, and loadData posts
 * the selected member's identity and paging values and fills that list. The title bar's right text
 * opens a popup of family members fetched from the server, and picking one swaps family and
 * reloads. Both network calls are kept in fields, so a new request or onDestroy can cancel the
 * previous one.
 */
package com.dallavan.hospital.jinshan.activity.app.evaluation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePageListActivity;
import com.dallavan.hospital.jinshan.api.ApiCallbacks;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.api.ApiResult;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.ParserUtil;
import com.dallavan.hospital.jinshan.model.evaluation.EvaluationVO;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.FamilyPopupWindow;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.hedgehog.ratingbar.RatingBar;
import com.nineoldandroids.view.ViewHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BasePageListActivity {
    @BindView(R.id.title)
    TitleActionBar mActionBar;
    @BindView(R.id.view_divider)
    View mViewDivider;
    @BindView(R.id.view_mask)
    View mViewMask;
    /**
     * The patient whose evaluations are shown. It starts as the user's own record from findView
     * and is replaced by a popup pick. It supplies fid, card type and card number to loadData, and
     * the family extra to EvaluateActivity.
     */
    private FamilyVo family;
    /**
     * Backing list handed to the adapter in findView. loadData's success path clears it on the
     * first page and appends later pages, and the adapter sees changes only after a notify.
     */
    private ArrayList<EvaluationVO> evaluations = new ArrayList<>();
    private com.zhy.adapter.recyclerview.MultiItemTypeAdapter<EvaluationVO> adapter;
    /**
     * Listens for the two actions registered in onCreate, but only the evaluate action does
     * anything: it turns the refresh indicator on.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.evaluation.evaluate".equals(intent.getAction())) {
                refreshLayout.setRefreshing(true);
            }
        }
    };
    /**
     * Kept so cancelCall can stop an earlier request before a new one starts, and so onDestroy can
     * stop whatever is still running.
     */
    private Call<String> evaluationCall;
    private Call<String> familyCall;

    @Override
    protected void findView() {
        mActionBar = this.findViewById(R.id.title);
        mActionBar.setTitle("评价");
        mActionBar.setVisibility(View.VISIBLE);

        // Must be set before setClick runs, because setClick reads family.name for the title bar
        // text.
        family = mApplication.buildSelfFamily();

        // Each row picks its delegate through isForViewType: evaluationstatus 2 uses EvaluatedItem
        // and 1 uses PendingEvaluationItem.
        adapter = new com.zhy.adapter.recyclerview.MultiItemTypeAdapter<>(mBaseContext, evaluations);
        adapter.addItemViewDelegate(new EvaluatedItem());
        adapter.addItemViewDelegate(new PendingEvaluationItem());
        setupList(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        setContentView(R.layout.activity_evaluation_list);
        // Binding comes after setContentView so the ids resolve, and before findView and setClick,
        // which both use mActionBar.
        ButterKnife.bind(this);
        findView();
        setClick();

        // Paired with the unregister in onDestroy, so the receiver stays active from here until
        // the activity is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.patient");
        filter.addAction("com.dallavan.hospital.pub.evaluation.evaluate");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Retrofit delivers a cancelled call to its onFailure with isCanceled true, which
        // loadData's callback uses to skip the error view.
        cancelCall(evaluationCall);
        cancelCall(familyCall);
        // The null check and reset make the unregister happen only once.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the base class's refresh() on every resume, including the one right after onCreate.
        refresh();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
        mActionBar.setTextAction(family.name, v -> showFamilySwitcher());
    }

    private void showFamilySwitcher() {
        showProcessDialog();

        // Drops any earlier contact-list request still in flight, so only the latest tap produces
        // a popup.
        cancelCall(familyCall);
        ApiClient2 client2 = ApiClient2.getInstance(mBaseContext);
        client2.initApiService();
        familyCall = client2.postRequest("auth/ainfo/contact/list");
        familyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProcessDialog();
                if (!response.isSuccessful()) {
                    showShortToast(response.message());
                    return;
                }

                ApiCallbacks.dispatchList(ParserUtil.getInstance().parseResponse(response.body(), FamilyVo.class, ParserUtil.TYPE.LIST), new ApiCallbacks.ListCallback<ArrayList<FamilyVo>>() {
                    @Override
                    public void onFailure(ApiResult error) {
                        error.showErrorToast(mApplication);
                    }

                    @Override
                    public void onSuccess(ArrayList<FamilyVo> items) {
                        List<FamilyVo> families = new ArrayList<>();
                        families.add(mApplication.buildSelfFamily()); //默认当前登录用户本人是其中之一
                        families.addAll(items);

                        // Shown below the divider; the mask dimmed in createFamilyPopup stays
                        // until the popup is dismissed.
                        FamilyPopupWindow popup = createFamilyPopup(families);
                        popup.showAsDropDown(mViewDivider);
                    }

                    @Override
                    public void onEmpty(ApiResult nothing) {
                        // An empty contact list gives this toast and no popup, so a list holding
                        // only the user's own record is never offered.
                        showShortToast("尚未添加家庭成员，无法切换就诊人");
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProcessDialog();
                showShortToast(t.getMessage());
            }
        });
    }

    private FamilyPopupWindow createFamilyPopup(List<FamilyVo> families) {
        // Dims the page behind the popup at half opacity; the dismiss listener below hides the
        // mask again.
        ViewHelper.setAlpha(mViewMask, 0.5f);
        mViewMask.setVisibility(View.VISIBLE);
        FamilyPopupWindow popup = new FamilyPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.show(mBaseContext, families, family);
        popup.setOnItemClickListener(selected -> {
            // The chosen member replaces family before loadData runs, so the request uses the new
            // fid and card values.
            family = selected;
            mActionBar.setRightText(family.name);

            //延时刷新
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshLayout.setRefreshing(true);
                loadData();
            }).run();
        });
        popup.setOnDismissListener(() -> mViewMask.setVisibility(View.GONE));
        return popup;
    }

    @Override
    protected void loadData() {
        showLoadingView();

        // Cancelling the previous page request keeps a late response for an old member or page
        // from landing in the list.
        cancelCall(evaluationCall);
        ApiClient2 client2 = ApiClient2.getInstance(mBaseContext);
        client2.initApiService();
        // The three medical-card fields and patientCode are sent empty. The member is identified
        // by fid plus identity card type and number, and page and length come from the base paging
        // fields mPageIndex and mPageSize.
        evaluationCall = client2.postRequest("auth/visitevaluation/getEvaluation",
                new BsoftNameValuePair("userid", mApplication.getLoginUser().id),
                new BsoftNameValuePair("fid", family.id),
                new BsoftNameValuePair("patientMedicalCardType", ""),
                new BsoftNameValuePair("patientMedicalCardNumber", ""),
                new BsoftNameValuePair("patientCode", ""),
                new BsoftNameValuePair("patientIdentityCardType", family.cardtype),
                new BsoftNameValuePair("patientIdentityCardNumber", family.idcard),
                new BsoftNameValuePair("page", String.valueOf(mPageIndex)),
                new BsoftNameValuePair("length", String.valueOf(mPageSize)));
        evaluationCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stops the refresh indicator before any branch, so it ends whether the body turns
                // out good, failed or empty.
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showShortToast(response.message());
                    showErrorView();
                    return;
                }

                ApiCallbacks.dispatchList(ParserUtil.getInstance().parseResponse(response.body(), EvaluationVO.class, ParserUtil.TYPE.LIST), new ApiCallbacks.ListCallback<ArrayList<EvaluationVO>>() {
                    @Override
                    public void onFailure(ApiResult result) {
                        showErrorView();
                    }

                    @Override
                    public void onSuccess(ArrayList<EvaluationVO> items) {

                        mViewHelper.restore();
                        // The first page replaces old rows, including those of a previously
                        // selected member; later pages append.
                        if (isFirstPage()) {
                            evaluations.clear();
                        }
                        evaluations.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onEmpty(ApiResult nothing) {
                        // Nothing on page one means there are no evaluations at all, so the empty
                        // view shows. Nothing on a later page means the end was reached, so only
                        // the footer is hidden.
                        if (isFirstPage()) {
                            showEmptyView();
                        } else {
                            hideFooter();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showShortToast(t.getMessage());
                stopRefreshing();
                // Calls cancelled by a newer loadData or by onDestroy also land here; they get the
                // toast but not the error view.
                if (!call.isCanceled()) {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Row for an evaluation already submitted. It fills name, star rating, comment and time, and a
     * tap anywhere on the row opens EvaluationDetailActivity with the item as the evaluation
     * extra.
     */
    private class EvaluatedItem implements ItemViewDelegate<EvaluationVO> {

        private void openDetail(EvaluationVO vo) {
            Intent intent = new Intent(EvaluationListActivity.this, EvaluationDetailActivity.class);
            intent.putExtra("evaluation", vo);
            startActivity(intent);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_evaluation_done;
        }

        @Override
        public boolean isForViewType(EvaluationVO vo, int position) {
            return vo.evaluationstatus == 2;
        }

        @Override
        public void convert(ViewHolder holder, EvaluationVO item, int position) {
            holder.setText(R.id.txtname, item.diagnosisname);
            RatingBar rating = holder.getView(R.id.rating);
            rating.setStar(item.overallevaluation);
            holder.setText(R.id.txtcomment, item.evaluationcontent);
            holder.setText(R.id.txttime, item.evaluationtime);

            if (position == evaluations.size()) {
                holder.setVisible(R.id.viewline, false);
            }

            holder.getConvertView().setOnClickListener(v -> openDetail(item));
        }
    }

    /**
     * Row for a visit still waiting for an evaluation. It shows the diagnosis name and date, and
     * its evaluate button opens EvaluateActivity with the item and the current family.
     */
    private class PendingEvaluationItem implements ItemViewDelegate<EvaluationVO> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_evaluation_to_evaluate;
        }

        @Override
        public boolean isForViewType(EvaluationVO vo, int position) {
            return vo.evaluationstatus == 1;
        }

        @Override
        public void convert(ViewHolder holder, EvaluationVO item, int position) {
            holder.setText(R.id.txtname, item.diagnosisname);
            holder.setText(R.id.txttime, item.diagnosisdate);

            if (position == evaluations.size()) {
                holder.setVisible(R.id.viewline, false);
            }

            holder.getView(R.id.btnevaluate).setOnClickListener(v -> {
                Intent intent = new Intent(EvaluationListActivity.this, EvaluateActivity.class);
                intent.putExtra("evaluation", item);
                intent.putExtra("family", family);
                startActivity(intent);
            });
        }
    }
}
