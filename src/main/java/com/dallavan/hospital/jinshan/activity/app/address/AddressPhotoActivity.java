/*
 * Shows one picture, named by the "photo" intent extra, in a PhotoView under a titled action bar
 * whose back action leaves the screen.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.os.Bundle;

import com.app.tanklib.R;
import com.app.tanklib.view.photoview.PhotoView;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class AddressPhotoActivity extends BaseActivity {
    private PhotoView photoView;
    private TitleActionBar titleBar;
    @Override
    protected void findView() {
        String photo = getIntent().getStringExtra("photo");
        titleBar = (TitleActionBar)findViewById(R.id.titleActionBar);
        titleBar.setTitle("布局详情");
        photoView = (PhotoView) findViewById(R.id.iv_pht);
        // When StringUtil2 reports the extra as empty, nothing is loaded and the view stays blank.
        // Otherwise Picasso shows a progress placeholder, and the empty icon if loading fails.
        if(!StringUtil2.isEmpty(photo)){
            Picasso picasso = Picasso.with(mBaseContext);
            RequestCreator creator =  picasso.load(photo);
            creator.placeholder(R.drawable.loading_progress_bar_layer);
            creator.error(R.drawable.ic_empty);
            creator.into(photoView);

        }

    }

    /**
     * setClick must follow findView because it uses titleBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_photo_activity);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(view -> back());
    }
}
