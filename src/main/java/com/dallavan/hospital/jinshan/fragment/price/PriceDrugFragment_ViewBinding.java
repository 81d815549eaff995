package com.dallavan.hospital.jinshan.fragment.price;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;

/**
 * Binds PriceDrugFragment's @BindView fields from the fragment's view tree.
 * findRequiredViewAsType throws if a view is missing or is not of the field's type.
 */
public class PriceDrugFragment_ViewBinding<T extends PriceDrugFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PriceDrugFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mEdtKeyword = Utils.findRequiredViewAsType(source, R.id.edt_keyword, "field 'mEdtKeyword'", NoMenuEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEdtKeyword = null;

        this.target = null;
    }
}
