/*
 * Shows the paid outpatient charges for the hospital and patient held by the hosting
 * DiagnosisActivity, grouped by invoice number in an expandable list. refresh starts
 * NewPayedLoadTask, which posts to "auth/diagnosispayment/listPaymented" off the UI thread. Its
 * onPostExecute clears parentList, rebuilds it through groupByInvoice, notifies the adapter and
 * expands each group. NewPayedExpandableAdapter reads parentList directly, so that list is the
 * state shared between the loader and the views. Group clicks are consumed, so groups stay
 * expanded.
 */
package com.dallavan.hospital.jinshan.fragment.diagnosis;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.diagnosis.DiagnosisPayedVo;
import com.dallavan.hospital.jinshan.model.diagnosis.ParentPayedVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by DiagnosisActivity, because refresh and the load task cast getActivity() to it.
 */
public class NewPayedFragment extends BaseExpandableListFragment {
    private FamilyVo familyVo;
    private HospVo hospVo;
    private NewPayedLoadTask payedLoadTask;
    /**
     * Holds one ParentPayedVo per distinct invoice number, in the order each number first appears;
     * it is cleared before every regroup.
     */
    private List<ParentPayedVo> parentList = new ArrayList();//缴费清单，里面是缴费清单数据

    @Override
    protected void findView() {
        ((LinearLayout) this.mMainView.findViewById(R.id.ll_paye_diagnosis_menu)).setVisibility(View.GONE);
        // onPostExecute fetches this adapter back through getExpandableListAdapter and casts it,
        // so the list view must keep a BaseExpandableListAdapter.
        initListView(new NewPayedExpandableAdapter(), this.mMainView);
        // Returning true consumes the group click, so the user can neither collapse nor expand a
        // group; with onPostExecute expanding them all, every child stays visible.
        this.mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    @Override
    protected void setClick() {
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before refresh so the adapter exists by the time the task's result
        // calls notifyDataSetChanged; mMainView is already set by onCreateView.
        findView();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.fragment_diagnosis_main, parent, false);
        return this.mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(this.payedLoadTask);
    }

    @Override
    public void refresh() {
        // Returns without loading when the fragment is detached or no hospital is chosen; the list
        // and view state then stay as they were.
        DiagnosisActivity activity = (DiagnosisActivity) getActivity();
        if (activity == null) {
            return;
        }
        this.hospVo = activity.getHospVo();
        if (this.hospVo == null) {
            return;
        }
        // Each refresh replaces the field, so onDestroy cancels only the most recent task.
        this.payedLoadTask = new NewPayedLoadTask();
        // The String parameters are never read by doInBackground.
        this.payedLoadTask.execute(new String[0]);
    }

    //按发票号分组
    private List<ParentPayedVo> groupByInvoice(ArrayList<DiagnosisPayedVo> diagnosisPayedVos) {
        // Walks the records in order: the first always starts a group, and each later one joins
        // the group with an equal invoice number or starts a new one. For invoices A, B, A the
        // result is A with the 1st and 3rd records, then B with the 2nd. The result lands in
        // parentList, which must be cleared first, and the return value is always null. A null
        // invoice number on a record after the first throws.
        int size = diagnosisPayedVos.size();
        for (int i = 0; i < size; i++) {
            DiagnosisPayedVo payedVo = diagnosisPayedVos.get(i);//数据源
            // Rewrites the amount in place with two decimals, e.g. "12.5" becomes "12.50" and "3"
            // becomes "3.00". With the "0" pattern, "0.5" becomes "0.50". A null or non-numeric
            // amount throws here.
            payedVo.amount = new DecimalFormat("0.00").format(Double.valueOf(payedVo.amount));//保留两位小数
            if (i == 0) {
                addParent(payedVo);
            } else {
                String invoiceNumber = findInvoiceNumber(payedVo);
                // findInvoiceNumber only returns a number that some group already has. A new group
                // is made only for an unseen number, so exactly one group matches.
                if (invoiceNumber != null) {
                    for (ParentPayedVo parentPayedVo : parentList) {
                        if (parentPayedVo.invoiceNumber.equals(invoiceNumber)) {
                            parentPayedVo.childList.add(payedVo);
                        }
                    }
                } else {
                    addParent(payedVo);
                }
            }
        }
        return null;
    }

    /**
     * Appends to the end of parentList, which keeps the groups in the order their invoice numbers
     * first appear.
     */
    private void addParent(DiagnosisPayedVo payedVo) {
        DiagnosisPayedVo diagnosisPayedVo = payedVo;
        ParentPayedVo parentPayedVo = new ParentPayedVo();
        parentPayedVo.invoiceNumber = diagnosisPayedVo.invoiceNumber;
        parentPayedVo.childList = new ArrayList();
        parentPayedVo.childList.add(diagnosisPayedVo);
        parentList.add(parentPayedVo);
    }

    //如果存在，则返回发票号
    private String findInvoiceNumber(DiagnosisPayedVo payedVo) {
        DiagnosisPayedVo diagnosisPayedVo = payedVo;
        for (ParentPayedVo parentPayedVo : parentList) {
            if (diagnosisPayedVo.invoiceNumber.equals(parentPayedVo.invoiceNumber)) {
                return diagnosisPayedVo.invoiceNumber;
            }
        }
        return null;
    }

    //数据承接适配器
    private class NewPayedExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return parentList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return parentList.get(groupPosition).childList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return parentList.get(groupPosition).childList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from object hash codes. Since hasStableIds returns false, the list does not
            // rely on them across data changes.
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return parentList.get(groupPosition).childList.get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_paymend_parent, null);
            }
            ImageView line = (ImageView) ViewHolder.findView(convertView, R.id.iv_item_payed_invisible);
            TextView tips = (TextView) ViewHolder.findView(convertView, R.id.tv_payment_parent_tips);
            // The separator is hidden only above the first group. Both branches set it, so the
            // result does not depend on the state of a recycled convertView.
            if (groupPosition == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            ParentPayedVo group = (ParentPayedVo) getGroup(groupPosition);
            tips.setText(group.invoiceNumber);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_payment, null);
            }
            ImageView type = (ImageView) ViewHolder.findView(convertView, R.id.iv_item_payed_type);
            TextView cost = (TextView) ViewHolder.findView(convertView, R.id.tv_item_payed_cost);
            TextView money = (TextView) ViewHolder.findView(convertView, R.id.tv_item_payed_money);
            TextView time = (TextView) ViewHolder.findView(convertView, R.id.tv_item_payed_time);
            TextView cashierClerk = (TextView) ViewHolder.findView(convertView, R.id.tv_item_cashier_clerk);
            TextView remark = (TextView) ViewHolder.findView(convertView, R.id.tv_item_unreor_remark);
            ImageView ivLineTop = (ImageView) ViewHolder.findView(convertView, R.id.iv_line);
            View bottomMargin = ViewHolder.findView(convertView, R.id.bottom_margin);

            // The first child gets the top-edge background and the others get the middle one. Only
            // the last child shows the bottom margin. With three children, child 0 is top-styled
            // and only child 2 shows the margin; a single child gets both.
            if (childPosition == 0) {
                ivLineTop.setBackground(ContextCompat.getDrawable(mBaseContext, R.drawable.child_board_top_bg));
            } else {
                ivLineTop.setBackground(ContextCompat.getDrawable(mBaseContext, R.drawable.child_board_bg));
            }

            if (childPosition == ((ParentPayedVo) getGroup(groupPosition)).childList.size() - 1) {
                bottomMargin.setVisibility(View.VISIBLE);
            } else {
                bottomMargin.setVisibility(View.GONE);
            }

            DiagnosisPayedVo diagnosisPayedVo = (DiagnosisPayedVo) getChild(groupPosition, childPosition);
            // Status 0 shows black text with a red remark, while 1 and 2 show gray text with
            // different icons. Any other value sets nothing, so a recycled view keeps the earlier
            // row's icon and colours.
            switch (diagnosisPayedVo.executionStatus) {
                case 0:
                    type.setImageResource(R.drawable.diagnosis_list_ic_2);
                    cost.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    money.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    time.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    cashierClerk.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    remark.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_red));
                    break;
                case 1:
                    type.setImageResource(R.drawable.diagnosis_list_ic_1);
                    cost.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    money.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    time.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    cashierClerk.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    remark.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    break;
                case 2:
                    type.setImageResource(R.drawable.diagnosis_list_ic_4);
                    cost.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    money.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    time.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    cashierClerk.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    remark.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    break;
            }

            cost.setText("收费项目：" + diagnosisPayedVo.costName);//项目名称
            time.setText("收费时间：" + diagnosisPayedVo.costdate);//时间
            // The amount was already rewritten to two decimals by groupByInvoice.
            money.setText("收费金额：" + diagnosisPayedVo.amount);//金额
            cashierClerk.setText("收款人：" + diagnosisPayedVo.cashierClerk);//收费人
            // An empty remark is shown as "无".
            remark.setText("备注：" + (StringUtil.isEmpty(diagnosisPayedVo.remark) ? "无" : diagnosisPayedVo.remark));//备注
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    private class NewPayedLoadTask extends AsyncTask<String, Void, ResultModel<ArrayList<DiagnosisPayedVo>>> {
        private NewPayedLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // familyVo is read on the UI thread before doInBackground uses it together with
            // hospVo.
            familyVo = ((DiagnosisActivity) getActivity()).getPatientVo();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DiagnosisPayedVo>> doInBackground(String... params) {
            // The medical card type and number are sent as empty strings. The patient is
            // identified by the family member id and their identity card type and number.
            return ApiClient.getInstance().postForList(DiagnosisPayedVo.class, "auth/diagnosispayment/listPaymented", new BsoftNameValuePair("hospitalCode", hospVo.code), new BsoftNameValuePair("patientMedicalCardType", ""), new BsoftNameValuePair("patientMedicalCardNumber", ""), new BsoftNameValuePair("fid", familyVo.id), new BsoftNameValuePair("patientIdentityCardType", familyVo.cardtype), new BsoftNameValuePair("patientIdentityCardNumber", familyVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DiagnosisPayedVo>> model) {
            super.onPostExecute(model);
            // A null result or a non-success status shows the error view. Success with a null or
            // empty list shows the empty view. Only a non-empty list restores the content. On the
            // error and empty paths, parentList keeps its previous groups.
            if (model != null) {
                if (model.statue != Statue.SUCCESS) {
                    showErrorView();
                } else if (model.list == null || model.list.size() <= 0) {
                    showEmptyView();
                } else {
                    NewPayedFragment.this.mViewHelper.restore();
                    // The list must be cleared because groupByInvoice only appends to parentList.
                    NewPayedFragment.this.parentList.clear();
                    NewPayedFragment.this.groupByInvoice(model.list);
                    ((BaseExpandableListAdapter) NewPayedFragment.this.mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                    // Expands each group from 0 to size - 1, which the group click listener then
                    // keeps open.
                    for (int i = 0; i < NewPayedFragment.this.parentList.size(); i++) {
                        NewPayedFragment.this.mExpandableListView.expandGroup(i);
                    }
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so the refresh state ends even on error or empty results.
            NewPayedFragment.this.mFrameLayout.refreshComplete();
        }
    }
}
