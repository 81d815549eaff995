/*
 * Shows the doctors of the department passed in the launching intent as a refreshable list,
 * fetched in the background from the listDoctor endpoint using the hospital and department codes,
 * and lets the user filter that loaded list by name in a search box. The fetched list is kept in
 * mDocVos, which both the search panel and the search task read, so a search covers only what the
 * last successful refresh returned. Tapping a doctor opens either a detail screen or a
 * consultation form, chosen by a stored preference. A confirm broadcast, registered in onCreate
 * and unregistered in onDestroy, closes the screen.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDocInfoActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConAddActivity;
import com.dallavan.hospital.jinshan.adapter.base.BaseAdapter;
import com.dallavan.hospital.jinshan.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.HttpApi;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDocVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.util.AvatarUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Lists the doctors of one hospital department, lets the user search the loaded list by name, and
 * closes itself when a "com.dallavan.hospital.appoint.confirm" broadcast arrives.
 */
public abstract class BaseDocSelectActivity extends BaseListActivity {

    protected abstract Class getActivityClass();

    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.searchBox)
    SearchBox mSearchBox;

    private GetDataTask mGetDataTask;
    private SearchTask mSearchTask;

    private DocAdapter mDocAdapter;
    private SearchAdapter mSearchAdapter;

    private HospVo mHospVo;
    private AppointDeptChildVo mDeptVo;
    /**
     * Starts empty, so a search before the first load finds nothing instead of failing. It is
     * reassigned to the fetched list on each successful non-empty load; an empty or failed load
     * keeps the previous list.
     */
    private ArrayList<AppointDocVo> mDocVos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc);
        ButterKnife.bind(this);

        // Both extras are required: findView reads mDeptVo, and GetDataTask reads both objects, so
        // a missing extra ends in a NullPointerException.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mDeptVo = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.appoint.confirm");
        // Registered here and unregistered in onDestroy, so the screen can be closed by the
        // broadcast for as long as it exists.
        registerReceiver(mBroadcastReceiver, intentFilter);

        // The order matters: findView needs the bound views and mDeptVo, and refresh fills the
        // adapter that findView creates.
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTitleActionBar.setSearchAction(view -> openSearch());
    }

    @Override
    public void findView() {
        mTitleActionBar.setTitle(StringUtil.getBarTitleLimit(mDeptVo.departmentName));
        mDocAdapter = new DocAdapter(mBaseContext, R.layout.item_appoint_doc);
        initListView(mDocAdapter);
        mSearchBox.enableVoiceRecognition(this);
        mSearchAdapter = new SearchAdapter(mBaseContext, R.layout.item_search);
        mSearchBox.setSearchAdapter(mSearchAdapter);
    }

    private void openSearch() {
        mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
        // The listener is set each time the search opens, replacing the one from the previous
        // opening.
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                // When search opens, the whole loaded list is shown as suggestions before the user
                // types anything.
                mSearchAdapter.set(mDocVos);
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {

            }

            @Override
            public void onSearch(String searchTerm) {
                // A new task is created per search because an AsyncTask instance can run only
                // once. It reads the box's current text rather than the searchTerm argument.
                mSearchTask = new SearchTask();
                mSearchTask.execute(mSearchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }
        });
    }

    private void closeSearch() {
        mSearchAdapter.clear();
        mSearchBox.hideCircularly(this);
    }

    @Override
    protected void refresh() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
        AsyncTaskUtil.cancelTask(mSearchTask);
        // The null check and the reset stop a second unregister, which would throw
        // IllegalArgumentException for a receiver that is no longer registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    protected boolean isEmpty() {
        return mDocAdapter.getCount() == 0;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };

    private void hideInput() {
        mSearchBox.hideInput();
    }

    /**
     * With the search panel open, Back only closes it and the key stays consumed (ret remains
     * true); otherwise the parent handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchBox.searchOpen()) {
                mSearchBox.toggleSearch();
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private class SearchAdapter extends BaseSearchAdapter<AppointDocVo> {

        SearchAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            AppointDocVo vo = getItem(position);
            TextView keywordTV = (TextView) ViewHolder.findView(convertView, R.id.tv_keyword);
            keywordTV.setText(vo.doctorName);
            // A suggestion always opens the detail screen, whatever the consult preference, then
            // hides the keyboard and closes the panel.
            convertView.setOnClickListener(v -> {
                startDocInfoActivity(vo);
                hideInput();
                if (mSearchBox.searchOpen()) {
                    mSearchBox.toggleSearch();
                }
            });
        }

        @Override
        protected boolean filter(String keyword, AppointDocVo vo) {
            // The match is a case-sensitive substring test, so an empty keyword matches every
            // doctor.
            return vo.doctorName.contains(keyword);

        }
    }

    private class DocAdapter extends BaseAdapter<AppointDocVo> {

        DocAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            SimpleDraweeView avatarIv = (SimpleDraweeView) ViewHolder.findView(convertView, R.id.iv_avatar);
            ImageView typeIv = (ImageView) ViewHolder.findView(convertView, R.id.iv_type);
            TextView nameTv = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView levelTv = (TextView) ViewHolder.findView(convertView, R.id.tv_level);
            TextView feeTv = (TextView) ViewHolder.findView(convertView, R.id.tv_fee);
            TextView resumeTv = (TextView) ViewHolder.findView(convertView, R.id.tv_resume);
            ImageView dividerIv = (ImageView) ViewHolder.findView(convertView, R.id.iv_divider);

            final AppointDocVo vo = getItem(position);

            avatarIv.setImageURI(AvatarUtil.getDocAvatarUri(vo.doctorCode));
            // Both branches set visibility because convertView may be a recycled row that still
            // shows the previous doctor's badge; only doctorType 1 shows it.
            if (vo.doctorType == 1) {
                typeIv.setVisibility(View.VISIBLE);
            } else {
                typeIv.setVisibility(View.GONE);
            }
            nameTv.setText(vo.doctorName);
            levelTv.setText(vo.doctorLevel);
            feeTv.setText(StringUtil.formatFeeWithLabel(vo.regFee));

            resumeTv.setText("简介：" + vo.doctorResume);
            // Only the last row gets the plain divider: with 5 doctors, position 4 gets
            // divider_gray and positions 0 to 3 get divider_white_gray.
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }

            // 判断是否是医院专家咨询
            if (TPreferences.getInstance().getStringData("consult") != null &&
                    TPreferences.getInstance().getStringData("consult").equals("true")) {
                // Taken only when the stored "consult" value is exactly "true"; null or any other
                // value opens the detail screen instead.
                convertView.setOnClickListener(view -> startConAddActivity(vo));
            } else {
                convertView.setOnClickListener(view -> startDocInfoActivity(vo));
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDocVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointDocVo>> doInBackground(Void... params) {
            // Runs off the main thread and sends the hospital code and department code as request
            // parameters.
            return HttpApi.getInstance().parserArray(AppointDocVo.class,
                    "auth/appointment/listDoctor",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("departmentCode", mDeptVo.departmentCode));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointDocVo>> result) {
            super.onPostExecute(result);
            // A null result or a non-success status shows the error view. A success with a null or
            // empty list shows the empty view and leaves mDocVos and the adapter unchanged.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        mDocVos = result.list;
                        mDocAdapter.set(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Called on every branch so the pull-to-refresh indicator always stops.
            mFrameLayout.refreshComplete();
        }
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<AppointDocVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearchBox.showLoading(true);
        }

        @Override
        protected ArrayList<AppointDocVo> doInBackground(String... params) {
            ArrayList<AppointDocVo> list = new ArrayList<>();
            // Reads mDocVos from the background thread and uses the same case-sensitive substring
            // test as SearchAdapter.filter.
            if (mDocVos != null && mDocVos.size() > 0) {
                for (AppointDocVo vo : mDocVos) {
                    if (vo.doctorName.contains(params[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<AppointDocVo> result) {
            super.onPostExecute(result);
            // No match clears the suggestions by setting null and shows a toast. The spinner below
            // is hidden in both cases.
            if (result != null && result.size() > 0) {
                mSearchAdapter.set(result);
            } else {
                mSearchAdapter.set(null);
                showShortToast(getResources().getString(R.string.search_empty_toast));
            }
            mSearchBox.showLoading(false);
        }
    }

    private void startConAddActivity(AppointDocVo vo) {
        DoctorVo doctor = new DoctorVo();
        doctor.name = vo.doctorName;
        // Only the name and code come from the tapped row; every other DoctorVo field is set to
        // the same fixed value for every doctor.
        doctor.id = 919L;
        doctor.code = vo.doctorCode;
        doctor.rid = 1516L;
        doctor.sexcode = 1;
        doctor.orgcode = "45089711-8";
        doctor.signcount = 0;
        doctor.teamcode = "510112003006";


        Intent intent = new Intent(mBaseContext, ConAddActivity.class);
        intent.putExtra("doctor", doctor);

        startActivity(intent);
    }

    private void startDocInfoActivity(AppointDocVo vo) {
        // Resets "consult" to an empty string, so rows bound afterwards in DocAdapter open the
        // detail screen rather than the consultation form.
        TPreferences.getInstance().setStringData("consult", "");

        Intent intent = new Intent(mBaseContext, AppointDocInfoActivity.class);
        // The detail screen receives the same hospital and department this screen was started
        // with, plus the chosen doctor under "doc".
        intent.putExtra("hosp", mHospVo);
        intent.putExtra("dept", mDeptVo);
        intent.putExtra("doc", vo);
        startActivity(intent);
    }
}
