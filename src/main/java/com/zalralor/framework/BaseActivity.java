/*
 * Base for the app's toolbar screens. Subclasses call setContentView, then init to read settings,
 * preferences and the item from the intent, then initToolBar, and only after that add toolbar
 * buttons. Fields a subclass sets before init are kept; only the ones still null are filled from
 * the extras.
 */
package com.zalralor.framework;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.ViewBuilder;

import net.manageapps.app_97309.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's screens: the shared toolbar (R.layout.toolbar) and the item that the launching intent
 * names under the extras id, title and thumbnail.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    /**
     * Every button added through addTextButtonToToolBar, in the order added.
     */
    protected final List<View> toolbarButtons = new ArrayList<>();
    protected ConfigManager confMan;
    protected PreferenceManager prefMan;
    protected Context context;
    protected String itemId;
    protected String imageUrl;
    protected String title;
    protected String commentType;

    /**
     * Reads the settings and the item; call after setContentView.
     */
    protected void init() {
        context = this;
        confMan = ConfigManager.get();
        prefMan = PreferenceManager.get();
        // Only null fields are filled, so a subclass that reads its item under other extra names
        // must set them before calling init.
        if (itemId == null) {
            itemId = getIntent().getStringExtra("id");
        }
        if (title == null) {
            title = getIntent().getStringExtra("title");
        }
        if (imageUrl == null) {
            imageUrl = getIntent().getStringExtra("thumbnail");
        }
    }

    /**
     * Shows the title in the toolbar and an up button that closes the screen.
     */
    protected void initToolBar() {
        // Needs a layout with R.id.toolbar and title set by init; called before init, the toolbar
        // shows no title.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        View up = toolbar.findViewById(R.id.up_button_layout);
        up.setVisibility(View.VISIBLE);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button closes this screen rather than navigating to a parent.
                finish();
            }
        });
    }

    protected View addTextButtonToToolBar(int textRes, boolean collapsingDetailsScreen) {
        // Needs toolbar, which initToolBar sets; before that it is null and the lookup fails.
        View view = ViewBuilder.addFontIconToToolBar(toolbar, textRes);
        TextView text = (TextView) view.findViewById(R.id.icon_toolbar_button);
        // 14 here is in scaled pixels, the unit setTextSize(float) uses.
        text.setTextSize(14);
        if (collapsingDetailsScreen) {
            // Only collapsing detail screens get the themed icon colour; others keep the colour
            // from the button layout.
            text.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        }
        toolbarButtons.add(view);
        return view;
    }
}
