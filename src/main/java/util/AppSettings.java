package util;

import android.content.Context;

/** The splash and purchase screens' names for settings.AppSettings. */
public final class AppSettings {
    private AppSettings() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return settings.AppSettings.isOnline(context);
    }

    public static boolean isPremium(Context context) {
        return settings.AppSettings.isAdFree(context);
    }
}
