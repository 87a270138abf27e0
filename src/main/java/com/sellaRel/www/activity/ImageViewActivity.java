/*
 * Full-screen viewer for one image whose URL arrives in the "image" extra. The image is loaded
 * through the base class's setCachedImage, and any tap on it closes the screen.
 */
package com.sellaRel.www.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sellaRel.www.R;

public class ImageViewActivity extends BaseActivity {

    private ImageView mImageView;
    private ProgressBar mProgressBar;

    /**
     * Must run after setContentView, because the findViewById calls here depend on the inflated
     * layout; setLayout is the only caller.
     */
    public void initUI() {
        mImageView = (ImageView) findViewById(R.id.web_image_view);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        mProgressBar.setVisibility(View.GONE);
        String imageUrl = getIntent().getStringExtra("image");
        // With a missing or empty URL the view is left blank, but a tap still closes the screen.
        if (!TextUtils.isEmpty(imageUrl)) {
    		setCachedImage(mImageView, imageUrl);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_image_view);
        initUI();
    }

    @Override
    protected void initObject() {
    }

    @Override
    protected void createView() {
    }

    @Override
    protected void viewAddListener() {
    }

    @Override
    protected void otherMethod() {

    }
}
