/*
 * Shows toasts so that only one per id is on screen at a time.
 */
package com.zalralor.helpers;

import android.util.SparseArray;
import android.widget.Toast;

public class MoroToast {
    /**
     * The toast most recently shown for each id.
     */
    private static final SparseArray<Toast> shown = new SparseArray<>();

    /**
     * Shows the text; a toast shown earlier under the same id is cancelled first, so repeated taps
     * do not stack toasts.
     */
    public static void makeText(int textRes, int duration, int id) {
        Toast old = shown.get(id);
        if (old != null) {
            old.cancel();
        }
        Toast toast = Toast.makeText(App.get(), textRes, duration);
        // Replaces the previous toast for the id, so only the newest one can be cancelled next
        // time.
        shown.put(id, toast);
        toast.show();
    }
}
