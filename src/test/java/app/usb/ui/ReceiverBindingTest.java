/*
 * Checks ReceiverBinding's register and unregister cycle against the application's real broadcast
 * delivery. An anonymous subclass supplies the filter through a one-element array, which lets the
 * test swap filters between calls, and it counts each onBroadcast. Broadcasts arrive only after
 * the main looper is idled, and once the binding is unregistered, the receiver gets no more.
 */
package app.usb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverBindingTest {
    @Test
    public void registeredReceiverHearsABroadcastUntilUnregisteredTwice() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts with a filter that has no actions; it is replaced before the second registration.
        IntentFilter[] filter = {new IntentFilter()};
        int[] heard = new int[1];
        ReceiverBinding binding = new ReceiverBinding(new WindowDelegate(context)) {
            @Override public int getType() { return 0; }
            @Override public void onBroadcast() { heard[0]++; }
            @Override public IntentFilter createFilter() { return filter[0]; }
        };
        binding.registerReceiver();            // a filter without actions registers nothing
        assertNull(binding.receiver);
        filter[0] = new IntentFilter("app.usb.ui.PING");
        binding.registerReceiver();
        // The broadcast is queued; the count changes only after the looper is idled.
        context.sendBroadcast(new Intent("app.usb.ui.PING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard[0]);
        binding.unregisterReceiver();
        binding.unregisterReceiver();          // a second call finds nothing and must not throw
        assertNull(binding.receiver);
        context.sendBroadcast(new Intent("app.usb.ui.PING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard[0]);
    }
}

