/*
 * Profile screen that shows the nickname passed by OnAvatarClickListener in its toolbar.
 */
package com.zalralor.devpackage.profile;

import android.os.Bundle;

import com.zalralor.framework.BaseActivity;

import net.manageapps.app_97309.R;

/**
 * A user's profile, opened with the extras device_id and nickname: the nickname in the toolbar.
 */
public class ProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_screen);
        // Set before init so that its fallback to the "id" and "title" extras is skipped; the
        // extra names match those OnAvatarClickListener puts.
        itemId = getIntent().getStringExtra("device_id");
        title = getIntent().getStringExtra("nickname");
        init();
        initToolBar();
    }
}
