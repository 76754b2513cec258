package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import app.fragments.UpdateRootsTask;
import common.StorageRoots;
import storage.BackgroundTask;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.MediaDocumentsProvider;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider;

@RunWith(RobolectricTestRunner.class)
public class DocumentsApplicationTest {
    static final long BLOCK = ShadowStatFs.BLOCK_SIZE;

    @Test
    public void rootsCacheFillsInternalExternalAndMediaRootsFromTheProviders() {
        File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard1");
        sd.mkdirs();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), "mounted").setIsPrimary(false).build());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 250);
        ShadowStatFs.registerStats(sd, 500, 100, 100);
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        app.roots.updateAll();
        StorageRoots roots = DocumentsApplication.getRootsCache(app);

        RootInfo internal = roots.getInternalRoot();
        assertEquals("Internal storage", internal.title);
        assertEquals(1000 * BLOCK, internal.totalBytes);
        assertEquals(250 * BLOCK, internal.availableBytes);
        assertSame(internal, roots.homeRoot);
        assertTrue(internal.isHome() && RootInfo.isStorage(internal) && !internal.isSecondaryStorage());
        RootInfo external = roots.getExternalRoot();
        assertEquals("SD card", external.title);
        assertEquals(500 * BLOCK, external.totalBytes);
        assertTrue(external.isSecondaryStorage() && !external.isHome() && !external.isNetworkStorage());

        List<RootInfo> media = roots.rootsByAuthority.get(MediaDocumentsProvider.AUTHORITY);
        assertEquals("Images", media.get(0).title);
        assertEquals(3, media.size());
        for (RootInfo root : media) {
            assertTrue(RootInfo.isLibraryMedia(root) && !RootInfo.isStorage(root) && !RootInfo.isLibraryNonMedia(root));
        }
        assertNull(roots.getUsbRoot());
        // A picker for pictures sees the storage roots and the image root only
        BaseActivity.State state = new BaseActivity.State();
        state.acceptMimes = new String[]{"image/png"};
        assertEquals(3, roots.getMatchingRoots(state).size());
    }

    /** What ActionReceiver kind 3 runs: a provider Uri refreshes that authority only, no Uri all of them. */
    @Test
    public void refreshByAuthorityReplacesOnlyThatAuthoritysRoots() throws Exception {
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        StorageRoots roots = app.roots;
        List<RootInfo> local = roots.rootsByAuthority.get(StorageProvider.AUTHORITY);
        ProviderInfo info = new ProviderInfo();
        info.authority = RootInfo.USB_AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(StorageProvider.class).create(info);

        new UpdateRootsTask(roots, RootInfo.USB_AUTHORITY).executeOn(BackgroundTask.executor, new Void[0]);
        for (int i = 0; i < 500 && roots.getUsbRoot() == null; i++) Thread.sleep(10);
        RootInfo usb = roots.getUsbRoot();
        assertTrue(usb.isUsbStorage() && !usb.isNetworkStorage() && !RootInfo.isStorage(usb));
        assertSame(local, roots.rootsByAuthority.get(StorageProvider.AUTHORITY));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 5, 5);
        roots.updateAll();
        assertEquals(10 * BLOCK, roots.getInternalRoot().totalBytes);
        assertNotSame(usb, roots.getUsbRoot());
        RootInfo remote = new RootInfo();
        remote.authority = "other.documents";
        assertTrue(remote.isNetworkStorage());
    }
}
