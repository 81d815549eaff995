/*
 * Attaches the title bar of a TransationListActivity and later detaches it. The constructor finds
 * the view in source and stores it in the target; unbind nulls that field and drops the target.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class TransationListActivity_ViewBinding<T extends TransationListActivity> implements Unbinder {

	protected T target;

	@UiThread
	public TransationListActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Throws if the layout lacks this id or holds a view of another type.
		target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A repeated unbind throws, since the first call clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTitleActionBar = null;

		this.target = null;
	}
}
