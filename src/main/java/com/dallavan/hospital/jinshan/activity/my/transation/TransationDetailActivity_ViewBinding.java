/*
 * Attaches the title bar of a TransationDetailActivity and later detaches it. The constructor
 * finds the view in source and writes it to the target's field; unbind nulls that field and drops
 * the target.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class TransationDetailActivity_ViewBinding<T extends TransationDetailActivity> implements Unbinder {

	protected T target;

	@UiThread
	public TransationDetailActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Throws if the id is missing from the layout or the view is not a TitleActionBar.
		target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// Guards against a repeated unbind, because target is nulled at the end of the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTitleActionBar = null;

		this.target = null;
	}
}
