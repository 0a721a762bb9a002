/*
 * Base for the app's started services, giving each one the preferences once it is created.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralor.helpers.PreferenceManager;

/**
 * The app's started services.
 */
public abstract class AbstractService extends Service {
    protected PreferenceManager prefMan;

    @Override
    public void onCreate() {
        super.onCreate();
        // Available only from onCreate on, not in field initialisers or constructors.
        prefMan = PreferenceManager.get();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}
