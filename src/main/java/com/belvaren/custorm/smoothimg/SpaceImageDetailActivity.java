/*
 * Shows one picture full screen: the "images" extra (a url or file:// path). A tap closes it.
 */
package com.belvaren.custorm.smoothimg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds its whole screen in code as one black-backed ImageView, with no layout resource, and
 * hands the "images" extra to the Universal Image Loader singleton, which loads the picture into
 * that view.
 */
public class SpaceImageDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        iv.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole picture to fit inside the view while keeping its aspect
        // ratio, so the black background shows as bars on the spare sides.
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(iv);
        // The loader singleton must already be configured before this screen opens; a null extra
        // is passed straight to the loader.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("images"), iv);
    }
}
