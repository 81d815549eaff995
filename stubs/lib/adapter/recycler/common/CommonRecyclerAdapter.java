/*
 * Stand-in for the outside adapter library lib.adapter.recycler.common, which could not be
 * identified and is served by no registry here. Written from its one caller,
 * BodyTestHistoryActivity; not the library's code.
 */
package lib.adapter.recycler.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import lib.adapter.recycler.common.holder.RecyclerViewHolder;

import java.util.List;

/** Single-layout RecyclerView adapter: every row inflates layoutId and is bound by convert. */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context mContext;
    protected final int mLayoutId;
    protected final List<T> mDatas;

    public CommonRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract void convert(RecyclerViewHolder holder, T t, int position);
}
