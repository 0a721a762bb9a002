/*
 * Wraps the inflated toolbar layout in a FrameLayout so callers can set its background and
 * recolour its icons through one view.
 */
package com.zalralor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.manageapps.app_97309.R;

/**
 * The shared toolbar (R.layout.toolbar) as one view.
 */
public class ToolbarView extends FrameLayout {
    private final View toolbar;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot false, inflate returns the inflated view itself, which is added here
        // and kept as toolbar.
        toolbar = LayoutInflater.from(context).inflate(R.layout.toolbar, this, false);
        addView(toolbar);
    }

    public void setBg(Drawable background) {
        toolbar.setBackground(background);
    }

    /**
     * Recolours the up button and the toolbar's buttons: each a LinearLayout whose first child is
     * a TextView.
     */
    public void setIconsColor(int color) {
        ViewGroup buttons = (ViewGroup) findViewById(R.id.toolbar_buttons);
        // Starts at -1 so the up button is handled before the children of the buttons group: with
        // 2 children it visits up, 0, then 1.
        for (int i = -1; i < buttons.getChildCount(); i++) {
            View button = i < 0 ? findViewById(R.id.up_button_layout) : buttons.getChildAt(i);
            // Views of any other shape are left unchanged.
            if (button instanceof LinearLayout && ((LinearLayout) button).getChildAt(0) instanceof TextView) {
                ((TextView) ((LinearLayout) button).getChildAt(0)).setTextColor(color);
            }
        }
    }
}
