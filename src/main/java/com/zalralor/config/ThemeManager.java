/*
 * Resolves theme colours in two steps: a string resource gives the name of a setting, and that
 * setting's text is parsed as a colour. The nested Factory builds drawables from those colours.
 */
package com.zalralor.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalralor.helpers.App;

import net.manageapps.app_97309.R;

/**
 * The theme's colours, from the settings under the key names that the K_*_COLOR strings hold.
 */
public class ThemeManager {
    public static final Factory FACTORY = new Factory();
    /**
     * Created eagerly when the class loads, so get() needs no locking.
     */
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager get() {
        return instance;
    }

    public int getColor(int keyRes) {
        // For example, a setting whose text is "#FF0000" gives opaque red. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        return Color.parseColor(ConfigManager.get().getString(App.get().getString(keyRes)));
    }

    public static class Factory {
        /**
         * The navigation bar's colour, or a clear background when transparent.
         */
        public Drawable newActionBarBackground(boolean transparent) {
            return new ColorDrawable(transparent ? Color.TRANSPARENT
                    : get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
        }
    }
}
