/*
 * Lists hospitals and opens a detail screen for the tapped one. onCreate builds the title bar and
 * adapter in findView, then refresh starts LoadHospsTask. That task fetches the list in the
 * background and, on the main thread, either fills the adapter or switches to the empty or error
 * view. Each row shows a picture, name, rank name, address and phone, and passes its HospVo to
 * HospDetailActivity as the hosp extra. loadTask holds the latest task so onDestroy can cancel it.
 */
package com.dallavan.hospital.jinshan.activity.app.hosp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.util.UriHelper;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class HospActivity extends BaseListActivity {
    private TitleActionBar titleActionBar;
    private HospListAdapter adapter;

    private LoadHospsTask loadTask;
    
    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        titleActionBar.setTitle("医院介绍");
        
        adapter = new HospListAdapter(mBaseContext, R.layout.item_iconframe_right);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        // Empty means the adapter holds no rows, which is the case until the first load succeeds.
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosp);
        
        // findView must run before refresh, because the task's result handler writes into adapter.
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void refresh() {
        // An AsyncTask can run only once, so each refresh builds a new task. The field then points
        // at the newest task, which is the one onDestroy cancels.
        loadTask = new LoadHospsTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction((v) -> back());
    }
    
    private class HospListAdapter extends BaseListAdapter<HospVo> {
        HospListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(final int position, View cView, ViewGroup parent) {
            SimpleDraweeView imageView = ViewHolder.findView(cView, R.id.iv_icon);
            TextView nameTextView = ViewHolder.findView(cView, R.id.tv_name);
            TextView rankTextView = ViewHolder.findView(cView, R.id.tv_rank);
            TextView addressTextView = ViewHolder.findView(cView, R.id.tv_address);
            TextView phoneTextView = ViewHolder.findView(cView, R.id.tv_phone);
            ImageView dividerImageView = ViewHolder.findView(cView, R.id.divider);
            
            final HospVo item = getItem(position);

            // An empty picurl clears the image, so a reused row view does not keep the previous
            // hospital's picture.
            if (!TextUtils.isEmpty(item.picurl)) {
                imageView.setImageURI(UriHelper.uriFromUrl(item.picurl));
            } else {
                imageView.setImageURI((Uri) null);
            }
            
            nameTextView.setText(item.title);
            // rank is passed to DictionaryCache to get the level name that is shown.
            rankTextView.setText(DictionaryCache.getInstance().getHospitalLevelName(item.rank));
            addressTextView.setText(item.address);
            phoneTextView.setText(item.telephone);

            // The last row swaps the gray divider for the plain cell background.
            if(position == getCount() - 1){
                dividerImageView.setImageResource(R.drawable.bg_cell);
            }else{
                dividerImageView.setImageResource(R.drawable.list_divider_gray1);
            }

            cView.setOnClickListener((v)->{
                Intent intent = new Intent(mBaseContext, HospDetailActivity.class);
                // HospDetailActivity reads this extra back with getSerializableExtra, so HospVo
                // must stay Serializable.
                intent.putExtra("hosp", item);
                startActivity(intent);
            });
        }
    }

    private class LoadHospsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {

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

            // A null result or a non-success status shows the error view. Success with a null or
            // empty list shows the empty view. Otherwise the helper view is restored and the list
            // replaces the adapter data.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs after every outcome, so the refresh state ends whether or not the load
            // succeeded.
            mFrameLayout.refreshComplete();
        }
    }
}
