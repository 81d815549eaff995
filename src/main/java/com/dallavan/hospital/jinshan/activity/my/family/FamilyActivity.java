/*
 * Shows the user's family members in a pull-to-refresh list, with a counter and a width-scaled bar
 * measured against maxMembers. LoadFamilyTask fills the adapter, and then updateCountView redraws
 * the counter, the bar and the add button's behavior. A delete starts from the adapter's callback,
 * which stores selectedFamily. LoadCardsTask then checks that member's cards and chains into
 * DeleteContactTask only when none are bound, with one process dialog spanning both tasks. A
 * broadcast receiver listens for the add and edit actions that FamilyAddActivity and
 * FamilyEditActivity send, and it reloads the list.
 */
package com.dallavan.hospital.jinshan.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.family.FamilyAdapter;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.card.CardVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 家庭成员列表。
 */
public class FamilyActivity extends BaseListActivity {

    /**
     * Upper bound on members, used both for the remaining-count text and for the bar's width
     * fraction in updateCountView.
     */
    private static int maxMembers = 6;

    private TitleActionBar titleBar;
    private ImageView limitImage;
    private TextView countText;

    private FamilyAdapter adapter;
    private LoadFamilyTask loadTask;
    private DeleteContactTask deleteTask;

    /**
     * Member chosen for deletion, set by the adapter callback and read again by LoadCardsTask and
     * DeleteContactTask. It must keep pointing at the same member until DeleteContactTask
     * finishes, because removeFamily uses whatever value is here at completion.
     */
    private FamilyVo selectedFamily;
    private LoadCardsTask cardsTask;

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.tab_title_actionBar);
        limitImage = (ImageView) findViewById(R.id.add_limit_image);
        countText = (TextView) findViewById(R.id.current_count_text);

        mFrameLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        mListView = (ListView) findViewById(R.id.listView);

        titleBar.setTitle("我的家庭");

        // The callback hands over the member to remove, but the cards are checked before any
        // delete request goes out.
        adapter = new FamilyAdapter(mBaseContext, contact -> {
            selectedFamily = contact;
            cardsTask = new LoadCardsTask();
            cardsTask.execute();
        });
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_family);

        // findView must run before setClick and refresh, since both use titleBar or adapter, which
        // are created there.
        checkInfo();

        findView();
        setClick();
        refresh();

        // Registered only after the views exist, because the receiver touches adapter and
        // mFrameLayout.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.my.family.add");
        filter.addAction("com.dallavan.hospital.pub.my.family.edit");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all three tasks so that none posts results into a destroyed screen.
        AsyncTaskUtil.cancelTask(loadTask);
        AsyncTaskUtil.cancelTask(deleteTask);
        AsyncTaskUtil.cancelTask(cardsTask);

        // The null check and reset keep a repeated destroy pass from unregistering twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void refresh() {
        // Cancelling first stops an older load from finishing after the new one and overwriting
        // its list.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadFamilyTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
        // Initial add action; updateCountView replaces it once the member count is known.
        titleBar.setImageAction(R.drawable.ic_add, v -> {
            startActivity(new Intent(mBaseContext, FamilyAddActivity.class));
        });
    }

    /**
     * Rebuilds the counter text, the add action and the bar from adapter.getCount(). For example,
     * with maxMembers 6, two members and a 1080-pixel-wide screen, the text reads 已添加2人，还能添加4人 and
     * the bar is 1080 * 2 / 6 = 360 pixels wide.
     */
    private void updateCountView() {
        countText.setText("已添加" + adapter.getCount() + "人，还能添加" + (maxMembers - adapter.getCount()) + "人");
        // At or above the limit, the add button only shows a toast, and the bar spans the full
        // width with the big image.
        if (adapter.getCount() >= maxMembers) {
            titleBar.setImageAction(R.drawable.ic_add, v -> {
                mApplication.showCenterToast("添加人数超过上限");
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BaseApplication.getWidthPixels(),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            limitImage.setLayoutParams(params);
            limitImage.setImageDrawable(getResources().getDrawable(R.mipmap.rectangle_big));
        } else {
            titleBar.setImageAction(R.drawable.ic_add, v -> {
                startActivity(new Intent(mBaseContext, FamilyAddActivity.class));
            });
            // Multiplying before dividing matters: 2 / 6 alone truncates to 0 in integer math and
            // would leave the bar zero-wide.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    BaseApplication.getWidthPixels() * adapter.getCount() / maxMembers,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            limitImage.setLayoutParams(params);
            limitImage.setImageDrawable(getResources().getDrawable(R.mipmap.rectangle_small));
        }
    }

    private class LoadFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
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
                    // A success with a null or empty list shows the empty view but leaves the
                    // adapter untouched. The receiver clears the adapter before its own reloads,
                    // and the count is still redrawn.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setFamilies(result.list);
                    } else {
                        showEmptyView();
                    }
                    updateCountView();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation on every outcome.
            mFrameLayout.refreshComplete();
        }
    }

    /**
     * 请求解除家庭成员的绑定关系
     */
    private class DeleteContactTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // params[0] is the contact id that LoadCardsTask passes from selectedFamily.
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/del",
                    new BsoftNameValuePair("cid", params[0]));
        }

        /**
         * No dialog is opened here, because the one LoadCardsTask showed is still open; it is
         * dismissed at the end of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                if (resultModel.statue == Statue.SUCCESS) {
                    // Removes the row locally instead of reloading, then redraws the count from
                    // the smaller adapter.
                    adapter.removeFamily(selectedFamily);
                    updateCountView();
                } else {
                    resultModel.showToast(mApplication);
                }
            } else {
                showShortToast("删除失败");
            }
            dismissProcessDialog();
        }
    }

    /**
     * 请求家庭成员已绑定的卡片列表，有卡片时提示先删除卡片，否则解除家庭绑定关系。
     */
    private class LoadCardsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            // A null selectedFamily sends an empty fid rather than failing on the background
            // thread.
            return ApiClient.getInstance().postForList(CardVo.class, "auth/ainfo/card/list",
                    new BsoftNameValuePair("fid", selectedFamily == null ? "" : selectedFamily.id)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // Any bound card blocks the deletion, and the process dialog is closed before
                    // the message dialog appears.
                    if (result.list != null && result.list.size() > 0) {
                        dismissProcessDialog();
                        DialogUtil.showMessageDialog(mBaseContext, "请先删除此家庭成员所绑定的就诊卡或医保卡");
                    } else {
                        // With zero cards, the dialog stays open and DeleteContactTask dismisses
                        // it when it completes.
                        deleteTask = new DeleteContactTask();
                        deleteTask.execute(selectedFamily.id);
                    }
                } else {
                    dismissProcessDialog();
                    showShortToast("获取就诊卡信息失败");
                }
            } else {
                dismissProcessDialog();
                showShortToast("获取就诊卡信息失败");
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled alike: the adapter is cleared first so stale rows
            // disappear, then autoRefresh starts the refresh layout's reload.
            if ("com.dallavan.hospital.pub.my.family.add".equals(intent.getAction())) {
                adapter.clear();
                mFrameLayout.autoRefresh();
            } else if ("com.dallavan.hospital.pub.my.family.edit".equals(intent.getAction())) {
                adapter.clear();
                mFrameLayout.autoRefresh();
            }
        }
    };
}
