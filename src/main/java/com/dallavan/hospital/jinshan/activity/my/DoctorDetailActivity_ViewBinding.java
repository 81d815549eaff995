/*
 * Binds DoctorDetailActivity's eleven annotated view fields from the source view by id and nulls
 * all of them on unbind. Each lookup goes through findRequiredViewAsType, so a field must have a
 * matching view of the stated type in the layout. A field added to the activity needs a line in
 * the constructor and a matching line in unbind, or it will be left unset or keep its view after
 * unbinding. The ids here come from the same R class the activity's annotations use.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class DoctorDetailActivity_ViewBinding<T extends DoctorDetailActivity> implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public DoctorDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field, for the lookup's error message if the view is
        // missing.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvPost = Utils.findRequiredViewAsType(source, R.id.tvPost, "field 'mTvPost'", TextView.class);
        target.mTvHospital = Utils.findRequiredViewAsType(source, R.id.tvHospital, "field 'mTvHospital'", TextView.class);
        target.mTvDepartement = Utils.findRequiredViewAsType(source, R.id.tvDepartement, "field 'mTvDepartement'", TextView.class);
        target.mTvIntroduce = Utils.findRequiredViewAsType(source, R.id.tvIntroduce, "field 'mTvIntroduce'", TextView.class);
        target.mRlChooseTeam = Utils.findRequiredViewAsType(source, R.id.rlChooseTeam, "field 'mRlChooseTeam'", RelativeLayout.class);
        target.mLlShowsummaryNone = Utils.findRequiredViewAsType(source, R.id.llShowsummaryNone, "field 'mLlShowsummaryNone'", LinearLayout.class);
        target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'mTvStart'", TextView.class);
        target.mTvPerson = Utils.findRequiredViewAsType(source, R.id.tvPerson, "field 'mTvPerson'", TextView.class);
        target.mBtnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelect, "field 'mBtnSelect'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mTvName = null;
        target.mTvPost = null;
        target.mTvHospital = null;
        target.mTvDepartement = null;
        target.mTvIntroduce = null;
        target.mRlChooseTeam = null;
        target.mLlShowsummaryNone = null;
        target.mTvStart = null;
        target.mTvPerson = null;
        target.mBtnSelect = null;

        // Dropping the activity reference lets unbind detect repeated calls.
        this.target = null;
    }
}
