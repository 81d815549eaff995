/*
 * Searchable list adapter that holds the full item list and a filtered list, and shows only the
 * filtered one, since getItem, getCount and getList all read filterList. Mutators change both
 * lists together under the instance lock but do not notify the view. filter(String) rebuilds
 * filterList from list with the subclass's per-item test and then calls notifyDataSetChanged, so a
 * redraw after changing the data comes through that call.
 */
package com.dallavan.hospital.jinshan.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseSearchAdapter<T> extends SearchAdapter {
	/**
	 * Full data set; every search starts from this list.
	 */
	protected List<T> list;
	/**
	 * Items currently shown; holds the same items as list until a non-empty search narrows it.
	 */
	protected List<T> filterList;
	protected Context context;
	protected LayoutInflater inflater;
	private int layoutID;

	public BaseSearchAdapter(Context context, T[] objects, int layoutid) {
		this.context = context;
		this.list = new ArrayList<T>();
		this.filterList = new ArrayList<T>();
		this.layoutID = layoutid;
		Collections.addAll(this.list, objects);
		Collections.addAll(this.filterList, objects);
		inflater = LayoutInflater.from(context);
	}

	public BaseSearchAdapter(Context context, int layoutid) {
		this.context = context;
		this.list = new ArrayList<T>();
		this.filterList = new ArrayList<T>();
		this.layoutID = layoutid;
		inflater = LayoutInflater.from(context);
	}

	public BaseSearchAdapter(Context context, List<T> list, int layoutid) {
		this.layoutID = layoutid;
		this.context = context;
		this.list = new ArrayList<T>();
		this.filterList = new ArrayList<T>();
		this.list.addAll(list);
		this.filterList.addAll(list);
		inflater = LayoutInflater.from(context);
	}

	public Resources getResources() {
		return context.getResources();
	}

	public synchronized boolean add(T object) {
		// Both adds are joined by &&, so filterList is only touched when the add to list reports
		// true; addAll of an empty collection returns false and leaves both lists as they were.
		return this.list.add(object) && this.filterList.add(object);
	}

	public synchronized boolean addAll(Collection<? extends T> collection) {
		return list.addAll(collection) && filterList.addAll(collection);
	}

	public synchronized void set(Collection<? extends T> models) {
		if (null == models) {
			this.list.clear();
			this.filterList.clear();
		} else {
			this.list.clear();
			this.filterList.clear();
			this.list.addAll(models);
			this.filterList.addAll(models);
		}
	}

	public synchronized boolean remove(T object) {
		return list.remove(object) && filterList.remove(object);
	}

	/**
	 * The same index is used for both lists, so after a narrowing search it must also be within
	 * the size of the shorter filterList.
	 */
	public synchronized void insert(T object, int index) {
		this.list.add(index, object);
		this.filterList.add(index, object);
	}

	public synchronized void clear() {
		this.list.clear();
		this.filterList.clear();
	}

	public synchronized void sort(Comparator<? super T> comparator) {
		Collections.sort(this.list, comparator);
		Collections.sort(this.filterList, comparator);
	}

	@Override
	public T getItem(int position) {
		return filterList.get(position);
	}

	@Override
	public int getCount() {
		return filterList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(this.layoutID, null);
		}
		initItemView(position, convertView, parent);
		return convertView;
	}

	@Override
	public void filter(String strSearch) {
		// Example: with list [A, B, C] and a query that only B passes, filterList becomes [B]; an
		// empty query afterwards restores [A, B, C].
		if (!StringUtil.isEmpty(strSearch)) {
			filterList.clear();
			for (T vo : list) {
				if (filter(strSearch, vo)) {
					filterList.add(vo);
				}
			}
		} else {
			// This branch swaps in a new list object rather than refilling the old one, so a
			// reference obtained earlier from getList stops following the adapter.
			filterList = new ArrayList<T>(list);
		}
		notifyDataSetChanged();
	}

	public List<T> getList(){
		return filterList;
	}

	public abstract void initItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Per-item test for a non-empty query; returning true keeps t in filterList.
	 */
	protected abstract boolean filter(String strSearch, T t);
}
