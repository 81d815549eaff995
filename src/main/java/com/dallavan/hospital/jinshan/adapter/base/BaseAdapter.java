/*
 * Generic list adapter that keeps its own ArrayList copy of the items and inflates one row layout
 * for every position, leaving subclasses to bind data in initItemView. Each mutator changes the
 * list under the instance lock and then calls notifyDataSetChanged so an attached ListView
 * redraws, while getItem, getCount and getView read that same list.
 */
package com.dallavan.hospital.jinshan.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected List<T> list;
	protected Context context;
	protected LayoutInflater inflater;
	private int layoutID;

	/**
	 * Each constructor copies the given items into a fresh list, so later changes to the caller's
	 * array or list don't reach the adapter.
	 */
	public BaseAdapter(Context context, T[] objects, int layoutid) {
		this.context = context;
		this.list = new ArrayList<T>();
		this.layoutID = layoutid;
		Collections.addAll(this.list, objects);
		inflater = LayoutInflater.from(context);
	}

	public BaseAdapter(Context context, int layoutid) {
		this.context = context;
		this.list = new ArrayList<T>();
		this.layoutID = layoutid;
		inflater = LayoutInflater.from(context);
	}

	public BaseAdapter(Context context, List<T> list, int layoutid) {
		this.layoutID = layoutid;
		this.context = context;
		this.list = new ArrayList<T>();
		this.list.addAll(list);
		inflater = LayoutInflater.from(context);
	}

	public Resources getResources() {
		return context.getResources();
	}

	public synchronized boolean add(T object) {
		if (this.list.add(object)) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public synchronized boolean addAll(Collection<? extends T> collection) {
		if (list.addAll(collection)) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * A null collection acts like clear; either way the view is notified once.
	 */
	public synchronized void set(Collection<? extends T> models) {
		if (null == models) {
			this.list.clear();
		} else {
			this.list.clear();
			this.list.addAll(models);
		}
		notifyDataSetChanged();
	}

	public synchronized boolean remove(T object) {
		if (list.remove(object)) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * index must lie between 0 and the current size, otherwise ArrayList throws
	 * IndexOutOfBoundsException before the view is notified.
	 */
	public synchronized void insert(T object, int index) {
		this.list.add(index, object);
		notifyDataSetChanged();
	}

	public synchronized void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	public synchronized void sort(Comparator<? super T> comparator) {
		Collections.sort(this.list, comparator);
		notifyDataSetChanged();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted, removed or sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever the previous binding set, so initItemView has to set every
		// view it uses, not only the ones that differ.
		if (convertView == null) {
			convertView = inflater.inflate(this.layoutID, null);
		}
		initItemView(position, convertView, parent);
		return convertView;
	}

	/**
	 * Returns the live list rather than a copy; editing it directly skips notifyDataSetChanged.
	 */
	public List<T> getList(){
		return list;
	}

	public abstract void initItemView(int position, View convertView,ViewGroup parent);
}
