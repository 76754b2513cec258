package common;

import android.app.Activity;

/**
 * Activity helpers.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
