package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.util.LruCache;

import java.io.FileNotFoundException;

import collection.CompactMap;

/**
 * Documents provider for USB mass-storage devices attached over OTG: one root per partition.
 */
public class UsbStorageProvider extends DocumentsProvider {
    public static final String[] defaultProjection = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON,
            Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES, Root.COLUMN_CAPACITY_BYTES};
    public final CompactMap roots = new CompactMap();
    public final LruCache<String, Object> fileCache = new LruCache<>(100);

    /** The root id of a device: its name on the bus. */
    public static String getRootId(UsbDevice device) {
        return device.getDeviceName();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Asks permission for, or connects, each attached mass-storage device. */
    public void updateRoots() {
    }

    /** Opens a permitted device and adds its partitions to roots. */
    public void connectDevice(UsbDevice device) {
    }

    /** Tells the roots cache and the views that the roots changed. */
    public void notifyRootsChanged() {
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        throw new FileNotFoundException();
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        throw new FileNotFoundException(documentId);
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        throw new FileNotFoundException(parentDocumentId);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        throw new FileNotFoundException(documentId);
    }
}
