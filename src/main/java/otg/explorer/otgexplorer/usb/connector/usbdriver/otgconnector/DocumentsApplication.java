package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.RemoteException;

import common.StorageRoots;

/**
 * The application: holds the one roots cache and fills it at start.
 */
public class DocumentsApplication extends Application {
    public StorageRoots roots;

    @Override
    public void onCreate() {
        super.onCreate();
        roots = new StorageRoots(this);
        roots.updateAll();
        // registers new ActionReceiver(this, 3) for "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.ROOTS_CHANGED" (with data scheme "content" and without data) once ActionReceiver compiles
    }

    public static StorageRoots getRootsCache(Context context) {
        return ((DocumentsApplication) context.getApplicationContext()).roots;
    }

    /** A client for the authority's provider; throws when there is none. */
    public static ContentProviderClient acquireClient(ContentResolver resolver, String authority) throws RemoteException {
        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(authority);
        if (client == null) {
            throw new RemoteException("Failed to acquire provider for " + authority);
        }
        return client;
    }
}
