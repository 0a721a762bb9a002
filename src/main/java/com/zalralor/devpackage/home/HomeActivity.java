/*
 * Launcher screen that only shows the app's name in its toolbar.
 */
package com.zalralor.devpackage.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.manageapps.app_97309.R;

/**
 * The launcher: the app's name in its toolbar.
 */
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar_screen layout must contain a toolbar_title TextView, or the cast below
        // fails.
        setContentView(R.layout.toolbar_screen);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.app_name);
    }
}
