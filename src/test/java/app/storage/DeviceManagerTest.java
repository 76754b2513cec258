package app.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipDescription;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import animation.AnimatedValue;
import device.DocumentListFragment;
import frames.FrameInfo;
import inject.ValueProvider;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import layout.Widget;
import layout.WidgetContainer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import priority.PriorityLevel;
import scheduling.*;
import transport.BackendContext;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storageFiguresByTypeAndVolumeRecords() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 5000;
        memory.availMem = 3000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        StorageManager storage = app.getSystemService(StorageManager.class);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("stick", new File("/mnt/usb"), "USB stick",
                Process.myUserHandle(), "mounted").setIsPrimary(true).setFsUuid("AB-12").build());
        DeviceManager manager = new DeviceManager(app);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, manager.getStorageSizeByType(2, true));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, manager.getStorageSizeByType(2, false));
        assertEquals(5000, manager.getStorageSizeByType(4, true));
        assertEquals(3000, manager.getStorageSizeByType(4, false));
        assertEquals(0, manager.getStorageSizeByType(6, true));
        DocumentListFragment volume = manager.getStorageVolumes().get(0);
        assertEquals(new File("/mnt/usb"), volume.path);
        assertEquals("USB stick", volume.description);
        assertTrue(volume.primary);
        assertEquals("AB-12", volume.fsUuid);
        // mUuid is a UUID and mUserLabel no longer exists: both read as ""
        assertEquals("", volume.uuid);
        assertEquals("", volume.userLabel);
    }

    @Test
    public void ftpMessagesTakeOverrideThenDefaultThenDefaultLanguage() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "FtpStatus.gen").toPath(), "550.CWD=Gone\n".getBytes());
        DeviceManager messages = new DeviceManager(dir, Arrays.asList("en", "zh-tw"));
        assertEquals("Gone", messages.lookupMessage(550, "CWD", "en"));
        assertEquals("No such directory.", messages.lookupMessage(550, "CDUP", "en"));
        String chinese = messages.lookupMessage(550, "CDUP", "ZH-TW");
        assertNotNull(chinese);
        assertNotEquals("No such directory.", chinese);
        assertNull(messages.lookupMessage(1, null, null));
    }

    @Test
    public void ftpMessagesFailOnMissingLanguageOrBadCustomFile() throws Exception {
        File dir = tmp.newFolder();
        assertThrows(FtpServerConfigurationException.class, () -> new DeviceManager(dir, Arrays.asList("xx")));
        Files.write(new File(dir, "FtpStatus.gen").toPath(), "a=\\uZZZZ\n".getBytes());
        assertThrows(FtpServerConfigurationException.class, () -> new DeviceManager(dir, null));
        assertEquals(1, ShadowLog.getLogsForTag("DeviceManager").size());
    }

    public static class Model extends ViewModel {
        boolean cleared;

        @Override
        protected void onCleared() {
            cleared = true;
        }
    }

    public static class Other extends ViewModel {}

    @Test
    public void viewModelsAreReusedOrReplacedByKey() {
        ViewModelStore store = new ViewModelStore();
        List<String> keys = new ArrayList<>();
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                keys.add(extras.get(ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY));
                return new ViewModelProvider.NewInstanceFactory().create(modelClass);
            }
        };
        DeviceManager models = new DeviceManager(store, factory);
        Model model = (Model) models.getViewModel(Model.class);
        assertSame(model, models.getViewModel(Model.class));
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + Model.class.getCanonicalName();
        assertEquals(Collections.singletonList(key), keys);
        ViewModel other = models.getViewModelByKey(Other.class, key);
        assertTrue(model.cleared);
        assertSame(other, store.get(key));
        class Local extends ViewModel {}
        assertThrows(IllegalArgumentException.class, () -> models.getViewModel(Local.class));
    }

    @Test
    public void tasksRunInOrderOneAtATimeAndMainThreadTasksOnTheLooper() throws Exception {
        DeviceManager runner = new DeviceManager(Executors.newFixedThreadPool(4));
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            int n = i;
            runner.executeTask(() -> {
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                order.add(n);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, most.get());
        for (int i = 0; i < 20; i++) assertEquals(i, (int) order.get(i));
        List<Looper> ranOn = new ArrayList<>();
        ((Executor) runner.third).execute(() -> ranOn.add(Looper.myLooper()));
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper()), ranOn);
    }

    @Test
    public void transportRecordsListMissingPropertiesAndRejectNulls() {
        DeviceManager builder = new DeviceManager((Object) null, null, null);
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, builder::buildRecord).getMessage());
        assertEquals("Missing required properties: delta maxAllowedDelay flags",
                assertThrows(IllegalStateException.class, builder::buildSyncConfig).getMessage());
        assertEquals("Null backendName", assertThrows(NullPointerException.class, () -> builder.setBackendName(null)).getMessage());
        assertEquals("Null priority", assertThrows(NullPointerException.class, () -> builder.setPriority(null)).getMessage());
        builder.setBackendName("cct");
        builder.setPriority(PriorityLevel.HIGHEST);
        BackendContext record = builder.buildRecord();
        assertEquals("cct", record.backendName);
        assertSame(PriorityLevel.HIGHEST, record.priority);
    }

    @Test
    public void providerBuildsSchedulerAndRejectsNullContext() {
        Store store = new Store() {};
        Config config = new Config() {};
        ContextProvider.Source source = new ContextProvider.Source();
        DeviceManager provider = new DeviceManager((ValueProvider) () -> store, (ValueProvider) () -> config,
                new ContextProvider(source));
        assertThrows(NullPointerException.class, provider::provide);
        source.context = app;
        Scheduler scheduler = (Scheduler) provider.provide();
        assertSame(store, scheduler.store);
        assertSame(config, scheduler.config);
        assertSame(app, scheduler.context);
    }

    @Test
    public void keyframeValueAndContentInfoComeFromTheSlots() {
        AnimatedValue value = new AnimatedValue();
        DeviceManager keyframes = new DeviceManager(value);
        assertSame(value, keyframes.getValueForFrame(0f, 10f, "a", "b", .5f, .25f, .1f));
        assertEquals(10f, ((FrameInfo) keyframes.first).endFrame, 0f);
        Uri content = Uri.parse("content://files/1"), link = Uri.parse("https://example.com/1");
        ClipDescription description = new ClipDescription("picture", new String[] {"image/png"});
        DeviceManager info = new DeviceManager(content, description, link);
        assertSame(content, info.getContentUri());
        assertSame(description, info.getDescription());
        assertSame(link, info.getLinkUri());
    }

    @Test
    public void widgetsAreMeasuredCollectedAndLaidOut() {
        WidgetContainer container = new WidgetContainer();
        DeviceManager solver = new DeviceManager(container);
        Widget ratio = new Widget();
        ratio.dimensionBehaviors = new int[] {3, 3};
        ratio.dimensionRatio = 2f;
        ratio.matchConstraintDefaults = new int[] {4, 0};
        int[] behaviors = new int[2];
        assertTrue(solver.measureWidget(1, ratio, (widget, result) -> {
            behaviors[0] = result.horizontalBehavior;
            behaviors[1] = result.verticalBehavior;
            result.measuredWidth = 40;
            result.measuredHeight = 20;
            result.measuredHasBaseline = true;
            result.measuredNeedsSolverPass = true;
        }));
        assertArrayEquals(new int[] {1, 3}, behaviors);
        assertEquals(40, ratio.getWidth());
        assertFalse(ratio.hasBaseline);
        container.children.add(ratio);
        container.children.add(new Widget());
        solver.collectWrapWidgets(container);
        assertEquals(Collections.singletonList(ratio), solver.first);
        assertTrue(container.dependencyGraph.needsBuild);
        container.minWidth = -5;
        container.minHeight = 30;
        solver.layoutContainer(container, 7, 100, 10);
        assertEquals(0, container.minWidth);
        assertEquals(30, container.minHeight);
        assertEquals(10, container.getHeight());
        assertEquals(7, container.optimizationLevel);
        assertEquals(100, ratio.getWidth());
        assertFalse(container.dependencyGraph.needsBuild);
    }

    @Test
    public void lastKnownLocationOnlyFromAnEnabledProvider() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DeviceManager twilight = new DeviceManager(app, locations);
        assertEquals(52, twilight.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), 0);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertNull(twilight.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void usbWritesAndReadsAtAnyPositionAndFailsOnMinusOne() throws Exception {
        UsbEndpoint out = new UsbEndpoint(0x01, 2, 64, 0), in = new UsbEndpoint(0x81, 2, 64, 0);
        UsbDeviceConnection connection = new UsbDeviceConnection(null);
        UsbInterface bulk = new UsbInterface(0, 0, "bulk", 8, 6, 80);
        connection.claimInterface(bulk, true);
        DeviceManager channel = new DeviceManager(connection, out, in);
        ByteBuffer src = ByteBuffer.wrap("abxyz".getBytes());
        assertEquals(2, channel.write((ByteBuffer) src.limit(2)));
        src.limit(5);
        assertEquals(3, channel.write(src));
        byte[] sent = new byte[5];
        shadowOf(connection).readOutgoingData(sent);
        assertEquals("abxyz", new String(sent));
        connection.releaseInterface(bulk);
        assertThrows(IOException.class, () -> channel.write(ByteBuffer.wrap(new byte[2])));
        // The device answers 3 bytes (7, 8, 9) to each read of more than one byte and -1 otherwise.
        UsbDeviceConnection device = new UsbDeviceConnection(null) {
            @Override
            public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
                if (endpoint != in || length < 2) return -1;
                buffer[0] = 7;
                buffer[1] = 8;
                buffer[2] = 9;
                return 3;
            }
        };
        DeviceManager reader = new DeviceManager(device, out, in);
        ByteBuffer dst = ByteBuffer.allocate(7);
        assertEquals(3, reader.read(dst));
        assertEquals(3, reader.read(dst));
        assertArrayEquals(new byte[] {7, 8, 9, 7, 8, 9, 0}, dst.array());
        assertEquals(6, dst.position());
        assertThrows(IOException.class, () -> reader.read(dst));
    }
}
