package update;

import static org.junit.Assert.*;
import com.google.android.play.core.install.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateListenerRegistryTest {
    @Test
    public void notifyListenersReachesOnlyRegisteredListeners() {
        UpdateListenerRegistry registry = new UpdateListenerRegistry(RuntimeEnvironment.getApplication());
        List<InstallState> first = new ArrayList<>(), second = new ArrayList<>();
        InstallStateUpdatedListener firstListener = first::add;
        registry.registerListener(firstListener);
        registry.registerListener(second::add);
        InstallState downloading = InstallState.zza(2, 10L, 100L, 0, "app");
        registry.notifyListeners(downloading);
        registry.unregisterListener(firstListener);
        registry.notifyListeners(InstallState.zza(11, 100L, 100L, 0, "app"));
        assertEquals(List.of(downloading), first);
        assertEquals(2, second.size());
        assertEquals(11, second.get(1).installStatus());
    }
}
