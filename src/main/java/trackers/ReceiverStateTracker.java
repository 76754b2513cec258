package trackers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.storage.DeviceManager;
import receivers.IntentHandler;

/**
 * Tracks whether the network is connected from connectivity broadcasts (before API 24).
 */
public final class ReceiverStateTracker extends StateTracker implements IntentHandler {
    public ReceiverStateTracker(Context context, DeviceManager taskExecutor) {
        super(context, taskExecutor);
        // registers new ActionReceiver(this, 1) for ConnectivityManager.CONNECTIVITY_ACTION once ActionReceiver compiles
    }

    @Override
    public void handle(Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            state = info != null && info.isConnected();
        }
    }
}
