/*
 * The application object, kept in a static field so that helpers can reach a Context anywhere.
 */
package com.zalralor.helpers;

import android.app.Application;

/**
 * The application; get() returns the running instance.
 */
public class App extends Application {
    private static App instance;

    public static App get() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
