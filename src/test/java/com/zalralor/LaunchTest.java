/*
 * Finds the launcher activity through the package manager, as the home screen would, and runs it
 * through its full start-up. It then collects the text of every visible, non-empty TextView on
 * screen, prints it and checks for the app name.
 */
package com.zalralor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralor.helpers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Starts the app as the launcher does and prints what its screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsTheAppName() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.get().getPackageName());
        // resolveActivity returns null when no launcher entry matches, and the next line would
        // then throw.
        ResolveInfo launcher = App.get().getPackageManager().resolveActivity(main, 0);
        // Fails with a ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + type.getSimpleName() + ": " + texts);
        // Passes as long as the exact text Moro appears somewhere on screen.
        assertTrue(texts.contains("Moro"));
    }

    static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree, so only what the user
        // can see is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
