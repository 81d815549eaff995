/*
 * Shows the addresses passed in the "list" extra under the "title" extra, and lets the user narrow
 * them by typing in the keyword field. Each text change starts a background task that keeps the
 * addresses whose name contains the trimmed text. Its result then replaces the adapter's data.
 * Tapping a row returns that address under "vo" with result code 333 and finishes the activity.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.model.address.AddressDetailVo;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 选择地址
 */
public class SelectAddressActivity extends BaseListActivity {
    /**
     * Passed to setResult with the chosen address; this is the only result code the activity sets
     * itself.
     */
    private static final int RESULT_SELECT=333;
    @BindView(R.id.titleact)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.mEdtKeyword)
    NoMenuEditText mEdtKeyword;

    /**
     * Full list from the intent; filtering builds new lists and never changes this one, so every
     * search runs over all addresses.
     */
    private ArrayList<AddressDetailVo> addresses;

    private AddressAdapter adapter;


    @Override
    protected void findView() {
        String title = getIntent().getStringExtra("title");
        mTitleActionBar.setTitle(title);
        if (addresses == null) {
            addresses = (ArrayList<AddressDetailVo>) getIntent().getSerializableExtra("list");
        }
        adapter = new AddressAdapter(mBaseContext, R.layout.av_address);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, and binding must come before findView
        // sets the title. findView creates the adapter that setClick's watcher and refresh both
        // use.
        setContentView(R.layout.av_select_address);
        ButterKnife.bind(SelectAddressActivity.this);
        findView();
        setClick();
        refresh();
    }

    /**
     * 刷新
     */
    @Override
    protected void refresh() {
        mViewHelper.restore();
        adapter.setData(addresses);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mEdtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Puts the full list back before each edit; the task started by the same edit then
                // replaces it with the matches.
                adapter.setData(addresses);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new task runs on every keystroke and reads the field's whole trimmed text, not
                // only the changed range.
                filterTask = new FilterTask();
                filterTask.execute(mEdtKeyword.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    private class AddressAdapter extends BaseListAdapter<AddressDetailVo> {

        AddressAdapter(Context context, int layout) {
            super(context, layout);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            final AddressDetailVo item = getItem(position);
            TextView name = (TextView) ViewHolder.findView(convertView, R.id.name);

            name.setText(item.name);
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("vo", item);
                setResult(RESULT_SELECT, intent);
                finish();
            });
        }
    }
    private FilterTask filterTask;

    /**
     * 搜索
     */
    private class FilterTask extends AsyncTask<String, Void, ArrayList<AddressDetailVo>> {

        @Override
        protected ArrayList<AddressDetailVo> doInBackground(String... strings) {
            ArrayList<AddressDetailVo> list = new ArrayList<>();
            // A null or empty source list gives an empty result, which onPostExecute turns into
            // the empty view.
            if (addresses != null && addresses.size() > 0) {
                for (AddressDetailVo vo : addresses) {
                    // Case-sensitive substring match: "Ward" keeps "East Ward" but not "east
                    // ward", and an empty keyword matches every name.
                    if (vo.name.contains(strings[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();

        }

        @Override
        protected void onPostExecute(ArrayList<AddressDetailVo> addressInfos) {
            super.onPostExecute(addressInfos);
            // No matches clears the adapter and shows the empty view. Otherwise the normal view is
            // restored and the matches become the data.
            if (addressInfos == null || addressInfos.size() <= 0) {
                adapter.setData(null);
                showEmptyView();
            } else {
                mViewHelper.restore();
               adapter.setData(addressInfos);
            }
        }
    }
}
