/*
 * Registers a default-network callback in the constructor, so state stays null until the first
 * callback and then follows the default network's capabilities, turning false when that network is
 * lost.
 */
package trackers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.storage.DeviceManager;

/**
 * Tracks whether the default network reaches the internet, from the connectivity service's
 * callbacks (API 24 and above).
 */
public final class CallbackStateTracker extends StateTracker {
    public final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            // Both capabilities are required: a network with internet capability that the system
            // has not validated, such as one behind a sign-in page, gives false.
            state = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        @Override
        public void onLost(Network network) {
            state = false;
        }
    };

    public CallbackStateTracker(Context context, DeviceManager taskExecutor) {
        super(context, taskExecutor);
        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(callback);
    }
}
