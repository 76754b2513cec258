/*
 * Keeps state in step with system broadcasts for the condition that kind picks as a row of
 * ACTIONS. The constructor registers an exported receiver for that row's actions with this tracker
 * as its handler; handle maps the received action's position in the row to true or false.
 */
package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.core.content.ContextCompat;

import app.storage.DeviceManager;
import app.usb.ui.ActionReceiver;
import receivers.IntentHandler;

/**
 * Tracks a condition the system broadcasts: kind 0 battery charging, kind 1 battery not low,
 * kind 2 storage not low. Each kind's first two actions say true, the others false.
 */
public final class BroadcastTracker extends StateTracker implements IntentHandler {
    /**
     * The battery and storage rows repeat their first action so that the low action sits at index
     * 2, where handle reads it as false.
     */
    private static final String[][] ACTIONS = {
        {Intent.ACTION_POWER_CONNECTED, BatteryManager.ACTION_CHARGING, Intent.ACTION_POWER_DISCONNECTED, BatteryManager.ACTION_DISCHARGING},
        {Intent.ACTION_BATTERY_OKAY, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_BATTERY_LOW},
        {Intent.ACTION_DEVICE_STORAGE_OK, Intent.ACTION_DEVICE_STORAGE_OK, Intent.ACTION_DEVICE_STORAGE_LOW},
    };
    public final int kind;

    public BroadcastTracker(Context context, DeviceManager taskExecutor, int kind) {
        super(context, taskExecutor);
        this.kind = kind;
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS[kind]) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, new ActionReceiver(this, 1), filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void handle(Intent intent) {
        String[] actions = ACTIONS[kind];
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].equals(intent.getAction())) {
                // Example: for kind 2, ACTION_DEVICE_STORAGE_LOW matches at i = 2 and sets false;
                // an action not in the row leaves state unchanged, null if nothing has matched
                // yet.
                state = i < 2;
                return;
            }
        }
    }
}
