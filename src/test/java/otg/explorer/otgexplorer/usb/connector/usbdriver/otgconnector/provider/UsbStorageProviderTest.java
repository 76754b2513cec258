/*
 * Tests the USB storage provider against a shadowed UsbManager. An attached mass-storage stick is
 * asked for permission, and once permission is granted its root appears in the shared roots cache
 * and on the home screen. Detaching removes the root and empties the file cache. Devices of
 * another interface class are never asked for or connected. Documents on the stick show up as
 * plain files under a cache directory and can be copied, moved and deleted across providers.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.hardware.usb.*;
import android.net.Uri;
import android.os.*;
import android.provider.DocumentsContract;
import android.view.View;
import app.fragments.HomeFragment;
import common.StorageRoots;
import documents.DocumentUtils;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowStatFs;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.DocumentsApplication;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.MainActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

@RunWith(RobolectricTestRunner.class)
public class UsbStorageProviderTest {
    static final String AUTHORITY = RootInfo.USB_AUTHORITY;
    Application app;
    UsbManager manager;
    UsbStorageProvider provider;
    File stickDir;
    UsbDevice stick;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stickDir = new File(app.getCacheDir(), "stick");
        // The provider serves the stick's documents from the directory in this property, so the
        // assertions below read and check files there.
        System.setProperty("usb.stick.dir", stickDir.getPath());
        stick = device("/dev/bus/usb/001/002", 8);
        manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The provider is built from the manifest entry for the USB authority, so resolver calls
        // for that authority reach this instance.
        provider = Robolectric.buildContentProvider(UsbStorageProvider.class).create(app.getPackageManager().resolveContentProvider(AUTHORITY, 0)).get();
        // The stick is added without permission, so the first test has to go through the
        // permission request.
        shadowOf(manager).addOrUpdateUsbDevice(stick, false);
    }

    /**
     * Builds a device with one configuration holding one interface of the given class and two
     * 512-byte endpoints, addresses 0x81 and 0x02; only the name and the class differ between
     * callers.
     */
    public static UsbDevice device(String name, int interfaceClass) {
        UsbInterface storage = new UsbInterface(0, 0, "storage", interfaceClass, 6, 80);
        storage.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "bulk", 0, 0);
        configuration.setInterfaces(new Parcelable[]{storage});
        return new UsbDevice.Builder(name, 1, 2, 0, 0, 0, "Maker", "Stick", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /**
     * FLAG_NO_CREATE returns null unless the provider has already made a matching broadcast
     * PendingIntent for the permission action in this package, so it shows whether permission was
     * requested without creating one.
     */
    PendingIntent asked() {
        return PendingIntent.getBroadcast(app, 0, new Intent(UsbStorageProvider.ACTION_USB_PERMISSION).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    @Test
    public void attachAsksPermissionGrantListsTheUsbRootDetachRemovesIt() throws Exception {
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra("device", stick));
        idleMainLooper();
        PendingIntent asked = asked();
        assertNotNull(asked);
        // After the attach broadcast permission is only requested, so no root exists yet.
        assertTrue(provider.roots.isEmpty());
        manager.grantPermission(stick);
        // The pending intent is fired with the device and permission=true extras, as the grant
        // result is delivered.
        asked.send(app, 0, new Intent().putExtra("device", stick).putExtra("permission", true));
        idleMainLooper();
        idleMainLooper();
        StorageRoots cache = DocumentsApplication.getRootsCache(app);
        // The roots cache fills asynchronously, so the test polls up to 500 times at 10 ms, about
        // 5 s, before asserting.
        for (int i = 0; i < 500 && cache.getUsbRoot() == null; i++) Thread.sleep(10);
        RootInfo usb = cache.getUsbRoot();
        // The root document id is the device name plus a colon; later ids add a path after the
        // colon, for example "…:docs/note.txt".
        assertEquals("USB storage /dev/bus/usb/001/002:", usb.title + " " + usb.documentId);
        assertEquals(stickDir.getTotalSpace(), usb.totalBytes);
        assertTrue(usb.availableBytes > 0 && usb.isUsbStorage());
        // The primary storage gets registered block counts before the cache is refreshed, so the
        // home screen has sizes for both devices.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        cache.updateAll();
        HomeFragment home = (HomeFragment) Robolectric.buildActivity(MainActivity.class).setup().get().getFragmentManager().findFragmentByTag("home");
        assertEquals(View.VISIBLE, home.deviceCard.getVisibility());
        assertTrue(home.usbUsedText.getText().toString().endsWith(" GB"));
        // Looking up the root file puts an entry in fileCache, so the size check after detaching
        // shows that detach clears the cache.
        provider.getFile("/dev/bus/usb/001/002:");
        shadowOf(manager).removeUsbDevice(stick);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra("device", stick));
        idleMainLooper();
        for (int i = 0; i < 500 && cache.getUsbRoot() != null; i++) Thread.sleep(10);
        assertNull(cache.getUsbRoot());
        assertEquals(0, provider.fileCache.size());
    }

    @Test
    public void onlyMassStorageDevicesAreAskedOrConnected() {
        shadowOf(manager).removeUsbDevice(stick);
        // A device with interface class 3 replaces the stick; it must get no permission request,
        // and no root even once permission is granted.
        UsbDevice keyboard = device("/dev/bus/usb/001/003", 3);
        shadowOf(manager).addOrUpdateUsbDevice(keyboard, false);
        provider.updateRoots();
        assertNull(asked());
        manager.grantPermission(keyboard);
        provider.updateRoots();
        assertTrue(provider.roots.isEmpty());
    }

    @Test
    public void documentsOnTheStickAreRealFiles() throws Exception {
        // Permission is granted before updateRoots, so the root exists without any attach or
        // permission broadcast.
        manager.grantPermission(stick);
        provider.updateRoots();
        ContentResolver resolver = app.getContentResolver();
        File local = new File(Environment.getExternalStorageDirectory(), "note.txt");
        Files.write(local.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Uri root = DocumentsContract.buildDocumentUri(AUTHORITY, "/dev/bus/usb/001/002:");
        Uri copy;
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(StorageProvider.AUTHORITY)) {
            // Copying from primary storage into the stick root writes the bytes into the stick
            // directory.
            copy = DocumentUtils.copyDocument(client, DocumentsContract.buildDocumentUri(StorageProvider.AUTHORITY, "primary:note.txt"), root);
        }
        assertEquals("hello", new String(Files.readAllBytes(new File(stickDir, "note.txt").toPath()), StandardCharsets.UTF_8));
        Uri folder = DocumentsContract.createDocument(resolver, root, DocumentsContract.Document.MIME_TYPE_DIR, "docs");
        Uri second = DocumentsContract.copyDocument(resolver, copy, folder);
        assertEquals("/dev/bus/usb/001/002:docs/note.txt", DocumentsContract.getDocumentId(second));
        // docs already holds note.txt from the second copy, so the move is renamed note (1).txt
        // and the file at the stick root is gone.
        Uri moved = DocumentsContract.moveDocument(resolver, copy, root, folder);
        assertEquals("/dev/bus/usb/001/002:docs/note (1).txt", DocumentsContract.getDocumentId(moved));
        try (Cursor children = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "/dev/bus/usb/001/002:docs"), null, (Bundle) null, null)) {
            assertEquals(2, children.getCount());
        }
        assertFalse(new File(stickDir, "note.txt").exists());
        DocumentsContract.deleteDocument(resolver, second);
        assertFalse(new File(stickDir, "docs/note.txt").exists());
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(AUTHORITY)) {
            // Moving back to primary storage, where note.txt already exists, lands as note (1).txt
            // there and removes it from the stick.
            DocumentUtils.moveDocument(client, moved, DocumentsContract.buildDocumentUri(StorageProvider.AUTHORITY, "primary:"));
        }
        assertFalse(new File(stickDir, "docs/note (1).txt").exists());
        assertEquals("hello", new String(Files.readAllBytes(new File(local.getParentFile(), "note (1).txt").toPath()), StandardCharsets.UTF_8));
    }
}
