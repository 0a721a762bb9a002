/*
 * Shows the launching intent's thumbnail full size, with the title in the toolbar.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalralor.framework.BaseActivity;

import net.manageapps.app_97309.R;

/**
 * The image of the extra thumbnail at full size, under the title.
 */
public class PhotoViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // init must run before initToolBar, because it fills title and imageUrl from the intent
        // that the toolbar and the load below use.
        init();
        initToolBar();
        // Glide loads the image in the background and sets it once it arrives.
        Glide.with(this).load(imageUrl).into((ImageView) findViewById(R.id.photo));
    }
}
