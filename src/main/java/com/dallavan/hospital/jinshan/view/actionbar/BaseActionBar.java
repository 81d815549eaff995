/*
 * A custom header bar that inflates a layout chosen by each subclass and exposes setters for the
 * back, scan, title and right-side controls. The three-argument constructor is the only one that
 * calls initView, and it does so during construction. This means getLayoutResource runs before any
 * subclass field is initialized, so it must not depend on subclass state. Each set…Action method
 * stores its listener as the target view's tag and registers the bar itself as the click handler.
 * onClick then reads the tag back and forwards the click, so one handler serves every control.
 */
package com.dallavan.hospital.jinshan.view.actionbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

public abstract class BaseActionBar extends RelativeLayout implements View.OnClickListener {
    protected Context context;
    protected RelativeLayout container;

    protected ImageView backButton;
    protected ImageView scanButton;
    protected TextView titleText;
    protected LinearLayout titleLayout;
    protected TextView rightText;
    protected ImageView rightIcon;
    protected ProgressBar progressBar;
    protected ImageView rightImageButton;
    protected LayoutInflater inflater;

    public BaseActionBar(Context context) {
        this(context, null);
    }

    public BaseActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors funnel here with null attrs and style 0, so the
     * layout is inflated exactly once per instance, whichever constructor a layout file or caller
     * uses.
     */
    public BaseActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * 显示右侧文字按钮
     */
    public void showText() {
        rightText.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Inflating with a null parent means the root element's layout_* attributes are not applied.
     * The inflated RelativeLayout is then added as this bar's only child. Every id looked up below
     * is expected in the subclass layout, and any view that is absent stays null, so its setters
     * would throw.
     */
    protected void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (RelativeLayout) inflater.inflate(getLayoutResource(), null);
        addView(container);
        backButton = (ImageView) container.findViewById(R.id.btn_back);
        scanButton = (ImageView) container.findViewById(R.id.btn_scan);
        titleText = (TextView) container.findViewById(R.id.tv_title);
        titleLayout = (LinearLayout) container.findViewById(R.id.ll_title);
        rightText = (TextView) container.findViewById(R.id.tv_right);
        rightIcon = (ImageView) container.findViewById(R.id.right_icon);
        progressBar = (ProgressBar) container.findViewById(R.id.progressBar);
        rightImageButton = (ImageView) container.findViewById(R.id.iv_right);
    }

    /**
     * 显示progressBar
     */
    public void showProgress() {
        rightText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Clicks on views whose tag is not a listener, including a null tag, are ignored. Calling a
     * set…Action method again replaces the earlier listener because the tag is overwritten.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof OnActionClickListener) {
            ((OnActionClickListener) object).performAction(v);
        }
    }

    public void setBackAction(OnActionClickListener listener) {
        backButton.setOnClickListener(this);
        backButton.setTag(listener);
    }

    public void setBackDrawable(int resid){
        backButton.setImageResource(resid);
    }

    /**
     * resid must be a color resource id, not an ARGB value, because it is resolved through
     * ContextCompat.getColor, which throws for an unknown id.
     */
    public void setBarBackgroundColor(int resid){
        container.setBackgroundColor(ContextCompat.getColor(context,resid));
    }

    /**
     * setImageAction and setSearchAction both drive rightImageButton, so whichever is called last
     * decides the icon and the listener.
     */
    public void setImageAction(int drawableId, OnActionClickListener listener) {
        rightImageButton.setImageResource(drawableId);
        rightImageButton.setOnClickListener(this);
        rightImageButton.setTag(listener);
        rightImageButton.setVisibility(VISIBLE);
    }

    public void setScanAction(OnActionClickListener listener) {
        scanButton.setVisibility(VISIBLE);
        scanButton.setOnClickListener(this);
        scanButton.setTag(listener);
    }

    public void setScanDrawable(int resid){
        scanButton.setImageResource(resid);
    }

    public void setSearchAction(OnActionClickListener listener) {
        rightImageButton.setImageResource(R.drawable.search);
        rightImageButton.setOnClickListener(this);
        rightImageButton.setTag(listener);
        rightImageButton.setVisibility(VISIBLE);
    }

    /**
     * Unlike the three-argument overload, this leaves rightIcon and any earlier text size or
     * padding as they were.
     */
    public void setTextAction(String title, OnActionClickListener listener) {
        rightText.setOnClickListener(this);
        rightText.setTag(listener);
        rightText.setText(title);
        // An empty action shows nothing to tap.
        rightText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * Text and icon share one listener, so tapping either runs the same action. The text is set to
     * 14sp, with 6dp padding on the left and 16dp on the right converted through dpToPx, and both
     * views are shown even when title is empty.
     */
    public void setTextAction(String title, int resid, OnActionClickListener listener) {
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setTag(listener);
        rightIcon.setTag(listener);
        rightText.setText(title);
        rightText.setTextSize(14);
        rightText.setPadding(ScreenUtil.dpToPx(context,6),0,ScreenUtil.dpToPx(context,16),0);
        rightIcon.setImageResource(resid);
        rightText.setVisibility(VISIBLE);
        rightIcon.setVisibility(VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * The click target is the whole title LinearLayout rather than the TextView alone.
     */
    public void setTitleAction(OnActionClickListener listener) {
        titleLayout.setOnClickListener(this);
        titleLayout.setTag(listener);
    }

    public void setTitleColor(int resid) {
        titleText.setTextColor(ContextCompat.getColor(context,resid));
    }

    /**
     * The plain setTextSize(float) overload treats size as scaled pixels (sp).
     */
    public void setTitleSize(float size) {
        titleText.setTextSize(size);
    }

    /**
     * This is called from the constructor, before the subclass's own fields are initialized.
     */
    protected abstract int getLayoutResource();

    public interface OnActionClickListener {
        void performAction(View v);
    }
}
