// Replacement for the activity-result bus of thecheeselibrary, which is not served here: an Otto
// bus whose postQueue posts on the main thread.
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class ActivityResultBus extends Bus {
    private static final ActivityResultBus instance = new ActivityResultBus();

    public static ActivityResultBus getInstance() {
        return instance;
    }

    public void postQueue(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
