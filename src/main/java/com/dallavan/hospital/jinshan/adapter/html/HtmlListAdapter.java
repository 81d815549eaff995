/*
 * Shows a list of strings as HTML-formatted text, one TextView per row. setItems swaps in the list
 * and refreshes the view. getView reuses rows through an HtmlViewHolder kept in the view's tag and
 * parses the row's string with Html.fromHtml on every bind.
 */
package com.dallavan.hospital.jinshan.adapter.html;

import android.content.Context;
import com.dallavan.hospital.jinshan.R;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML列表Adapter
 *
 */
public class HtmlListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items = new ArrayList<String>();

	public static class HtmlViewHolder {
		public TextView text;
	}

	public HtmlListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the given list itself, not a copy; null is replaced with an empty list, so getCount
	 * returns 0 instead of failing.
	 */
	public void setItems(List<String> list) {
		if (list != null) {
			items = list;
		} else {
			items = new ArrayList<String>();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		HtmlViewHolder holder = null;
		if (convertView == null) {
			holder = new HtmlViewHolder();
			view = inflater.inflate(R.layout.item_html, null);
			holder.text = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			holder = (HtmlViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.text.setText(Html.fromHtml(items.get(position)));
		return view;
	}

}
