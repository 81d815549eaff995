/*
 * Lists a patient's unpaid outpatient charges at the hospital chosen in the hosting
 * DiagnosisActivity as an expandable list, one group per group number, and sends the items the
 * user selects to BudgetActivity. refresh reads the hospital and starts LoadToPayTask, whose
 * onPreExecute reads the patient from the activity before the background request. onPostExecute
 * stores the flat result, regroups it with formatData, expands every group and recomputes the
 * total. Selection lives in the isSelected flags of the CommonToPayVo objects, which the flat list
 * and the groups share. Group rows derive their tick from these flags, tapping a group toggles all
 * its items, and the confirm button collects the flagged items.
 */
package com.dallavan.hospital.jinshan.fragment.diagnosis;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.BudgetActivity;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.PayDetailActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.jinshan.model.CommonToPayVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.diagnosis.ToPayGroupVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import java.util.ArrayList;

/**
 * 待缴费
 */
@Keep
public class ToPayFragment extends BaseExpandableListFragment {

    private HospVo mHospVo;
    /**
     * Flat list from the last load that returned items; the groups hold these same objects, so
     * flags set through group rows are seen when totalling and confirming.
     */
    private ArrayList<CommonToPayVo> mToPayVos;
    /**
     * Rebuilt in place by formatData; the adapter reads it directly, so every change must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ToPayGroupVo> mToPayGroupVos = new ArrayList<>();
    /**
     * Sum of totalCost over the selected items, recomputed from zero by refreshTotalFee.
     */
    private double mTotalFee;
    private TextView mTotalFeeTv, mConfirmTv;
    private LinearLayout mConfirmLayout;
    /**
     * Only the latest task is kept, so onDestroy can cancel it.
     */
    private LoadToPayTask mGetDataTask;
    private DiagnosisAdapter mDiagnosisAdapter;
    /**
     * Set in onPreExecute, then read off the main thread for the request's id, card type and card
     * number, and passed on to BudgetActivity.
     */
    private FamilyVo mPatientVo;
    private ArrayList<CommonToPayVo> mSelectedToPayVos;

    @Override
    protected void findView() {
        // The adapter must exist before initListView binds it to the list.
        mDiagnosisAdapter = new DiagnosisAdapter();
        initListView(mDiagnosisAdapter, mMainView);
        // Returning true marks group clicks as handled, so taps never collapse a group; groups are
        // expanded in code after each load.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        // The bottom bar stays hidden until a load returns at least one item.
        mConfirmLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were bound in onCreateView and the activity is attached by now, so refresh can
        // read the hospital and patient from it.
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fg_diagnosis_topay, container, false);
        mTotalFeeTv = mMainView.findViewById(R.id.tv_total_fee);
        mConfirmTv = mMainView.findViewById(R.id.tv_confirm);
        mConfirmLayout = mMainView.findViewById(R.id.layout_pay_bottom);

        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the last load task to AsyncTaskUtil for cancelling when the fragment goes away.
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void refresh() {
        // If there is no activity, refresh does nothing and the hospital from an earlier call is
        // kept. If no hospital was ever set, refresh does nothing and shows no loading view.
        DiagnosisActivity mActivity = (DiagnosisActivity) getActivity();
        if (mActivity != null) {
            mHospVo = mActivity.getHospVo();
        }

        if (mHospVo == null || mActivity == null) {
            return;
        }

        // A new task is made on each call because an AsyncTask can execute only once; the field
        // keeps only the newest.
        mGetDataTask = new LoadToPayTask();
        mGetDataTask.execute();
    }

    /**
     * 按照费用分组id分类数据
     */
    private void formatData() {
        // Groups appear in the order their first item appears, and items keep their order inside a
        // group. Example: group numbers A, B, A give group A with items 1 and 3, then group B with
        // item 2.
        mToPayGroupVos.clear();

        for (CommonToPayVo toPayVo : mToPayVos) {
            boolean isConained = false;

            // Linear search over the groups built so far; the first equal groupNumber takes the
            // item.
            for (ToPayGroupVo toPayGroupVo : mToPayGroupVos) {
                if (toPayVo.groupNumber.equals(toPayGroupVo.groupNumber)) {
                    isConained = true;
                    toPayGroupVo.toPayVos.add(toPayVo);
                    break;
                }
            }

            if (!isConained) {
                // Date, department and doctor come only from the group's first item; later items
                // do not change them.
                ToPayGroupVo toPayGroupVo = new ToPayGroupVo();
                toPayGroupVo.costdate = toPayVo.costdate;
                toPayGroupVo.departmentName = toPayVo.departmentName;
                toPayGroupVo.doctorName = toPayVo.doctorName;
                toPayGroupVo.groupNumber = toPayVo.groupNumber;
                toPayGroupVo.toPayVos.add(toPayVo);
                mToPayGroupVos.add(toPayGroupVo);
            }
        }
    }

    @Override
    protected void setClick() {
        mConfirmTv.setOnClickListener(v -> {
            // A new list is built on every tap from the items' flags, so it always matches the
            // current ticks.
            mSelectedToPayVos = new ArrayList<>();

            for (CommonToPayVo commonToPayVo : mToPayVos) {
                if (commonToPayVo.isSelected) {
                    mSelectedToPayVos.add(commonToPayVo);
                }
            }

            if (mSelectedToPayVos != null && mSelectedToPayVos.size() != 0) {
                // The patient, hospital and selected items go to BudgetActivity as serializable
                // extras, together with the business value 4.
                Intent intent = new Intent(getContext(), BudgetActivity.class);
                intent.putExtra("patient", mPatientVo);
                intent.putExtra("business", 4);
                intent.putExtra("hosp", mHospVo);
                intent.putExtra("toPays", mSelectedToPayVos);
                startActivity(intent);
            } else {
                showShortToast("未选择任何支付项目");
            }
        });
    }

    /**
     * 刷新选中项目总金额
     */
    private void refreshTotalFee() {
        // Reset first so repeated calls do not add onto the previous sum. Example: two selected
        // items of 12.5 and 30 give 42.5 before formatting.
        mTotalFee = 0;

        for (CommonToPayVo toPayVo : mToPayVos) {
            if (toPayVo.isSelected) {
                mTotalFee += toPayVo.totalCost;
            }
        }

        mTotalFeeTv.setText(StringUtil.formatFee(mTotalFee));
    }

    private class LoadToPayTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonToPayVo>>> {

        @Override
        protected ResultModel<ArrayList<CommonToPayVo>> doInBackground(String... keyword) {
            // Runs on a worker thread and uses mHospVo from refresh and mPatientVo from
            // onPreExecute, both set on the main thread beforehand.
            return ApiClient.getInstance().postForList(CommonToPayVo.class, "auth/diagnosispayment/listPayment",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("fid", mPatientVo.id),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read here on the main thread, before doInBackground runs, so the request uses the
            // patient that is current when the load starts.
            mPatientVo = ((DiagnosisActivity) getActivity()).getPatientVo();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonToPayVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Three outcomes: success with items shows the list and bottom bar; success with a
                // null or empty list clears the groups and shows the empty view; a failed or null
                // result shows the error view.
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mToPayVos = result.list;
                        formatData();
                        mDiagnosisAdapter.notifyDataSetChanged();
                        // Swaps the loading view for the list now that the adapter has data.
                        mViewHelper.restore();
                        refreshTotalFee();

                        // Every group is opened in code, because group taps are consumed and could
                        // not open them.
                        for (int i = 0; i < mToPayGroupVos.size(); i++) {
                            mExpandableListView.expandGroup(i);
                        }

                        mConfirmLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (mToPayGroupVos != null) {
                            mToPayGroupVos.clear();
                        }
                        mDiagnosisAdapter.notifyDataSetChanged();

                        mConfirmLayout.setVisibility(View.GONE);
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                    mConfirmLayout.setVisibility(View.GONE);
                }
            } else {
                showErrorView();
                mConfirmLayout.setVisibility(View.GONE);
            }

            // Ends the pull-to-refresh in every branch.
            mFrameLayout.refreshComplete();
        }
    }

    private class DiagnosisAdapter extends BaseExpandableListAdapter {
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows take taps through their own click listener, which opens the item's detail
            // page.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_diagnosis_order_list, null);
            }
            TextView projectTypeTv = ViewHolder.findView(convertView, R.id.tv_project_type);
            TextView totalFeeTv = ViewHolder.findView(convertView, R.id.tv_fee);
            ImageView bottomLineIv = ViewHolder.findView(convertView, R.id.iv_line);

            final CommonToPayVo commonToPayVo = getChild(groupPosition, childPosition);
            projectTypeTv.setText(commonToPayVo.projectType);
            totalFeeTv.setText(StringUtil.formatFeeWithLabel(commonToPayVo.totalCost));

            // The bottom divider is drawn only under the last child of each group.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                bottomLineIv.setVisibility(View.VISIBLE);
            } else {
                bottomLineIv.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows.
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), PayDetailActivity.class);
                intent.putExtra("hosp", mHospVo);
                intent.putExtra("commonToPayVo", commonToPayVo);
                intent.putExtra("outpatientTpye", 1);
                getActivity().startActivity(intent);
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mToPayGroupVos.get(groupPosition).toPayVos.size();
        }

        @Override
        public CommonToPayVo getChild(int groupPosition, int childPosition) {
            return mToPayGroupVos.get(groupPosition).toPayVos.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids come from hashCode and hasStableIds is false, so the list does not rely on them
            // across data changes.
            return getChild(groupPosition, childPosition).hashCode();
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_diagnosis_topay_list, null);
            }
            ImageView topLineIv = ViewHolder.findView(convertView, R.id.iv_line);
            TextView dateTv = ViewHolder.findView(convertView, R.id.tv_date);
            TextView departmentTv = ViewHolder.findView(convertView, R.id.tv_department);
            final ImageView isSelectedIv = ViewHolder.findView(convertView, R.id.iv_selected);

            final ToPayGroupVo toPayGroupVo = getGroup(groupPosition);

            // The top divider is hidden for the first group only.
            if (groupPosition == 0) {
                topLineIv.setVisibility(View.GONE);
            } else {
                topLineIv.setVisibility(View.VISIBLE);
            }
            dateTv.setText(toPayGroupVo.costdate);
            departmentTv.setText(toPayGroupVo.departmentName + StringUtil.formatBrackets(toPayGroupVo.doctorName));

            // The group's flag is recomputed on every bind: true only when every child is
            // selected, and true for an empty group. Example: three children with one unticked
            // show ic_unselected.
            toPayGroupVo.isSelected = true;

            for (CommonToPayVo commonToPayVo : toPayGroupVo.toPayVos) {
                if (!commonToPayVo.isSelected) {
                    toPayGroupVo.isSelected = false;
                    isSelectedIv.setImageResource(R.drawable.ic_unselected);
                    break;
                }
            }

            if (toPayGroupVo.isSelected) {
                isSelectedIv.setImageResource(R.drawable.ic_selected);
            }

            convertView.setOnClickListener(v -> {
                // Flips the group, then copies the new state to every child. Example: a group with
                // 2 of 3 items ticked reads false, so a tap ticks all 3; notifyDataSetChanged
                // redraws the tick and refreshTotalFee updates the sum.
                toPayGroupVo.isSelected = !toPayGroupVo.isSelected;

                for (CommonToPayVo commonToPayVo : toPayGroupVo.toPayVos) {
                    commonToPayVo.isSelected = toPayGroupVo.isSelected;
                }

                notifyDataSetChanged();
                refreshTotalFee();
            });

            return convertView;
        }

        @Override
        public int getGroupCount() {
            return mToPayGroupVos.size();
        }

        @Override
        public ToPayGroupVo getGroup(int groupPosition) {
            return mToPayGroupVos.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).hashCode();
        }
    }
}
