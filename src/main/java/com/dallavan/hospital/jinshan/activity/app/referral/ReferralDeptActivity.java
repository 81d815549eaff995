/*
 * Lets the user pick a referral department. The first request looks up departments matching the
 * third-party name from the "deptName" extra and shows them as a list. Tapping a row fetches the
 * hospital's full department tree, finds the tapped department's parent, and opens the
 * doctor-appointment screen with the hospital, the department and its parent. Both requests share
 * the single call field, so starting one cancels whichever is still in flight, and onDestroy
 * cancels the last one.
 */
package com.dallavan.hospital.jinshan.activity.app.referral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDocActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.api.ApiResult;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.ParserUtil;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.referral.ReferralDeptVO;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：转诊科室
 */
public class ReferralDeptActivity extends BaseListActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so it stays null until setContentView and the bind
     * have both run.
     */
    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;
    //数据相关
    private DeptAdapter adapter;
    private String deptName;
    /**
     * The same list instance is cleared and refilled on each successful load and then passed to
     * setData.
     */
    private List<AppointDeptChildVo> deptList = new ArrayList<>();
    /**
     * The row tapped last; it is read when the department-tree response arrives.
     */
    private AppointDeptChildVo dept;
    private Call<String> call;

    private void getData() {
        showLoadingView();
        // Cancelling the earlier request keeps an older response from overwriting the list; that
        // request's onFailure sees isCanceled and shows no error.
        if (call != null) {
            call.cancel();
        }
        ApiClient2 client2 = ApiClient2.getInstance(mBaseContext);
        client2.initApiService();
        call = client2.postRequest("auth/appointment/thirdDeptInfo",
                new BsoftNameValuePair("thirdPartyDept", deptName),
                new BsoftNameValuePair("orgid", String.valueOf(mApplication.getLoginUser().orgid)));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mFrameLayout.refreshComplete();
                // A non-2xx HTTP status shows the error view. Otherwise the body is parsed as a
                // list of ReferralDeptVO, and only code 1 counts as success.
                if (!response.isSuccessful()) {
                    showErrorView();
                    return;
                }
                ApiResult apiResult = ParserUtil.getInstance().parseResponse(response.body(),
                        ReferralDeptVO.class, ParserUtil.TYPE.LIST);
                if (apiResult != null) {
                    if (apiResult.code == 1) {
                        if (apiResult.list != null && ((ArrayList) apiResult.list).size() > 0) {
                            mViewHelper.restore();
                            deptList.clear();
                            // Each ReferralDeptVO is mapped into an AppointDeptChildVo: code
                            // becomes departmentCode, title becomes departmentName and intro
                            // becomes departmentSummary. The adapter and the "dept" extra both use
                            // that type.
                            for (ReferralDeptVO referralDeptVO : (ArrayList<ReferralDeptVO>) apiResult.list) {
                                AppointDeptChildVo deptChildVo = new AppointDeptChildVo();
                                deptChildVo.departmentCode = referralDeptVO.code;
                                deptChildVo.departmentName = referralDeptVO.title;
                                deptChildVo.departmentSummary = referralDeptVO.intro;
                                deptList.add(deptChildVo);
                            }
                            adapter.setData(deptList);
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

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mFrameLayout.refreshComplete();
                // Cancelled calls also end up here, so only real failures show the error view.
                if (!call.isCanceled()) {
                    showErrorView();
                }
            }
        });
    }


    @Override
    protected void findView() {
        mTitleActionBar.setTitle("选择科室");
        // Created in findView, which onCreate calls before refresh, so the callbacks of getData
        // always find the adapter set.
        adapter = new DeptAdapter(mBaseContext, R.layout.layout_dept_apoint_child_item);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_dept);
        // The bind must follow setContentView so that the action bar can be found, and findView,
        // which uses it, must come after the bind.
        ButterKnife.bind(this);
        deptName = getIntent().getStringExtra("deptName");
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void refresh() {
        getData();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 描述：科室adapter
     */
    private class DeptAdapter extends BaseListAdapter<AppointDeptChildVo> {
        DeptAdapter(Context context, int listLayout) {
            super(context, listLayout);
        }

        @Override
        public void bindView(int position, View item, ViewGroup parent) {
            TextView tv_dept = ViewHolder.findView(item, com.app.tanklib.R.id.tv_name);
            ImageView iv_under_line = ViewHolder.findView(item, R.id.iv_under_line);
            final AppointDeptChildVo result = getItem(position);
            tv_dept.setText(result.departmentName);
            // The last row gets a different underline drawable from the rows above it.
            if (position == getCount() - 1) {
                iv_under_line.setImageResource(R.drawable.ic_under_line_1);
            } else {
                iv_under_line.setImageResource(R.drawable.ic_under_line_2);
            }
            // A tap only records the row and requests the department tree; navigation waits until
            // the parent department is known.
            item.setOnClickListener(v -> {
                dept = result;
                loadDepartments();
            });
        }
    }

    /**
     * 获取分级的科室列表，查找当前科室的上级科室
     */
    private void loadDepartments() {
        // The progress dialog is dismissed in both callbacks, whatever the outcome.
        showProcessDialog();
        if (call != null) {
            call.cancel();
        }
        ApiClient2 client2 = ApiClient2.getInstance(mBaseContext);
        client2.initApiService();
        call = client2.postRequest("auth/appointment/listDepartment",
                new BsoftNameValuePair("hospitalCode", mApplication.getHospital().code),
                new BsoftNameValuePair("query", ""));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProcessDialog();
                if (!response.isSuccessful()) {
                    showShortToast("获取科室列表失败");
                    return;
                }
                ApiResult apiResult = ParserUtil.getInstance().parseResponse(response.body(),
                        AppointDeptVo.class, ParserUtil.TYPE.LIST);
                if (apiResult != null) {
                    if (apiResult.code == 1) {
                        if (apiResult.list != null && ((ArrayList) apiResult.list).size() > 0) {
                            // parentDept is null when no top-level department lists the tapped
                            // code, and it is still passed on as the "parentDept" extra.
                            AppointDeptVo parentDept = findParentDept(dept.departmentCode, (ArrayList) apiResult.list);
                            Intent intent = new Intent(mBaseContext, AppointDocActivity.class);
                            intent.putExtra("hosp", mApplication.getHospital());
                            intent.putExtra("dept", dept);
                            intent.putExtra("parentDept", parentDept);
                            startActivity(intent);
                        } else {
                            showShortToast("获取科室列表失败");
                        }
                    } else {
                        showShortToast("获取科室列表失败");
                    }
                } else {
                    showShortToast("获取科室列表失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProcessDialog();
                showShortToast("获取科室列表失败");
            }
        });
    }

    /**
     * Scans every top-level department's child list and returns the department with a child whose
     * trimmed code equals the trimmed argument. If several match, the last one wins; if none
     * match, it returns null. For example, with [A{X, Y}, B{Z}] and code " Y", it returns A. Every
     * child list must be non-null.
     */
    private AppointDeptVo findParentDept(String departmentCode, ArrayList<AppointDeptVo> list) {
        AppointDeptVo result = null;
        for (AppointDeptVo aptDept : list) {
            for (AppointDeptChildVo child : aptDept.child) {
                if (child.departmentCode.trim().equals(departmentCode.trim())) {
                    result = aptDept;
                }
            }
        }
        return result;
    }
}
