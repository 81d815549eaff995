/*
 * Shows the pre-discharge queue screen: on creation it requests the user's queue number from the
 * hospital stay endpoint and writes the response's "data" field into mTvMyNum. findView creates
 * the LoadViewHelper and starts the request, so setClick, which uses mViewHelper, must run after
 * it. The pending Call is kept in budgetCall so that a new load or onDestroy can cancel it.
 */
package com.dallavan.hospital.jinshan.activity.app.settlement;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementQueueActivity extends BaseActivity {


    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;

    @BindView(R.id.tv_my_num)
    TextView mTvMyNum;

    private Call<String> budgetCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_queue);
        ButterKnife.bind(this);
        findView();
        setClick();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request on destroy stops its callback from being delivered to a
        // closed screen.
        if (budgetCall != null) {
            budgetCall.cancel();
        }
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("预出院队列");
        // mViewHelper must exist before setClick registers its click listener.
        mViewHelper = new LoadViewHelper(findViewById(R.id.refreshLayout));
        loadBudgetNum();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> {
            back();
        });
        //点击刷新按钮
        mViewHelper.setOnClickListener(v -> {

        });
    }

    /**
     * 获取排队编号
     */
    private void loadBudgetNum() {
        // Any earlier request is cancelled and dropped, so only one queue-number call is ever
        // pending.
        if (budgetCall != null) {
            budgetCall.cancel();
            budgetCall = null;
        }
        showProcessDialog();
        ApiClient2 apiClient2 = ApiClient2.getInstance(mBaseContext);
        apiClient2.initApiService();
        budgetCall = apiClient2.postRequest("auth/hospitalization/queryPaymentBudgetNum");
        budgetCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProcessDialog();
                // A non-2xx response shows the error view, the same result as a network failure in
                // onFailure.
                if (!response.isSuccessful()) {
                    showErrorView();
                    return;
                }
                try {
                    // The body must be a JSON object whose "data" value is a string; when the body
                    // is not JSON or has no "data" key, the JSONException leads to the empty view.
                    mTvMyNum.setText((String) new JSONObject(response.body()).get("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProcessDialog();
                showErrorView();
            }
        });
    }
}
