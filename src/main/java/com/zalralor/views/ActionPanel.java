/*
 * Lays out action buttons side by side. createDefaultActionButton makes the buttons and
 * setUpActionButtons places them.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of action buttons on a detail screen.
 */
public class ActionPanel extends LinearLayout {
    public ActionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not add the button to the panel; that happens in setUpActionButtons.
     */
    public ActionButton createDefaultActionButton(ActionButton.Type type, View.OnClickListener listener) {
        ActionButton button = new ActionButton(getContext(), type);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Shows the buttons in the given order, sharing the width.
     */
    public void setUpActionButtons(ActionButton[] buttons) {
        // Clears any earlier buttons, so a second call replaces the row instead of adding to it.
        removeAllViews();
        for (ActionButton button : buttons) {
            // Width 0 with weight 1 gives each button an equal share: four buttons take a quarter
            // of the width each.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
