/*
 * Registers an exported receiver for the connectivity broadcast with this tracker as its handler;
 * state stays null until the first such broadcast arrives.
 */
package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import app.storage.DeviceManager;
import app.usb.ui.ActionReceiver;
import receivers.IntentHandler;

/**
 * Tracks whether the network is connected from connectivity broadcasts (before API 24).
 */
public final class ReceiverStateTracker extends StateTracker implements IntentHandler {
    public ReceiverStateTracker(Context context, DeviceManager taskExecutor) {
        super(context, taskExecutor);
        ContextCompat.registerReceiver(context, new ActionReceiver(this, 1), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void handle(Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The broadcast's extras are not read: the active network is asked for at handling
            // time, and no active network gives false.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            state = info != null && info.isConnected();
        }
    }
}
