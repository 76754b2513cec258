package update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.usb.ui.ActionReceiver;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import logging.EventLogger;

/**
 * Keeps the in-app update listeners. While there is at least one, a receiver for the install
 * status broadcast is registered; it hands each status for this app to notifyListeners.
 */
public final class UpdateListenerRegistry {
    public static final String ACTION_INSTALL_STATUS = "com.google.android.play.core.install.ACTION_INSTALL_STATUS";
    public final EventLogger logger = new EventLogger("UpdateListenerRegistry");
    public final Context context;
    public final Set<InstallStateUpdatedListener> listeners = new HashSet<>();
    public BroadcastReceiver receiver;

    public UpdateListenerRegistry(Context context) {
        this.context = context;
    }

    public synchronized void registerListener(InstallStateUpdatedListener listener) {
        this.logger.log("registerListener");
        this.listeners.add(listener);
        updateReceiver();
    }

    public synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        this.logger.log("unregisterListener");
        this.listeners.remove(listener);
        updateReceiver();
    }

    /** Hands the state to every listener registered now. */
    public synchronized void notifyListeners(InstallState state) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(this.listeners)) {
            listener.onStateUpdate(state);
        }
    }

    /** Registers the receiver when the first listener comes and unregisters it after the last one goes. */
    private void updateReceiver() {
        if (!this.listeners.isEmpty() && this.receiver == null) {
            this.receiver = new ActionReceiver(this);
            // The install status broadcast comes from the store app, hence exported.
            ContextCompat.registerReceiver(this.context, this.receiver, new IntentFilter(ACTION_INSTALL_STATUS), ContextCompat.RECEIVER_EXPORTED);
        } else if (this.listeners.isEmpty() && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
