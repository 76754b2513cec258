/*
 * Base for a subclass that registers an ActionReceiver of kind 0 with the host WindowDelegate's
 * context, for the actions its createFilter returns, and reacts to each broadcast in onBroadcast.
 */
package app.usb.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import hosts.ReceiverHost;

public abstract class ReceiverBinding {
    public final Object host;
    public Object receiver;

    public ReceiverBinding(String receiver, ReceiverHost host) {
        this.receiver = receiver;
        this.host = host;
    }

    public abstract int getType();

    public abstract void onBroadcast();

    public final void unregisterReceiver() {
        BroadcastReceiver current = (BroadcastReceiver) this.receiver;
        if (current != null) {
            // The IllegalArgumentException from unregistering a receiver that is not registered is
            // ignored, and the reference is cleared either way.
            try {
                ((WindowDelegate)this.host).context.unregisterReceiver(current);
            } catch (IllegalArgumentException e) {
            }

            this.receiver = null;
        }
    }

    public final void registerReceiver() {
        // Unregistering first means repeated calls never leave two receivers registered; a null or
        // empty filter leaves none registered at all.
        this.unregisterReceiver();
        IntentFilter filter = this.createFilter();
        if (filter != null && filter.countActions() != 0) {
            if (this.receiver == null) {
                this.receiver = new ActionReceiver(this, 0);
            }

            ((WindowDelegate)this.host).context.registerReceiver((BroadcastReceiver)this.receiver, filter);
        }
    }

    public abstract IntentFilter createFilter();

    public ReceiverBinding(WindowDelegate host) {
        this.host = host;
    }
}
