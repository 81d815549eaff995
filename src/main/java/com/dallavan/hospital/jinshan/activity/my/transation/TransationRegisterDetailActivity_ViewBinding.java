package com.dallavan.hospital.jinshan.activity.my.transation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Attaches the title bar, the pay-type image and the three text views of a
 * TransationRegisterDetailActivity, and later detaches them. The constructor finds each view in
 * source and writes it to the matching target field. unbind nulls all five fields and then drops
 * the target.
 */
public class TransationRegisterDetailActivity_ViewBinding<T extends TransationRegisterDetailActivity> implements Unbinder {

	protected T target;

	@UiThread
	public TransationRegisterDetailActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if its id is missing or the view has another type, so any field left
		// unset would fail binding here.
		target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
		target.ivPaytype = Utils.findRequiredViewAsType(source, R.id.ivPaytype, "field 'ivPaytype'", ImageView.class);
		target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because target is null after the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Clears every field that the constructor set, so the activity does not hold on to its
		// views after unbinding.
		target.mTitleActionBar = null;
		target.tvPrice = null;
		target.ivPaytype = null;
		target.tvDetail = null;
		target.tvTime = null;

		this.target = null;
	}
}
