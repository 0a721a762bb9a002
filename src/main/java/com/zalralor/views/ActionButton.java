/*
 * A horizontal LinearLayout of two TextViews, the label followed by the counter. setSelected
 * recolours both from the theme. The counter stays hidden until setCounterVisible shows it.
 */
package com.zalralor.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.config.ThemeManager;

import net.manageapps.app_97309.R;

/**
 * A button of the action panel: its type's label, in the accent colour while selected, and a
 * counter beside it.
 */
public class ActionButton extends LinearLayout {
    /**
     * Each type names the string resource used for its label.
     */
    public enum Type {
        SHARE(R.string.action_share),
        FAVORITE(R.string.action_favorite),
        LIKE(R.string.action_like),
        COMMENT(R.string.action_comment);

        public final int labelRes;

        Type(int labelRes) {
            this.labelRes = labelRes;
        }
    }

    private final TextView label;
    private final TextView counter;

    public ActionButton(Context context, Type type) {
        super(context);
        setGravity(Gravity.CENTER);
        label = new TextView(context);
        label.setText(type.labelRes);
        counter = new TextView(context);
        // 8 raw pixels of space between the label and the counter.
        counter.setPadding(8, 0, 0, 0);
        counter.setVisibility(GONE);
        addView(label);
        addView(counter);
        // Applies the unselected theme colour at once, since nothing else in this class sets the
        // text colours.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The colour is looked up by theme key on every call, so it reflects whatever ThemeManager
        // holds at the time of the selection change.
        int color = ThemeManager.get().getColor(selected ? R.string.K_ACCENT_TEXT_COLOR : R.string.K_CONTENT_TEXT_MAIN_COLOR);
        label.setTextColor(color);
        counter.setTextColor(color);
    }

    /**
     * Sets only the text; visibility is set separately, so a count can be held while hidden, as
     * the like test shows with 0.
     */
    public void setCounterValue(String value) {
        counter.setText(value);
    }

    public void setCounterVisible(boolean visible) {
        counter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
