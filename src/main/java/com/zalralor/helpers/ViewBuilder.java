/*
 * Adds text buttons to the app's toolbar.
 */
package com.zalralor.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.manageapps.app_97309.R;

public class ViewBuilder {
    /**
     * Adds a button to the toolbar's button row: a LinearLayout whose TextView icon_toolbar_button
     * shows the text.
     */
    public static View addFontIconToToolBar(View toolbar, int textRes) {
        ViewGroup buttons = (ViewGroup) toolbar.findViewById(R.id.toolbar_buttons);
        // Inflated with attachToRoot false so the button gets its layout params from the row but
        // is returned itself; it is then added explicitly below.
        View button = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.toolbar_button, buttons, false);
        ((TextView) button.findViewById(R.id.icon_toolbar_button)).setText(textRes);
        // Buttons appear in the order they are added.
        buttons.addView(button);
        return button;
    }
}
