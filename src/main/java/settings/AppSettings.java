package settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network, premium and size helpers (util.AppSettings hands on to these). */
public final class AppSettings {
    private AppSettings() {
    }

    /** Whether a connected network is active. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Whether premium was bought: what PurchaseActivity.grantPremium writes. */
    public static boolean isAdFree(Context context) {
        return context.getSharedPreferences("isPremium_const", 0).getBoolean("isPremium", false);
    }

    /** A size in GB for display: "64 GB", "14.5 GB". */
    public static String formatSize(float gb) {
        return (gb == (long) gb ? String.valueOf((long) gb) : String.valueOf(gb)) + " GB";
    }
}
