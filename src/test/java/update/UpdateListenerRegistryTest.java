/*
 * Tests that the registry's broadcast receiver turns install-status broadcasts for this package
 * into InstallState objects for each registered listener. Broadcasts for other packages are
 * ignored, and an unregistered listener hears nothing more. After the last listener is removed the
 * receiver field is null and broadcasts reach no one.
 */
package update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateListenerRegistryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends a status broadcast with fixed values and idles the main looper, so the receiver has
     * run before the caller asserts.
     */
    private void broadcastStatus(String packageName) {
        context.sendBroadcast(new Intent(UpdateListenerRegistry.ACTION_INSTALL_STATUS).putExtra("package.name", packageName)
                .putExtra("install.status", 11).putExtra("bytes.downloaded", 5L).putExtra("total.bytes.to.download", 9L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thisPackagesStatusReachesTheRegisteredListenersOnly() {
        UpdateListenerRegistry registry = new UpdateListenerRegistry(context);
        List<InstallState> first = new ArrayList<>(), second = new ArrayList<>();
        InstallStateUpdatedListener firstListener = first::add, secondListener = second::add;
        registry.registerListener(firstListener);
        registry.registerListener(secondListener);
        // A status for another package reaches no listener.
        broadcastStatus("other.app");
        assertTrue(first.isEmpty());
        broadcastStatus(context.getPackageName());
        InstallState state = first.get(0);
        // The broadcast carries no error code, so the state reports 0 for it next to the sent
        // status, byte counts and package name.
        assertEquals(List.of(11, 5L, 9L, 0, context.getPackageName()), List.of(state.installStatus(), state.bytesDownloaded(),
                state.totalBytesToDownload(), state.installErrorCode(), state.packageName()));
        registry.unregisterListener(firstListener);
        broadcastStatus(context.getPackageName());
        // After unregistering, the first listener keeps its single state while the second gets
        // both broadcasts for this package.
        assertEquals(1, first.size());
        assertEquals(2, second.size());
        registry.unregisterListener(secondListener);
        // Removing the last listener also drops the receiver, so the final broadcast changes
        // nothing.
        assertNull(registry.receiver);
        broadcastStatus(context.getPackageName());
        assertEquals(2, second.size());
    }
}
