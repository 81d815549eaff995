/*
 * Base for searchable adapters built on tanklib's SearchAdapter, keeping a full list and a
 * filtered list, with rows drawn from filteredItems. setAll loads both lists with the same
 * elements. filter rebuilds filteredItems by testing each element of allItems with the subclass's
 * matches, or restores a copy of all items for an empty query, and then refreshes the view.
 */
package com.dallavan.hospital.jinshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseSearchAdapter<T> extends SearchAdapter {
	protected List<T> allItems = new ArrayList<T>();
	protected List<T> filteredItems = new ArrayList<T>();
	private int layoutResId;
	protected LayoutInflater inflater;

	public BaseSearchAdapter(Context cxt, int layoutResId) {
		super();
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(cxt);
	}

	/**
	 * Unlike filter, setAll and clear do not call notifyDataSetChanged. The caller must call
	 * filter or notify before the view reflects the new data.
	 */
	public synchronized void setAll(Collection<? extends T> items) {
		if (items == null) {
			allItems.clear();
			filteredItems.clear();
		} else {
			allItems.clear();
			filteredItems.clear();
			allItems.addAll(items);
			filteredItems.addAll(items);
		}
	}


	protected abstract boolean matches(String query, T value);

	@Override
	public void filter(String query) {
		if (!StringUtil.isEmpty(query)) {
			filteredItems.clear();
			for (T value : allItems) {
				if (matches(query, value)) {
					filteredItems.add(value);
				}
			}
		} else {
			// Assigns a new list instead of clearing the old one, so filteredItems never shares
			// its object with allItems.
			filteredItems = new ArrayList<T>(allItems);
		}
		notifyDataSetChanged();
	}

	public abstract void bindView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public T getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
		}
		bindView(position, convertView, parent);
		return convertView;
	}

	public synchronized void clear() {
		allItems.clear();
		filteredItems.clear();
	}
}
