package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Receiver registration from API 34, where a receiver must say whether other apps may reach it. */
public final class ReceiverCompat {
    private ReceiverCompat() {
    }

    /** Exported: the USB broadcasts come from the system. */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
