/*
 * Loads the bundled settings.properties once into a lazily made singleton and answers lookups by
 * key, with a JVM system property of the same name taking precedence over the file. The two
 * feature flags are read through getString and parsed as booleans.
 */
package com.zalralor.config;

import com.zalralor.helpers.App;
import com.zalralor.helpers.L;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from the bundled assets/settings.properties. A JVM system property of the
 * same name overrides a value.
 */
public class ConfigManager {
    public static final String TAG = ConfigManager.class.getName();
    private static ConfigManager instance;
    private final Properties settings = new Properties();

    /**
     * If the asset cannot be opened or read, the error is only logged and the properties stay
     * empty, so every lookup then falls back to system properties or null.
     */
    private ConfigManager() {
        try {
            InputStream in = App.get().getAssets().open("settings.properties");
            settings.load(in);
            in.close();
        } catch (Exception e) {
            L.e(TAG, "Settings not read", e);
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance and read the
     * asset twice.
     */
    public static synchronized ConfigManager get() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String getString(String key) {
        // A set system property wins; otherwise the file's value is used, or null when neither has
        // the key.
        return System.getProperty(key, settings.getProperty(key));
    }

    public boolean isSharingFeatureEnabled() {
        // parseBoolean is true only for "true" in any letter case, so a missing key or any other
        // text turns the feature off.
        return Boolean.parseBoolean(getString("sharing_enabled"));
    }

    public boolean isCommentFeatureEnabled() {
        return Boolean.parseBoolean(getString("comments_enabled"));
    }
}
