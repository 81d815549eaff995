/*
 * Base for ListView adapters that keep their rows in an ArrayList they own and inflate one fixed
 * layout per row. Subclasses supply only bindView, which fills a recycled or newly inflated row
 * for a position, while getCount and getItem read the same list. Each mutator is synchronized and
 * calls notifyDataSetChanged only when the list actually changed.
 */
package com.dallavan.hospital.jinshan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * setData copies into this list rather than keeping the caller's collection, so later edits to
	 * that collection do not show.
	 */
	protected List<T> items;
	private int layoutResId;
	protected LayoutInflater inflater;

	public BaseListAdapter(Context cxt, int layoutResId) {
		super();
		context = cxt;
		items = new ArrayList<T>();
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
	}

	public synchronized boolean add(T object) {
		if (items.add(object)) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public abstract void bindView(int position, View convertView,
								  ViewGroup parent);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed before a row.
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

	/**
	 * 替换所有的items,使用items新的对象
	 *
	 * @param items
	 */
	public synchronized void setData(Collection<? extends T> items) {
		// A null collection is treated as empty: the list is cleared and the view still refreshes.
		if (items == null) {
			this.items.clear();
		} else {
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns false without notifying when the collection is empty, since ArrayList.addAll then
	 * reports no change.
	 */
	public synchronized boolean addAll(Collection<? extends T> collection) {
		if (items.addAll(collection)) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public synchronized boolean remove(T object) {
		if (items.remove(object)) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public synchronized void clear() {
		items.clear();
		notifyDataSetChanged();
	}

}
