package trackers;

import android.content.Context;

import app.storage.DeviceManager;

/**
 * Tracks one device condition; state is the last value the system told (null until told).
 */
public abstract class StateTracker {
    public final Context context;
    public final DeviceManager taskExecutor;
    public volatile Boolean state;

    protected StateTracker(Context context, DeviceManager taskExecutor) {
        this.context = context;
        this.taskExecutor = taskExecutor;
    }
}
