package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import app.usb.ui.ActionReceiver;

import common.StorageRoots;

/**
 * The application: holds the one roots cache and fills it at start.
 */
public class DocumentsApplication extends Application {
    public static final String ACTION_ROOTS_CHANGED = "android.provider.action.DOCUMENT_ROOT_CHANGED";
    public StorageRoots roots;

    @Override
    public void onCreate() {
        super.onCreate();
        roots = new StorageRoots(this);
        roots.updateAll();
        // A roots-changed broadcast with a provider Uri refreshes that authority; without data, all.
        ActionReceiver receiver = new ActionReceiver(this, 3);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_ROOTS_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter withData = new IntentFilter(ACTION_ROOTS_CHANGED);
        withData.addDataScheme("content");
        ContextCompat.registerReceiver(this, receiver, withData, ContextCompat.RECEIVER_NOT_EXPORTED);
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
