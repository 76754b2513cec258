/*
 * Checks the application's roots cache, which collects the roots each documents provider reports
 * and indexes them by authority. The first test registers a secondary SD volume and fake
 * filesystem sizes, forces a full update, and checks the titles, sizes and type predicates of the
 * internal, external and media roots. The second test creates a provider under the USB authority
 * and uses the roots-changed broadcast to refresh either that one authority or, with no data,
 * every authority.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import common.StorageRoots;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.*;

@RunWith(RobolectricTestRunner.class)
public class DocumentsApplicationTest {
    /**
     * Robolectric's fake block size. Sizes are registered in blocks and reported in bytes, so 1000
     * total blocks are expected as 1000 * BLOCK.
     */
    static final long BLOCK = ShadowStatFs.BLOCK_SIZE;

    @Test
    public void rootsCacheFillsInternalExternalAndMediaRootsFromTheProviders() {
        File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard1");
        sd.mkdirs();
        // Adds a mounted, non-primary volume backed by a cache-dir folder, which the provider
        // reports as the SD card.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), "mounted").setIsPrimary(false).build());
        // Arguments are total, free and available blocks. Roots report available space, so the
        // internal root expects 250 blocks, not 400.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 250);
        ShadowStatFs.registerStats(sd, 500, 100, 100);
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        // Reloads every provider's roots before the cache is read.
        app.roots.updateAll();
        StorageRoots roots = DocumentsApplication.getRootsCache(app);
        RootInfo internal = roots.getInternalRoot();
        assertEquals("Internal storage", internal.title);
        assertArrayEquals(new long[] {1000 * BLOCK, 250 * BLOCK}, new long[] {internal.totalBytes, internal.availableBytes});
        assertSame(internal, roots.homeRoot);
        assertTrue(internal.isHome() && RootInfo.isStorage(internal) && !internal.isSecondaryStorage());
        RootInfo external = roots.getExternalRoot();
        assertEquals("SD card", external.title);
        assertEquals(500 * BLOCK, external.totalBytes);
        assertTrue(external.isSecondaryStorage() && !external.isHome() && !external.isNetworkStorage());
        List<RootInfo> media = roots.rootsByAuthority.get(MediaDocumentsProvider.AUTHORITY);
        assertEquals("Images", media.get(0).title);
        // The media provider contributes three roots, with Images first.
        assertEquals(3, media.size());
        assertTrue(RootInfo.isLibraryMedia(media.get(0)) && !RootInfo.isStorage(media.get(0)) && !RootInfo.isLibraryNonMedia(media.get(0)));
        assertNull(roots.getUsbRoot());
        BaseActivity.State state = new BaseActivity.State();
        state.acceptMimes = new String[]{"image/png"};
        // Accepting only image/png still leaves three matching roots.
        assertEquals(3, roots.getMatchingRoots(state).size());
    }

    @Test
    public void refreshByAuthorityReplacesOnlyThatAuthoritysRoots() throws Exception {
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        StorageRoots roots = app.roots;
        List<RootInfo> local = roots.rootsByAuthority.get(StorageProvider.AUTHORITY);
        ProviderInfo info = new ProviderInfo();
        info.authority = RootInfo.USB_AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        // Creates a StorageProvider under the USB authority with the documents-manager
        // permissions, so the USB root comes from a real provider.
        Robolectric.buildContentProvider(StorageProvider.class).create(info);
        // Data holding one authority's roots URI limits the refresh to that authority. The loop
        // polls up to 500 times at 10 ms, about 5 s, because the USB root may appear only after
        // the looper is idled.
        app.sendBroadcast(new Intent(DocumentsApplication.ACTION_ROOTS_CHANGED, DocumentsContract.buildRootsUri(RootInfo.USB_AUTHORITY)));
        idleMainLooper();
        for (int i = 0; i < 500 && roots.getUsbRoot() == null; i++) Thread.sleep(10);
        RootInfo usb = roots.getUsbRoot();
        assertTrue(usb.isUsbStorage() && !usb.isNetworkStorage() && !RootInfo.isStorage(usb));
        // The same list instance shows the local storage roots were not reloaded.
        assertSame(local, roots.rootsByAuthority.get(StorageProvider.AUTHORITY));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 5, 5);
        // With no data, the broadcast reloads every authority: the new 10-block size shows up and
        // the USB root is a new object.
        app.sendBroadcast(new Intent(DocumentsApplication.ACTION_ROOTS_CHANGED));
        idleMainLooper();
        assertEquals(10 * BLOCK, roots.getInternalRoot().totalBytes);
        assertNotSame(usb, roots.getUsbRoot());
        // An authority the cache does not recognise counts as network storage.
        RootInfo remote = new RootInfo();
        remote.authority = "other.documents";
        assertTrue(remote.isNetworkStorage());
    }
}
