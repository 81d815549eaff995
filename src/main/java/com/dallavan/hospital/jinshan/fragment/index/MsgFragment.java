package com.dallavan.hospital.jinshan.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.CountView;
import com.app.tanklib.view.TipsView;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.msg.MsgDetailActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseListFragment;
import com.dallavan.hospital.jinshan.model.message.MsgVo;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 消息Fragment
 *
 */
public class MsgFragment extends BaseListFragment
{
    private TitleActionBar  titleBar;
    private MsgAdapter      adapter;

    private LoadTask    loadTask;

    private TipsView    tipsView;

    public TipsView getTipsView()
    {
        return tipsView;
    }

    public void setTipsView(TipsView tipsView)
    {
        this.tipsView = tipsView;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void setClick()
    {

    }

    // set by the appoint-confirm broadcast; 1 means notify once the list has loaded
    private int source;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findView();
        setClick();
    }

    @Override
    protected void findView()
    {
        titleBar = (TitleActionBar) mMainView.findViewById(R.id.title_bar);
        titleBar.setTitle("消息");
        titleBar.setBackDrawable(R.color.transparent);

        adapter  = new MsgAdapter(mBaseContext, R.layout.a_msg_row);

        initListView(adapter,mMainView);
    }

    @Override
    protected boolean isEmpty()
    {
        return adapter.getCount() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.message.count.refresh");
        filter.addAction("com.dallavan.hospital.pub.message.count.clear");
        filter.addAction("com.dallavan.hospital.pub.message.push");
        filter.addAction("com.dallavan.hospital.pub.message.refresh");
        filter.addAction("com.dallavan.hospital.pub.appoint.confirm");
        mBaseContext.registerReceiver(receiver,filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mMainView = inflater.inflate(R.layout.fragment_msg, container, false);
        return mMainView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
        if (receiver != null && mIsRegistered)
        {
            mBaseContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class MsgAdapter extends BaseListAdapter<MsgVo>
    {
        MsgAdapter(Context context, int resource)
        {
            super(context, resource);
        }

        void updateCount(int kinds, int count)
        {
            if (items != null && items.size() > 0)
            {
                for (MsgVo msg : items)
                {
                    if (msg.kinds == kinds)
                    {
                        msg.count = count;
                    }
                }
                notifyDataSetChanged();
            }
        }

        void clearCounts()
        {
            if (items != null && items.size() > 0)
            {
                for (MsgVo msg : items)
                {
                    msg.count = 0;
                }
            }
            notifyDataSetChanged();
        }

        void addPush(PushInfoVo pushInfo)
        {
            boolean has = false;
            if (items != null && items.size() > 0)
            {
                for (MsgVo msg : items)
                {
                    if (msg.kinds == pushInfo.getKinds())
                    {
                        msg.count ++;
                        msg.content = pushInfo.description;
                        has = true;
                    }
                }
            }
            if (!has)
            {
                MsgVo newMsg = new MsgVo();
                newMsg.content = pushInfo.description;
                newMsg.count = 1;
                newMsg.date = DateUtil.getCurrentMillis();
                newMsg.kinds = pushInfo.getKinds();
                newMsg.name = newMsg.getName();
                items.add(0,newMsg);
            }
            notifyDataSetChanged();
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent)
        {
            ImageView icon      = (ImageView) ViewHolder.findView(convertView,R.id.iv_avatar);
            CountView countView = (CountView) ViewHolder.findView(convertView,R.id.count_view);
            TextView title      = (TextView) ViewHolder.findView(convertView,R.id.title);
            TextView date       = (TextView) ViewHolder.findView(convertView,R.id.date);
            TextView content    = (TextView) ViewHolder.findView(convertView,R.id.content);
            ImageView arrow     = (ImageView) ViewHolder.findView(convertView,R.id.arrow);

            final MsgVo msg     = getItem(position);
            switch (msg.kinds)
            {
                case 12:
                    icon.setImageResource(R.mipmap.icon_msg_gove);
                    break;
                case 10:
                    icon.setImageResource(R.mipmap.icon_msg_appoint);
                    break;
                case 1:
                    icon.setImageResource(R.mipmap.icon_msg_settlement);
                    break;
                case 2:
                    icon.setImageResource(R.mipmap.icon_msg_check);
                    break;
                case 19:
                    icon.setImageResource(R.mipmap.icon_msg_resource);
                    break;
            }
            title.setText(msg.getName());
            countView.setCount(msg.count);
            date.setText(DateUtil.getPreviousDay(msg.date));
            // turn escaped line breaks into real ones
            content.setText(msg.content.replace("\\r","\r").replace("\\n","\n"));
            if (position == getCount()-1)
                arrow.setImageResource(R.mipmap.arrow_double_right);
            else
                arrow.setImageResource(R.mipmap.arrow_single_right);

            if (getTipsView() != null)
            {
                getTipsView().attach(countView, new TipsView.Listener()
                {
                    @Override
                    public void onCancel()
                    {
                        countView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete()
                    {
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                ApiClient.getInstance().postForm("auth/msg/watchkinds", new BsoftNameValuePair("kinds", String.valueOf(msg.kinds)));
                            }
                        }.start();

                        Intent intent = new Intent("com.dallavan.hospital.pub.message.count.refresh");
                        intent.putExtra("kinds",msg.kinds);
                        getActivity().sendBroadcast(intent);

                        AppApplication.instanceCount = AppApplication.instanceCount - msg.count;
                        Log.e("8888","AppApplication.msgCount===="+AppApplication.instanceCount);
                        getActivity().sendBroadcast(new Intent("com.dallavan.hospital.pub.home.msg.count"));
                    }

                    @Override
                    public void onStart()
                    {
                        countView.setVisibility(View.INVISIBLE);
                    }
                });
            }

            convertView.setOnClickListener(v ->
            {
                Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
                intent.putExtra("msg", msg);
                getActivity().startActivity(intent);
            });
        }
    }

    @Override
    public void refresh()
    {
        loadTask = new LoadTask();
        loadTask.execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsCreated) // the pager may show this tab before creating it (MainTab opened from a push)
        {
            if (mIsCreated && mIsLoaded && !mIsRegistered)
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.dallavan.hospital.pub.message.count.refresh");
                filter.addAction("com.dallavan.hospital.pub.message.count.clear");
                filter.addAction("com.dallavan.hospital.pub.message.push");
                filter.addAction("com.dallavan.hospital.pub.message.refresh");
                mBaseContext.registerReceiver(receiver,filter);
                mIsRegistered = true;
            }
            if (mApplication != null && mApplication.isLoggedIn())
            {
                refresh();
            }
            else
            {
                adapter.clear();
                showEmptyView();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.dallavan.hospital.pub.message.count.refresh".equals(intent.getAction()))
            {
                int kinds = intent.getIntExtra("kinds",-1);
                int count = intent.getIntExtra("count",0);
                if (kinds > -1)
                {
                    adapter.updateCount(kinds,0);
                    AppApplication.instanceCount = AppApplication.instanceCount - count;
                    mBaseContext.sendBroadcast(new Intent("com.dallavan.hospital.pub.home.msg.count"));
                }
            }
            else if ("com.dallavan.hospital.pub.message.count.clear".equals(intent.getAction()))
            {
                adapter.clearCounts();
            }
            else if ("com.dallavan.hospital.pub.message.push".equals(intent.getAction()))
            {
                PushInfoVo pushInfo = (PushInfoVo) intent.getSerializableExtra("pushInfo");
                if (pushInfo != null)
                    adapter.addPush(pushInfo);
            }
            else if ("com.dallavan.hospital.pub.message.refresh".equals(intent.getAction()))
            {
                loadTask = new LoadTask();
                loadTask.execute();
            }else if ("com.dallavan.hospital.pub.appoint.confirm".equals(intent.getAction())){
                source=intent.getIntExtra("source",0);

                refresh();
            }

        }
    };

    private class LoadTask extends AsyncTask<Void,Void, ResultModel<ArrayList<MsgVo>>>
    {
        @Override
        protected ResultModel<ArrayList<MsgVo>> doInBackground(Void... voids)
        {
            return ApiClient.getInstance().postForList(MsgVo.class,"auth/msg/list");
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MsgVo>> result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                if (result.statue == Statue.SUCCESS)
                {
                    if (result.list != null && result.list.size() > 0)
                    {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                        mIsLoaded = true;
                        if(source==1){
                            Intent intent = new Intent();
                            intent.setAction("com.dallavan.hospital.pub.update.msg");
                            mBaseContext.sendBroadcast(intent);
                            source=0;
                        }

                    }
                }
                else
                {
                    if (isAdded())
                    {
                        showErrorView();
                    }
                    else
                    {
                        showShortToast("请求失败");
                    }
                }
            }
            else
            {
                showErrorView();
            }

            ptrFrameLayout.refreshComplete();
        }
    }

}
