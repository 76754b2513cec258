package storage;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.MediaDocumentsProvider;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider;

/**
 * The roots cache: the roots of the app's document providers, by authority, refreshed on
 * demand. common.StorageRoots adds the lookups the screens use.
 */
public class StorageRoots {
    public static final String[] AUTHORITIES = {StorageProvider.AUTHORITY, MediaDocumentsProvider.AUTHORITY, RootInfo.USB_AUTHORITY};

    public final Context context;
    public final Map<String, List<RootInfo>> rootsByAuthority = new ConcurrentHashMap<>();

    public StorageRoots(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (String authority : AUTHORITIES) {
            rootsByAuthority.put(authority, Collections.<RootInfo>emptyList());
        }
    }

    /** Re-reads the roots of every known provider. */
    public void updateAll() {
        for (String authority : AUTHORITIES) {
            updateAuthority(authority);
        }
    }

    /** Re-reads one provider's roots; a provider that is missing or fails has none. */
    public void updateAuthority(String authority) {
        rootsByAuthority.put(authority, Collections.unmodifiableList(loadRoots(context.getContentResolver(), authority)));
    }

    static List<RootInfo> loadRoots(ContentResolver resolver, String authority) {
        List<RootInfo> roots = new ArrayList<>();
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            client = resolver.acquireUnstableContentProviderClient(authority);
            if (client == null) {
                return roots;
            }
            Uri uri = DocumentsContract.buildRootsUri(authority);
            cursor = Build.VERSION.SDK_INT >= 26 ? client.query(uri, null, (Bundle) null, null) : client.query(uri, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                roots.add(RootInfo.fromRootsCursor(authority, cursor));
            }
        } catch (Exception e) {
            Log.w("StorageRoots", "Failed to load roots from " + authority, e);
        } finally {
            if (cursor != null) cursor.close();
            if (client != null) client.close();
        }
        return roots;
    }
}
