package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsProvider;

import java.io.FileNotFoundException;

/**
 * Documents provider for the device's storage: internal storage and, when present, an SD card.
 */
public class StorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.externalstorage.documents";
    public static final String ROOT_PRIMARY = "primary";
    public static final String ROOT_SECONDARY = "secondary";
    public static final String ROOT_PHONE = "phone";

    @Override
    public boolean onCreate() {
        return true;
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
