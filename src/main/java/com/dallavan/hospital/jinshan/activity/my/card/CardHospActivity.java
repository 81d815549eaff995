/*
 * Lets the user pick a hospital from a server-loaded list, either by tapping a row or by searching
 * titles, and hands the choice back by broadcast. LoadHospitalsTask fills both the list adapter
 * and the hospitals field. The search box reads that same field once when it opens and again
 * through SearchHospTask on each submitted search. Every pick goes through returnHospital, which
 * sends a package-scoped broadcast carrying the HospVo and finishes, so a receiver such as
 * CardInfoActivity's hospReceiver gets the choice.
 */
package com.dallavan.hospital.jinshan.activity.my.card;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class CardHospActivity extends BaseListActivity {
    private TitleActionBar titleBar;
    private SearchBox searchBox;
    private HospListAdapter hospListAdapter;
    private HospSearchAdapter hospSearchAdapter;

    /**
     * Holds the last successfully loaded hospitals; it starts empty, so a search before loading
     * finds nothing.
     */
    private ArrayList<HospVo> hospitals = new ArrayList<>();

    private LoadHospitalsTask loadTask;
    private SearchHospTask searchTask;

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.title_actionbar);
        titleBar.setTitle("选择医院");

        // Reuses the doctor item layout, and bindView expects its tv_name, tv_level and iv_next
        // views.
        hospListAdapter = new HospListAdapter(mBaseContext, R.layout.activity_card_doc_item);
        initListView(hospListAdapter);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        hospSearchAdapter = new HospSearchAdapter(mBaseContext, R.layout.activity_card_hosps_search_item);
        searchBox.setSearchAdapter(hospSearchAdapter);
    }

    @Override
    protected boolean isEmpty() {
        // This stays true until a successful load fills the adapter through setData.
        return hospListAdapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_hosps);
        findView();
        setClick();
        // Loading starts as soon as views and click handlers are set up.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. While the search box is open, back closes it instead of
        // leaving the screen.
        if (keyCode == 4 && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void refresh() {
        // Cancelling the running load first leaves only the newest load able to write the list.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadHospitalsTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
        titleBar.setSearchAction(v -> openSearch());
    }

    private void hideSearchInput() {
        searchBox.hideInput();
    }

    private void openSearch() {
        // Opening seeds the suggestions with every loaded hospital, and a submitted search then
        // narrows them with SearchHospTask.
        searchBox.revealFromMenuItem(R.id.title_actionbar, this);
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                hospSearchAdapter.set(hospitals);
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {

            }

            @Override
            public void onSearch(String keyword) {
                // Each submit starts a new filter task over the loaded hospitals using the box's
                // current text.
                searchTask = new SearchHospTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    private void closeSearch() {
        // Clearing the suggestions before hiding means the next opening starts from
        // onSearchOpened's full list.
        hospSearchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    private void returnHospital(HospVo hospital) {
        Intent intent = new Intent("com.dallavan.hospital.pub.my.card.hosp");
        // Limiting the broadcast to this package matches the receiver CardInfoActivity registers
        // as not exported on newer platforms.
        intent.setPackage(getPackageName());
        intent.putExtra("hosp", hospital);
        sendBroadcast(intent);
        // Finishing returns to the form, which takes the hospital from the broadcast rather than
        // from an activity result.
        finish();
    }

    private class HospListAdapter extends BaseListAdapter<HospVo> {
        HospListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView nameView = (TextView) ViewHolder.findView(view, R.id.tv_name);
            TextView levelView = (TextView) ViewHolder.findView(view, R.id.tv_level);
            ImageView arrowView = (ImageView) ViewHolder.findView(view, R.id.iv_next);

            final HospVo hosp = getItem(position);

            nameView.setText(hosp.title);
            levelView.setText(hosp.address);

            // The last row gets a different arrow drawable from the others; with three hospitals,
            // only position 2 uses ic_arrow_empty.
            if (position == getCount() - 1) {
                arrowView.setImageResource(R.drawable.ic_arrow_empty);
            } else {
                arrowView.setImageResource(R.drawable.ic_arrow_empty_space);
            }


            // The listener captures the hospital bound at this position, so a recycled view
            // returns the item it was last bound to.
            view.setOnClickListener(v -> returnHospital(hosp));
        }
    }

    private class HospSearchAdapter extends BaseSearchAdapter<HospVo> {
        HospSearchAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected boolean filter(String keyword, HospVo hosp) {
            // Case-sensitive substring match on the title, the same rule SearchHospTask applies.
            return hosp.title.contains(keyword);
        }

        @Override
        public void initItemView(int position, View view, ViewGroup parent) {
            final HospVo hosp = getItem(position);

            TextView nameView = (TextView) ViewHolder.findView(view, R.id.tvName);
            nameView.setText(hosp.title);
            // returnHospital already calls finish; the keyboard and the search box are still
            // closed on the way out.
            view.setOnClickListener(v -> {
                returnHospital(hosp);
                hideSearchInput();
                if (searchBox.searchOpen()) {
                    searchBox.toggleSearch();
                }
            });
        }
    }

    private class LoadHospitalsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {
        @Override
        protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(HospVo.class, "auth/hos/getHospitals");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {// success
                    // An empty list shows the empty view. Only a non-empty list replaces
                    // hospitals, so a failed reload keeps the previous search source.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        hospitals = result.list;
                        hospListAdapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called for every outcome to stop the refresh indicator.
            mFrameLayout.refreshComplete();
        }
    }

    private class SearchHospTask extends AsyncTask<String, Void, ArrayList<HospVo>> {
        @Override
        protected ArrayList<HospVo> doInBackground(String... params) {
            // Filters the hospitals field off the main thread. With titles "A Hospital" and "B
            // Clinic" and keyword "Hosp", only the first is kept.
            ArrayList<HospVo> tmpList = new ArrayList<>();
            if (hospitals != null && hospitals.size() > 0) {
                for (HospVo hosp : hospitals) {
                    if (hosp.title.contains(params[0])) {
                        tmpList.add(hosp);
                    }
                }
            }
            return tmpList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected void onPostExecute(ArrayList<HospVo> result) {
            super.onPostExecute(result);
            // No match clears the suggestions and shows a toast, and the loading indicator is
            // turned off in every case.
            if (result != null && result.size() > 0) {
                hospSearchAdapter.set(result);
            } else {
                hospSearchAdapter.set(null);
                showShortToast(getResources().getString(R.string.search_empty_toast));
            }
            searchBox.showLoading(false);
        }
    }
}
