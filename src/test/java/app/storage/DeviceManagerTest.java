/*
 * Drives one DeviceManager class through each role its constructors give it: storage and memory
 * figures, FTP status messages, ViewModel lookup, serial task running, record builders, a
 * scheduler provider, keyframe and content slots, widget measuring, last known location and a USB
 * byte channel. Each test builds its own instance from the arguments that role needs, so the
 * constructor overload chosen decides which methods work. Robolectric shadows supply the system
 * services, the main looper and the USB connection, and a temporary folder holds the FTP message
 * files. Apart from the application object, the tests share no state.
 */
package app.storage;

import static org.junit.Assert.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.ClipDescription;
import android.hardware.usb.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.os.storage.StorageManager;
import androidx.lifecycle.*;
import androidx.lifecycle.viewmodel.CreationExtras;
import animation.AnimatedValue;
import device.StorageVolumeInfo;
import frames.FrameInfo;
import inject.ValueProvider;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import layout.*;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import priority.PriorityLevel;
import scheduling.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    /**
     * Gives each FTP test a fresh empty folder, deleted after the test, so message files do not
     * carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storageFiguresByTypeAndVolumeRecords() {
        // Registers 100 total, 20 free and 10 available blocks for the data directory; the type 2
        // figures below give 100 for true and 10, not 20, for false, so false reads the available
        // count rather than the free one.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 5000;
        memory.availMem = 3000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Clears the volumes Robolectric starts with, so the one added next is at index 0 of
        // getStorageVolumes.
        shadowOf(app.getSystemService(StorageManager.class)).resetStorageVolumeList();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("stick", new File("/mnt/usb"), "USB stick",
                android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).setFsUuid("AB-12").build());
        DeviceManager manager = new DeviceManager(app);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, manager.getStorageSizeByType(2, true));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, manager.getStorageSizeByType(2, false));
        // Type 4 with true reports the total memory set above, 5000, while type 6 yields 0.
        assertEquals(5000, manager.getStorageSizeByType(4, true));
        assertEquals(0, manager.getStorageSizeByType(6, true));
        StorageVolumeInfo volume = manager.getStorageVolumes().get(0);
        // Only the description and filesystem UUID were set on the volume; uuid and userLabel come
        // back as empty strings, not null.
        assertEquals(Arrays.asList("USB stick", "AB-12", "", ""),
                Arrays.asList(volume.description, volume.fsUuid, volume.uuid, volume.userLabel));
    }

    @Test
    public void ftpMessagesTakeOverrideThenDefaultThenDefaultLanguage() throws Exception {
        File dir = tmp.newFolder();
        // The custom file overrides only the 550 reply for CWD; other keys fall through to the
        // built-in messages.
        Files.write(new File(dir, "FtpStatus.gen").toPath(), "550.CWD=Gone\n".getBytes());
        // The language list decides which message bundles load; each listed language must have
        // one, or the constructor throws, as the next test shows.
        DeviceManager messages = new DeviceManager(dir, Arrays.asList("en", "zh-tw"));
        assertEquals("Gone", messages.lookupMessage(550, "CWD", "en"));
        assertEquals("No such directory.", messages.lookupMessage(550, "CDUP", "en"));
        // The upper-case ZH-TW still matches the loaded zh-tw bundle, whose text differs from the
        // English default.
        assertNotEquals("No such directory.", messages.lookupMessage(550, "CDUP", "ZH-TW"));
        // An unknown code with no subject and no language finds no message at all.
        assertNull(messages.lookupMessage(1, null, null));
    }

    @Test
    public void ftpMessagesFailOnMissingLanguageOrBadCustomFile() throws Exception {
        File dir = tmp.newFolder();
        // A language with no bundle fails at construction time, before any lookup can happen.
        assertThrows(FtpServerConfigurationException.class, () -> new DeviceManager(dir, Arrays.asList("xx")));
        Files.write(new File(dir, "FtpStatus.gen").toPath(), "a=\\uZZZZ\n".getBytes());
        assertThrows(FtpServerConfigurationException.class, () -> new DeviceManager(dir, null));
        assertEquals(1, ShadowLog.getLogsForTag("DeviceManager").size());
    }

    /**
     * Records onCleared so the test can see when the store drops this model.
     */
    public static class Model extends ViewModel {
        boolean cleared;
        @Override protected void onCleared() { cleared = true; }
    }
    public static class Other extends ViewModel {}

    @Test
    public void viewModelsAreReusedOrReplacedByKey() {
        ViewModelStore store = new ViewModelStore();
        List<String> keys = new ArrayList<>();
        // The factory records the key it gets through CreationExtras, so the list shows how often,
        // and under which key, a model was created.
        DeviceManager models = new DeviceManager(store, new ViewModelProvider.Factory() {
            @Override public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                keys.add(extras.get(ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY));
                return new ViewModelProvider.NewInstanceFactory().create(modelClass);
            }
        });
        Model model = (Model) models.getViewModel(Model.class);
        // The second request is answered from the store, so the factory runs only once, under the
        // default key built from the canonical class name.
        assertSame(model, models.getViewModel(Model.class));
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + Model.class.getCanonicalName();
        assertEquals(Collections.singletonList(key), keys);
        // Asking for another class under the same key replaces the stored model, and the store
        // clears the one it dropped.
        assertSame(models.getViewModelByKey(Other.class, key), store.get(key));
        assertTrue(model.cleared);
        class Local extends ViewModel {}
        // A local class has no canonical name, so no default key can be built and
        // ViewModelProvider rejects it.
        assertThrows(IllegalArgumentException.class, () -> models.getViewModel(Local.class));
    }

    @Test
    public void tasksRunInOrderOneAtATimeAndMainThreadTasksOnTheLooper() throws Exception {
        // Four pool threads could run tasks in parallel, yet the manager must run them one at a
        // time in submit order.
        DeviceManager runner = new DeviceManager(Executors.newFixedThreadPool(4));
        StringBuffer order = new StringBuffer();
        AtomicInteger running = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            int n = i;
            runner.executeTask(() -> {
                // A '!' marks any moment when two tasks overlap, so the exact string 0123456789
                // proves both the order and that only one task ran at a time.
                order.append(running.incrementAndGet() > 1 ? "!" : "").append(n);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("0123456789", order.toString());
        List<Looper> ranOn = new ArrayList<>();
        ((Executor) runner.third).execute(() -> ranOn.add(Looper.myLooper()));
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper()), ranOn);
    }

    @Test
    public void transportRecordsListMissingPropertiesAndRejectNulls() {
        // With all three slots null, no required property is set, so each build lists its missing
        // properties by name.
        DeviceManager builder = new DeviceManager((Object) null, null, null);
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, builder::buildRecord).getMessage());
        assertEquals("Missing required properties: delta maxAllowedDelay flags",
                assertThrows(IllegalStateException.class, builder::buildSyncConfig).getMessage());
        // Null is rejected as soon as it is set, not only at build time, and the message names the
        // property.
        assertEquals("Null backendName", assertThrows(NullPointerException.class, () -> builder.setBackendName(null)).getMessage());
        builder.setBackendName("cct");
        builder.setPriority(PriorityLevel.HIGHEST);
        assertSame(PriorityLevel.HIGHEST, builder.buildRecord().priority);
    }

    @Test
    public void providerBuildsSchedulerAndRejectsNullContext() {
        Store store = new Store() {};
        Config config = new Config() {};
        ContextProvider.Source source = new ContextProvider.Source();
        DeviceManager provider = new DeviceManager((ValueProvider) () -> store, (ValueProvider) () -> config,
                new ContextProvider(source));
        // The scheduler needs a context, and the source still holds null, so provide throws until
        // one is set.
        assertThrows(NullPointerException.class, provider::provide);
        source.context = app;
        Scheduler scheduler = (Scheduler) provider.provide();
        // The built scheduler holds the very store, config and context that the providers
        // returned.
        assertEquals(Arrays.asList(store, config, app), Arrays.asList(scheduler.store, scheduler.config, scheduler.context));
    }

    @Test
    public void keyframeValueAndContentInfoComeFromTheSlots() {
        AnimatedValue value = new AnimatedValue();
        DeviceManager keyframes = new DeviceManager(value);
        // Whatever the frame arguments, the manager hands back the AnimatedValue it was built with
        // and records a FrameInfo whose endFrame is the second argument, 10.
        assertSame(value, keyframes.getValueForFrame(0f, 10f, "a", "b", .5f, .25f, .1f));
        assertEquals(10f, ((FrameInfo) keyframes.first).endFrame, 0f);
        Uri content = Uri.parse("content://files/1"), link = Uri.parse("https://example.com/1");
        ClipDescription description = new ClipDescription("picture", new String[] {"image/png"});
        DeviceManager info = new DeviceManager(content, description, link);
        // Each getter returns the constructor argument from its own slot.
        assertEquals(Arrays.asList(content, description, link), Arrays.asList(info.getContentUri(), info.getDescription(), info.getLinkUri()));
    }

    @Test
    public void widgetsAreMeasuredCollectedAndLaidOut() {
        WidgetContainer container = new WidgetContainer();
        DeviceManager solver = new DeviceManager(container);
        Widget ratio = new Widget();
        // Both dimensions start with behaviour 3 and a ratio of 2; only the horizontal one has
        // match-constraint default 4.
        ratio.dimensionBehaviors = new int[] {3, 3};
        ratio.dimensionRatio = 2f;
        ratio.matchConstraintDefaults = new int[] {4, 0};
        assertTrue(solver.measureWidget(1, ratio, (widget, result) -> {
            // The measure callback sees horizontal behaviour 1 and vertical 3, so only the
            // dimension with default 4 is rewritten before measuring.
            assertArrayEquals(new int[] {1, 3}, new int[] {result.horizontalBehavior, result.verticalBehavior});
            result.measuredWidth = 40;
            result.measuredHasBaseline = result.measuredNeedsSolverPass = true;
        }));
        // The width the callback reports is applied, while hasBaseline stays false even though the
        // callback reported a baseline.
        assertEquals(40, ratio.getWidth());
        assertFalse(ratio.hasBaseline);
        // Only the ratio widget is collected and the plain second widget is skipped; collecting
        // also marks the dependency graph for a rebuild.
        container.children.addAll(Arrays.asList(ratio, new Widget()));
        solver.collectWrapWidgets(container);
        assertEquals(Collections.singletonList(ratio), solver.first);
        assertTrue(container.dependencyGraph.needsBuild);
        container.minWidth = -5;
        container.minHeight = 30;
        // With arguments 7, 100 and 10 the container ends up 10 high and the ratio widget 100
        // wide; the negative minimum width is clamped to 0 while the minimum height of 30 is kept.
        solver.layoutContainer(container, 7, 100, 10);
        assertArrayEquals(new int[] {0, 30, 10, 100}, new int[] {container.minWidth, container.minHeight, container.getHeight(), ratio.getWidth()});
    }

    @Test
    public void lastKnownLocationOnlyFromAnEnabledProvider() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(52);
        shadowOf(locations).setLastKnownLocation(GPS_PROVIDER, fix);
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
        DeviceManager twilight = new DeviceManager(app, locations);
        assertEquals(52, twilight.getLastKnownLocation(GPS_PROVIDER).getLatitude(), 0);
        // Disabling the provider hides the stored fix, even though the shadow still holds it.
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, false);
        assertNull(twilight.getLastKnownLocation(GPS_PROVIDER));
    }

    @Test
    public void usbWritesAndReadsAtAnyPositionAndFailsOnMinusOne() throws Exception {
        UsbEndpoint out = new UsbEndpoint(0x01, 2, 64, 0), in = new UsbEndpoint(0x81, 2, 64, 0);
        UsbDeviceConnection connection = new UsbDeviceConnection(null);
        UsbInterface bulk = new UsbInterface(0, 0, "bulk", 8, 6, 80);
        connection.claimInterface(bulk, true);
        // The manager is given only the out endpoint for writes and the in endpoint for reads.
        DeviceManager channel = new DeviceManager(connection, out, in);
        ByteBuffer src = ByteBuffer.wrap("abxyz".getBytes());
        // Writes honour the buffer's position and limit: first the 2 bytes up to limit 2, then the
        // remaining 3 from position 2, so the shadow receives abxyz as one stream.
        assertEquals(2, channel.write((ByteBuffer) src.limit(2)));
        src.limit(5);
        assertEquals(3, channel.write(src));
        byte[] sent = new byte[5];
        shadowOf(connection).readOutgoingData(sent);
        assertEquals("abxyz", new String(sent));
        // After the interface is released, the connection no longer accepts the transfer, and
        // write turns that into IOException.
        connection.releaseInterface(bulk);
        assertThrows(IOException.class, () -> channel.write(ByteBuffer.wrap(new byte[2])));
        // This fake answers only reads on the in endpoint that offer at least 2 bytes of room,
        // copying 7, 8, 9; any other call gets -1.
        UsbDeviceConnection device = new UsbDeviceConnection(null) {
            @Override public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
                if (endpoint != in || length < 2) return -1;
                System.arraycopy(new byte[] {7, 8, 9}, 0, buffer, 0, 3);
                return 3;
            }
        };
        DeviceManager reader = new DeviceManager(device, out, in);
        ByteBuffer dst = ByteBuffer.allocate(7);
        // Capacity 7: each of the two reads copies 3 bytes at the buffer's position, leaving
        // position 6 and one free byte.
        assertEquals(6, reader.read(dst) + reader.read(dst));
        assertArrayEquals(new byte[] {7, 8, 9, 7, 8, 9, 0}, dst.array());
        assertEquals(6, dst.position());
        // The third read offers only 1 byte of room, so the fake returns -1 and read turns that
        // into IOException.
        assertThrows(IOException.class, () -> reader.read(dst));
    }
}
