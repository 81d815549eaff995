/*
 * Fills the seven @BindView fields of an AppointDocActivity from a source view, and clears them
 * again. The constructor looks up each id with Utils.findRequiredView or findRequiredViewAsType,
 * passing the quoted field name for the report when a required view is absent or of another type.
 * unbind nulls the same seven fields and then the target itself, so a second call throws
 * IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class AppointDocActivity_ViewBinding<T extends AppointDocActivity> implements Unbinder {
	/**
	 * Set by the constructor and null after unbind, which is how a repeat unbind is detected.
	 */
	protected T target;

	@UiThread
	public AppointDocActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.taBar, "field 'mTitleActionBar'", TitleActionBar.class);
		target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'mSearchBox'", SearchBox.class);
		target.mDividerTop = Utils.findRequiredView(source, R.id.divider_top, "field 'mDividerTop'");
		target.mTvDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_date_label, "field 'mTvDateLabel'", TextView.class);
		target.mDateRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_date, "field 'mDateRecyclerView'", RecyclerView.class);
		target.mLayoutDate = Utils.findRequiredViewAsType(source, R.id.layout_date, "field 'mLayoutDate'", LinearLayout.class);
		target.mTvDocLabel = Utils.findRequiredViewAsType(source, R.id.tv_doc_label, "field 'mTvDocLabel'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTitleActionBar = null;
		target.mSearchBox = null;
		target.mDividerTop = null;
		target.mTvDateLabel = null;
		target.mDateRecyclerView = null;
		target.mLayoutDate = null;
		target.mTvDocLabel = null;

		this.target = null;
	}
}
