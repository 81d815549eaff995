/*
 * Lists the cards of one family member and keeps the list current. onCreate reads the FamilyVo
 * passed as the "family" extra, builds the adapter, starts LoadCardsTask and registers a receiver
 * for the card add, edit and delete broadcasts; each broadcast empties the adapter and reloads.
 * LoadCardsTask posts the family id to the card-list endpoint and switches between the loading,
 * empty, error and list views. Tapping a card opens CardEditActivity and the title bar's add icon
 * opens CardAddActivity, both passing the same family; onDestroy cancels loading and unregisters
 * the receiver.
 */
package com.dallavan.hospital.jinshan.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.card.CardVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 卡管理
 */

public class CardActivity extends BaseListActivity
{
	/**
	 * 标题控件
	 */
	private TitleActionBar titleBar;

	/**
	 * 列表
	 */
	private CardAdapter cardAdapter;

	/**
	 * 家庭
	 */
	private FamilyVo family;

	@Override
	protected void findView()
	{
		titleBar = (TitleActionBar)findViewById(R.id.actionbar);
		titleBar.setTitle("卡管理");

		cardAdapter = new CardAdapter(mBaseContext, R.layout.adapter_card_list);
		initListView(cardAdapter);
	}

	@Override
	protected boolean isEmpty()
	{
		return cardAdapter.getCount() <= 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frame_layout);
		// The family may be null if the extra is absent. LoadCardsTask then sends an empty fid,
		// and the same null is passed on to the add and edit screens.
		family = (FamilyVo)getIntent().getSerializableExtra("family");
		findView();
		setClick();
		refresh();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hospital.pub.my.card.add");
		intentFilter.addAction("com.dallavan.hospital.pub.my.card.edit");
		intentFilter.addAction("com.dallavan.hospital.pub.my.card.delete");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(cardReceiver, intentFilter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AsyncTaskUtil.cancelTask(loadCardsTask);
		// cardReceiver is set to null after unregistering, so this block runs at most once.
		if (cardReceiver != null)
		{
			unregisterReceiver(cardReceiver);
			cardReceiver = null;
		}
	}

	/** 监听广播 */
	private BroadcastReceiver cardReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// All three actions do the same thing. The adapter is cleared first because the
			// empty-result path in LoadCardsTask does not clear it; after the last card is deleted
			// and the server returns no cards, the empty view then does not sit over stale rows.
			if ("com.dallavan.hospital.pub.my.card.add".equals(intent.getAction()))
			{
				cardAdapter.clear();
				refresh();
			} else if ("com.dallavan.hospital.pub.my.card.edit".equals(intent.getAction()))
			{
				cardAdapter.clear();
				refresh();
			} else if ("com.dallavan.hospital.pub.my.card.delete".equals(intent.getAction()))
			{
				cardAdapter.clear();
				refresh();
			}
		}
	};

	@Override
	protected void refresh()
	{
		// Each refresh starts a new task instance; the field keeps only the latest, which
		// onDestroy cancels.
		loadCardsTask = new LoadCardsTask();
		loadCardsTask.execute();
	}

	@Override
	protected void setClick()
	{
		titleBar.setBackAction(v -> back());

		titleBar.setImageAction(R.drawable.icon_title_add, v ->
		{
			Intent intent = new Intent(mBaseContext, CardAddActivity.class);
			intent.putExtra("family", family);
			startActivity(intent);
		});
	}

	/////////////////////////////////加载卡开始//////////////////////////////////////////////////
	private class CardAdapter extends BaseListAdapter<CardVo>
	{

		CardAdapter(Context context, int resource)
		{
			super(context, resource);
		}

		@Override
		public void bindView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout cardLayout = (LinearLayout) ViewHolder.findView(convertView, R.id.layout_adapter_card_list_card);
			ImageView cardIcon = (ImageView) ViewHolder.findView(convertView, R.id.icon_adapter_card_list_card);
			TextView cardBelong = (TextView) ViewHolder.findView(convertView, R.id.text_adapter_card_list_card_belong);
			TextView cardType = (TextView) ViewHolder.findView(convertView, R.id.text_adapter_card_list_card_type);
			TextView cardNum = (TextView) ViewHolder.findView(convertView, R.id.text_adapter_card_list_card_num);
			TextView cardTypeTwo = (TextView) ViewHolder.findView(convertView, R.id.text_adapter_card_list_card_type_two);

			final CardVo card = getItem(position);
			// The card type title decides the style. Only the exact title 医保卡 gets the insurance
			// background and icon with just the second type label; every other title shows the
			// owner name and the type.
			if (card.cardtypetitle.equals("医保卡"))
			{
				cardLayout.setBackgroundResource(R.drawable.icon_my_card_ins);
				cardIcon.setImageDrawable(ContextCompat.getDrawable(CardActivity.this.mBaseContext, R.drawable.icon_card_ins));
				// Both branches set all three visibilities because list rows are reused. A row
				// first drawn as an insurance card and reused for a health card would otherwise
				// keep cardType hidden.
				cardBelong.setVisibility(View.INVISIBLE);
				cardType.setVisibility(View.GONE);
				cardTypeTwo.setVisibility(View.VISIBLE);
				cardTypeTwo.setText(card.cardtypetitle);
			} else
			{
				cardLayout.setBackgroundResource(R.drawable.icon_my_card_health);
				cardIcon.setImageDrawable(ContextCompat.getDrawable(CardActivity.this.mBaseContext, R.drawable.icon_card_health));
				cardBelong.setVisibility(View.VISIBLE);
				cardType.setVisibility(View.VISIBLE);
				cardTypeTwo.setVisibility(View.GONE);
				cardBelong.setText(card.belongname);
				cardType.setText(card.cardtypetitle);
			}
			// A cardnum of 12345, for example, is shown as NO.12345.
			cardNum.setText("NO." + card.cardnum);

			cardLayout.setOnClickListener(v ->
			{
				// The listener captures the card bound at this moment; rebinding the row replaces
				// the listener with one for the new item.
				Intent intent = new Intent(CardActivity.this.mBaseContext, CardEditActivity.class);
				intent.putExtra("family", family);
				intent.putExtra("card", card);
				startActivity(intent);
			});

		}
	}

	private class LoadCardsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>>
	{
		@Override
		protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params)
		{
			// A null family sends an empty fid rather than failing.
			return ApiClient.getInstance().postForList(CardVo.class, "auth/ainfo/card/list",
					new BsoftNameValuePair("fid", family == null ? "" : family.id));
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<CardVo>> result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				if (result.statue == Statue.SUCCESS)
				{
					// A null list and an empty list both mean no cards; the adapter is not cleared
					// on this path.
					if (result.list == null || result.list.size() <= 0)
					{
						showEmptyView();
					} else
					{
						// Restores the list from the loading state, then replaces the rows rather
						// than appending, so repeated refreshes do not duplicate cards.
						mViewHelper.restore();
						cardAdapter.clear();
						cardAdapter.addAll(result.list);
					}
				} else
				{
					showErrorView();
				}
			} else
			{
				showErrorView();
			}
			// Called on every path, including errors, so the refresh indicator always ends.
			mFrameLayout.refreshComplete();
		}
	}

	/**
	 * Holds the latest load task for cancellation in onDestroy.
	 */
	private LoadCardsTask loadCardsTask;
	/////////////////////////////////加载卡结束//////////////////////////////////////////////////
}
