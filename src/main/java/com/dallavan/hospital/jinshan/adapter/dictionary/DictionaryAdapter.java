/*
 * Shows a list of DictionaryVo entries, one item_dictionary row per entry, with the entry's title
 * in tvName.
 */
package com.dallavan.hospital.jinshan.adapter.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.DictionaryVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典 通用Adapter
 * @see com.dallavan.hospital.jinshan.model.DictionaryVo
 */
public class DictionaryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<DictionaryVo> items;

	public DictionaryAdapter(Context cxt, List<DictionaryVo> items) {
		this.context = cxt;
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one. A non-null list is kept by reference, so the caller's
		// later changes show after notifyDataSetChanged.
		this.items = items == null ? new ArrayList<DictionaryVo>()
				: items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		// The id is the position, so it is not stable if the list is reordered.
		return i;
	}

	@Override
	public DictionaryVo getItem(int i) {
		return items.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no rows are recycled.
		convertView = inflater.inflate(R.layout.item_dictionary, null);
		((TextView) convertView.findViewById(R.id.tvName)).setText(items.get(position).title);
		return convertView;
	}
}
