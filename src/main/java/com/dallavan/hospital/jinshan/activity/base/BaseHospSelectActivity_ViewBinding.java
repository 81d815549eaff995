/*
 * View binder for BaseHospSelectActivity. The constructor looks up the five view fields in a
 * source view and assigns them to the target, and unbind sets them back to null. Each lookup uses
 * a required-view helper, which fails when the id is missing or the view has the wrong type; the
 * quoted field name is used in that error message. unbind may run only once: after it clears
 * target, a second call throws.
 */
package com.dallavan.hospital.jinshan.activity.base;

import com.dallavan.hospital.jinshan.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BaseHospSelectActivity_ViewBinding<T extends BaseHospSelectActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BaseHospSelectActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mRankLayout = Utils.findRequiredViewAsType(source, R.id.rank_layout, "field 'mRankLayout'", LinearLayout.class);
        target.mRankTv = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mRankTv'", TextView.class);
        target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
        target.mLayoutView = Utils.findRequiredView(source, R.id.layout, "field 'mLayoutView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null after the first unbind, so this guard turns a repeated unbind into a
        // clear error instead of silent null writes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleActionBar = null;
        target.mRankLayout = null;
        target.mRankTv = null;
        target.mArrowIv = null;
        target.mLayoutView = null;
        // Dropping the target reference lets the activity be released and arms the guard above.
        this.target = null;
    }
}
