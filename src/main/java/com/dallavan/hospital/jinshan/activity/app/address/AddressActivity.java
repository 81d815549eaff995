/*
 * Shows the in-hospital navigation screen. It has a pull-to-refresh list of buildings under a
 * route header that holds a start place, an end place, a route sentence and a map picture, plus a
 * search box over every place. FloorDataTask loads the building tree off the main thread and
 * flattens it into floorList and then delegateList; that flat place list feeds the search, the
 * start and end pickers, and the default route. A place picked in SelectAddressActivity comes back
 * through onActivityResult, which rewrites the route sentence. Tapping a building opens
 * OfficeFloorActivity, and tapping a search hit or the map opens AddressPhotoActivity.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.picasso.OkHttp3Downloader;

import com.app.tanklib.R;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.address.AddressDetailVo;
import com.dallavan.hospital.jinshan.model.address.AddressFloorVo;
import com.dallavan.hospital.jinshan.model.address.AddressTowerVo;
import com.dallavan.hospital.jinshan.model.address.AddressVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * mListView, mFrameLayout, mViewHelper and the loading, empty and error views used below are not
 * declared here, so they come from BaseListActivity.
 */
public class AddressActivity extends BaseListActivity {
    @BindView(R.id.viewHelper)
    LinearLayout mLoadLayout;
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout;
    @BindView(R.id.searchbox)
    SearchBox mSearchBox;

    @BindView(R.id.navigation_screen)
    ImageView mNavigationScreen;
    private FloorDataTask floorTask;
    private TowerAdapter towerAdapter;
    /**
     * Buildings from the last successful load, also handed to towerAdapter as its rows.
     */
    private List<AddressTowerVo> towers;
    /**
     * Every floor of every building, rebuilt from towers on each successful load.
     */
    private ArrayList<AddressFloorVo> floorList;
    /**
     * Every place on every floor, in building-then-floor order. It is passed to
     * SelectAddressActivity, shown when search opens, and scanned by SearchTask.
     */
    private ArrayList<AddressDetailVo> delegateList;
    /**
     * Map picture location from the server. It is loaded into photoView and passed to
     * AddressPhotoActivity when the header picture is tapped.
     */
    private String picPath;
    private  TextView startText;
    private TextView endText;
    private  TextView routeText;
    private ImageView photoView;
    private SearchTask searchTask;
    private SearchResultAdapter searchAdapter;
    /**
     * Current route ends. Both stay null until a load returns at least two places or the user
     * picks them.
     */
    private AddressDetailVo startVo,endVo;

    /**
     * The request code tells onActivityResult which end was picked. RESULT_SELECT is the only
     * result code it acts on.
     */
    private static int REQUEST_START = 111;
    private static int REQUEST_END = 222;
    private static int RESULT_SELECT = 333;

    /**
     * This flag is static, so once the first screen installs the Picasso singleton it stays false
     * for the rest of the process. Picasso rejects a second singleton.
     */
    private static Boolean firstLoad = true;
    /**
     * Holds the orientation last forced by the navigation-screen button, so each tap flips it.
     */
    private boolean landscape = false;
    /**
     * The list adapter is set before initViews adds the route header. initViews must run here,
     * before setClick, because it looks up the header views that setClick wires. The place lists
     * are created before refresh starts the load that fills them.
     */
    @Override
    protected void findView() {
        mTitleActionBar.setTitle("院内导航");
        towerAdapter = new TowerAdapter(mBaseContext, R.layout.office_floor_tower_item);
        initListView(towerAdapter);

       initViews();
        mSearchBox.enableVoiceRecognition(this);

        floorList = new ArrayList<>();
        delegateList = new ArrayList<>();

        // Only the first screen in the process builds a Picasso whose downloads go through the
        // client from createTrustAllClient. Later Picasso.with calls, here and in
        // AddressPhotoActivity, get that singleton.
        if (firstLoad) {
            Picasso.Builder builder = new Picasso.Builder(mBaseContext);
            builder.downloader(new OkHttp3Downloader(createTrustAllClient()));

            Picasso picasso = builder.build();
            Picasso.setSingletonInstance(picasso);
            firstLoad= false;
        }
        searchAdapter = new SearchResultAdapter(mBaseContext,R.layout.search_list_item);
        mSearchBox.setSearchAdapter(searchAdapter);
    }


    /**
     * Emptiness is judged by building count, so a load with buildings but no places still counts
     * as non-empty.
     */
    @Override
    protected boolean isEmpty() {
        return towerAdapter.getCount() == 0;
    }

    /**
     * Any result code other than RESULT_SELECT is ignored, which covers a plain back press. The
     * picker returns the chosen AddressDetailVo under "vo", and the request code decides which end
     * it replaces. The route sentence is then rebuilt from both ends, so the other end must
     * already be set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_SELECT)
        {
            if(requestCode == REQUEST_START)
            {
                startVo = (AddressDetailVo) data.getSerializableExtra("vo");
                startText.setText(startVo.name);
            }else if(requestCode == REQUEST_END){
                endVo = (AddressDetailVo) data.getSerializableExtra("vo");
                endText.setText(endVo.name);
            }
            updateRouteText();
        }
    }

    /**
     * The order matters. The layout and ButterKnife fields must exist before findView, findView
     * creates the header views that setClick wires, and refresh starts the first load last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_address);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    /**
     * Both tasks go to AsyncTaskUtil.cancelTask when the screen ends. searchTask is still null if
     * no search was ever run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(floorTask);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    /**
     * Back first closes an open search box and consumes the key. Only when search is closed does
     * it fall through to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchBox.searchOpen()){
                mSearchBox.toggleSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new FloorDataTask is made on every call because an AsyncTask instance can execute only
     * once.
     */
    @Override
    protected void refresh() {
        floorTask = new FloorDataTask();
        floorTask.execute();
    }

    /**
     * This needs photoView, startText and endText, which initViews sets in findView.
     */
    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTitleActionBar.setSearchAction(view -> setupSearch());
        photoView.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseContext, AddressPhotoActivity.class);
            intent.putExtra("photo", picPath);
            startActivity(intent);
        });
        // Each tap flips between forced landscape and forced portrait according to the landscape
        // flag.
        mNavigationScreen.setOnClickListener(v -> {
            if(!landscape) {//是否强制改为横屏
                // 设置横屏显示
                setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_LANDSCAPE);
                landscape =true;
            }  else  {
                // 设置竖屏显示
                setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);
                landscape=false;
            }
        });

        // Both pickers get the full flattened place list and their own title. Only the request
        // code tells their results apart.
        startText.setOnClickListener(v -> {
            Intent intent = new Intent(this,SelectAddressActivity.class);
            intent.putExtra("list",delegateList);
            intent.putExtra("title","选择起点");
            startActivityForResult(intent,REQUEST_START);

        });

        endText.setOnClickListener(v -> {
            Intent intent = new Intent(this,SelectAddressActivity.class);
            intent.putExtra("list",delegateList);
            intent.putExtra("title","选择终点");
            startActivityForResult(intent,REQUEST_END);

        });
    }
    protected void hideKeyboard(){
        mSearchBox.hideInput();
    }
    /**
     * The start, end, route and photo views live in route_head, so the header must be added to
     * mListView before these findViewById calls can reach them.
     */
    private void initViews(){
        mListView.addHeaderView(View.inflate(mBaseContext, R.layout.route_head, null));
        startText = (TextView) findViewById(R.id.start_text);
        endText = (TextView) findViewById(R.id.end_text);
        routeText = (TextView) findViewById(R.id.desc_text);
        photoView = (ImageView) findViewById(R.id.photoView);
    }
    /**
     * Builds an OkHttp client with its own SSL context. Server certificate checks go to the
     * platform's default X509 trust manager and host checks go to HttpsURLConnection's default
     * verifier. Client checks do nothing and no accepted issuers are listed. Any exception during
     * setup is printed and null is returned.
     */
    public OkHttpClient createTrustAllClient(){
        final X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            }
            @Override
            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                // A default trust manager is fetched again on every server check. If none can be
                // obtained, the CertificateException fails the handshake.
                defaultTrustManager().checkServerTrusted(chain, authType);
            }
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }
        };
        try {
            SSLContext e = SSLContext.getInstance("SSL");
            e.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        SSLSocketFactory sslSocketFactory=e.getSocketFactory();
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory( sslSocketFactory,trustManager).hostnameVerifier(new HostnameVerifier()
            {
                @Override
                public boolean verify(String s, SSLSession sslSession)
                {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            })
                    .build();
            return client;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * A null KeyStore makes the factory load the platform's default trust anchors, and the first
     * X509TrustManager it offers is returned. Setup errors are wrapped in CertificateException,
     * and a factory offering no X509TrustManager also throws one.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
    /**
     * Both startVo and endVo must be non-null. The ends are compared by name, not by identity.
     * With equal names the sentence points only to the start's lm, lc and fx, joined with no
     * separators, followed by its name. Otherwise it runs from the start's name to the end's
     * lm+lc+fx and name. For example, two places with the same name on different floors still give
     * the single-place sentence, and the end's fields are ignored.
     */
    private void updateRouteText()
    {
        if(startVo.name.equals(endVo.name))
        {
            routeText.setText("请步行至\t"+startVo.lm+startVo.lc+startVo.fx+"\t"+startVo.name+"处");
        }else{
            routeText.setText("请从\t"+startVo.name+"\t步行至\t"+endVo.lm+endVo.lc+endVo.fx+"\t" +endVo.name+"处");
        }
    }
    /**
     * Opens the place's own picture, unlike the header photo, which uses picPath.
     */
    private void openPhoto(AddressDetailVo item) {
        Intent intent = new Intent(mBaseContext, AddressPhotoActivity.class);
        intent.putExtra("photo", item.picture);
        startActivity(intent);
    }

    /**
     * The listener is registered each time the search action is tapped and replaces any earlier
     * one. Opening shows every place. Submitting runs a new SearchTask on the box's current text
     * rather than the term passed in. Closing clears the results.
     */
    private void setupSearch() {
        mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
                searchAdapter.set(delegateList);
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
                searchTask = new SearchTask();
                searchTask.execute(mSearchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    /**
     * Passes the whole building, with its floors and places, as the "address" extra that
     * OfficeFloorActivity reads back.
     */
    private void openFloor(AddressTowerVo item) {
        Intent intent = new Intent(mBaseContext, OfficeFloorActivity.class);
        intent.putExtra("address", item);
        startActivity(intent);
    }

    /**
     * 关闭搜索
     */
    protected void closeSearch() {
        searchAdapter.clear();
        mSearchBox.hideCircularly(this);
    }
    /**
     * 搜索Task
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<AddressDetailVo>> {
        /**
         * Runs a case-sensitive substring match of params[0] against each place name, keeping the
         * load order. An empty term matches every place. For example, the term "B" against "B1",
         * "AB" and "C" returns the first two.
         */
        @Override
        protected ArrayList<AddressDetailVo> doInBackground(String... params) {
            //模糊搜索
            ArrayList<AddressDetailVo> resultList = new ArrayList<>();
            if (delegateList != null && delegateList.size() > 0)
                for (AddressDetailVo item : delegateList) {
                    if (item.name.contains(params[0]))
                        resultList.add(item);
                }
            return resultList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //显示搜索小动画
            mSearchBox.showLoading(true);
        }

        /**
         * With no hits, the result list is cleared with null and the empty-search toast is shown.
         * The loading spinner is turned off either way.
         */
        @Override
        protected void onPostExecute(ArrayList<AddressDetailVo> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0)
                searchAdapter.set(result);
            else {
                searchAdapter.set(null);
                showShortToast(getResources().getString(R.string.searchBar_empty));
            }

            //关闭搜索小动画
            mSearchBox.showLoading(false);
        }
    }

    /**
     * 搜索结果ListView适配器
     */
    private class SearchResultAdapter extends BaseSearchAdapter<AddressDetailVo> {

        SearchResultAdapter(Context context, int resourceId) {
            super(context, resourceId);
        }

        /**
         * Each row shows name, lm and then lc with fx appended directly. A tap hides the keyboard,
         * opens that place's picture, and collapses search if it is still open.
         */
        @Override
        public void initItemView(int position, View view, ViewGroup parent) {
            final AddressDetailVo item = getItem(position);
            TextView nameTv = ViewHolder.findView(view, R.id.tv_name);

            nameTv.setText(item.name+"   "+item.lm+"   "+item.lc+item.fx);
            view.setOnClickListener(v -> {
                hideKeyboard();
                openPhoto(item);

                //收起搜索
                if (mSearchBox.searchOpen())
                    mSearchBox.toggleSearch();
            });
        }

        /**
         * Uses the same case-sensitive name substring rule as SearchTask.
         */
        @Override
        protected boolean filter(String input, AddressDetailVo item) {
            return item.name.contains(input);
        }
    }
    private class TowerAdapter extends BaseListAdapter<AddressTowerVo> {
        TowerAdapter(Context context, int resId) {
            super(context, resId);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            AddressTowerVo item = getItem(position);

            TextView countTv = ViewHolder.findView(view, R.id.tv_count);
            TextView nameTv = ViewHolder.findView(view, R.id.nameTv);

            // Rows are numbered from 1, so position 0 shows "1".
            countTv.setText((position + 1) + "");
            nameTv.setText(item.name);
            view.setOnClickListener(v -> {
                openFloor(item);
            });
        }
    }

    /**
     * Loads the building tree in the background, then fills every derived list, the default route
     * and the header picture on the main thread.
     */
    private class FloorDataTask extends AsyncTask<Void, Void, ResultModel<AddressVo>> {
        @Override

        protected ResultModel<AddressVo> doInBackground(Void... voids) {
            return ApiClient.getInstance().postForObject(AddressVo.class, "floor/floordata");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        /**
         * A null result or a non-success status shows the error view, and a success without data
         * shows the empty view. In every case the pull-to-refresh indicator is stopped at the end.
         */
        @Override
        protected void onPostExecute(ResultModel<AddressVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mViewHelper.restore();
                        towers = result.data.floorData;
                        picPath = result.data.picPath;
                        // Both lists are cleared before refilling, so a refresh replaces their
                        // contents instead of appending. For example, two buildings with 3 and 2
                        // floors, each floor holding 4 places, give floorList 5 entries and
                        // delegateList 20.
                        floorList.clear();
                        delegateList.clear();
                        for(AddressTowerVo towerVo:towers){
                            floorList.addAll(towerVo.data);
                        }
                        for(AddressFloorVo floorVo:floorList){
                            delegateList.addAll(floorVo.data);
                        }

                        // With fewer than two places the previous ends are kept, which means null
                        // on a first load, and the route text is left as it was. Otherwise the
                        // first two places become start and end.
                        if (delegateList.size() >= 2) {
                            startVo = delegateList.get(0);
                            endVo =  delegateList.get(1);
                            startText.setText(startVo.name);
                            endText.setText(endVo.name);
                            updateRouteText();
                        }

                        // Uses the Picasso singleton set up in findView. The hospital icon shows
                        // while loading and the empty icon shows on failure.
                        RequestCreator creator =  Picasso.with(mBaseContext).load(picPath) ;
                        creator.placeholder(R.drawable.ic_hospital);
                        creator.error(R.drawable.ic_empty);
                        creator.into(photoView);
                        towerAdapter.setData(towers);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            mFrameLayout.refreshComplete();
        }
    }


}
