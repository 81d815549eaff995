/*
 * Attaches the title bar of an InsuranceExplainActivity and later detaches it. The constructor
 * looks the view up in source and stores it in the target's field; unbind clears that field and
 * drops the target.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class InsuranceExplainActivity_ViewBinding<T extends InsuranceExplainActivity> implements Unbinder {

	protected T target;

	@UiThread
	public InsuranceExplainActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Throws when the layout has no view with this id or the view is of another type, so the
		// field is not left null after binding.
		target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind call throws, because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTitleActionBar = null;

		this.target = null;
	}
}
