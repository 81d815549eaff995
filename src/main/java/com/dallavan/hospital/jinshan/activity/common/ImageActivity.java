/*
 * Full-screen image viewer driven by the launching intent's extras. If the images extra is a List,
 * its URLs are paged in a ViewPager that starts at the index extra, each page builds its own
 * zoomable Fresco view, and the title shows the position as (n/total). Otherwise images is read as
 * a single URL string and shown in the layout's zoomable view. onCreate must call findView before
 * initData, because initData sets the title bar text. The hasDelete extra adds an icon action to
 * the title bar.
 */
package com.dallavan.hospital.jinshan.activity.common;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.BaseActionBar;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.zoomable.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity {
    /**
     * Used only in single-image mode; the pager creates its own view for each page.
     */
    ZoomableDraweeView imageView;

    private TitleActionBar titleBar;
    private PagerAdapter adapter;
    private ViewPager viewPager;
    int imageCount;
    String currentUrl;
    boolean showDelete;
    private List<String> imageUrls;
    /**
     * Start page taken from the index extra; it stays 0 when the extra is absent.
     */
    private int currentIndex = 0;


    @Override
    public void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.at_test_detail_bar);
        titleBar.setBackAction(view -> back());
        viewPager = (ViewPager) findViewById(R.id.vp_my_forum_question);
        imageView = (ZoomableDraweeView) findViewById(R.id.image_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        findView();
        initData();
    }

    private void setupPager() {
        viewPager.setVisibility(View.VISIBLE);
        adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String url = imageUrls.get(position);
                ZoomableDraweeView imageView = createPageView(url);
                // -1 is MATCH_PARENT, so each page view fills the pager in both dimensions.
                container.addView(imageView, -1, -1);
                // Returning the view itself as the page key is what lets isViewFromObject compare
                // by identity.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @NonNull
            private ZoomableDraweeView createPageView(String url) {
                ZoomableDraweeView imageView = new ZoomableDraweeView(mBaseContext);
                GenericDraweeHierarchy hierarchy;
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mBaseContext.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressBarImage(new ProgressBarDrawable())
                        .setFadeDuration(1000)
                        .setFailureImage(getResources().getDrawable(R.drawable.image_load_failure))
                        .setRetryImage(getResources().getDrawable(R.drawable.image_load_failure));


                hierarchy = builder.build();
                imageView.setHierarchy(hierarchy);
                // Remote http or https URLs go through a Fresco controller; anything else, such as
                // a local file or content URI, is passed to setImageURI directly.
                if (url.startsWith("http")) {
                    imageView.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).build());
                } else {
                    imageView.setImageURI(Uri.parse(url));
                }
                return imageView;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling, the pager reports the leftmost visible page, so the title and
                // currentUrl follow it; at position 2 of 5 images the title reads (3/5).
                currentUrl = imageUrls.get(position);
                titleBar.setTitle("查看大图（" + (position + 1) + "/" + imageCount + "）");
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager clamps an out-of-range index to the nearest valid page.
        viewPager.setCurrentItem(currentIndex);
    }

    private void initData() {
        // The intent must carry extras; the type of the images extra chooses between pager mode
        // and single-image mode.
        Bundle bundle = getIntent().getExtras();
        Serializable serializable = bundle.getSerializable("images");
        if (serializable instanceof List) {
            imageUrls = (List<String>) serializable;
            if (imageUrls == null) {
                imageUrls = new ArrayList<>();
                imageUrls.add("http://null");
            }
            imageCount = imageUrls.size();
            showDelete = getIntent().getBooleanExtra("hasDelete", false);
            currentIndex = getIntent().getIntExtra("index", 0);
            // Numbering is 1-based: index 0 of 3 images shows (1/3).
            titleBar.setTitle("查看大图（" + (currentIndex + 1) + "/" + imageCount + "）");
            setupPager();
        } else {
            // In single-image mode no count is shown and the pager is never given an adapter.
            String url = bundle.getString("images");
            titleBar.setTitle("查看大图");
            showSingleImage(url);
        }
        if (showDelete)
            titleBar.setImageAction(R.drawable.test_list_sacnner_icon, new BaseActionBar.OnActionClickListener() {
                @Override
                public void performAction(View sourceView) {

                }
            });

    }

    private void showSingleImage(String url) {
        imageView.setVisibility(View.VISIBLE);
        imageView = (ZoomableDraweeView) findViewById(R.id.image_view);
        // Tap-to-retry lets the user reload a failed image by tapping it; unlike the pager's
        // pages, this view sets no failure image.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setTapToRetryEnabled(true).build();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new ProgressBarDrawable())
                .build();
        imageView.setController(controller);
        imageView.setHierarchy(hierarchy);
    }

    @Override
    protected void setClick() {

    }
}
