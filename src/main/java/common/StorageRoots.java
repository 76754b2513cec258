/*
 * Caches each known document provider's roots in a concurrent map keyed by authority and answers
 * root lookups from that cache. The constructor seeds every authority with an empty list, so
 * lookups run before any refresh and just find nothing. updateAll or updateAuthority replace a
 * list with the provider's roots query result, and refreshing the StorageProvider authority also
 * recomputes homeRoot.
 */
package common;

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

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.MediaDocumentsProvider;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider;

/**
 * The roots cache: the roots of the app's document providers, by authority, refreshed on
 * demand, with the lookups the screens use: internal, external (SD) and USB roots, the home
 * root, and the roots a browser state may show.
 */
public class StorageRoots {
    public static final String[] AUTHORITIES = {StorageProvider.AUTHORITY, MediaDocumentsProvider.AUTHORITY, RootInfo.USB_AUTHORITY};

    public final Context context;
    public final Map<String, List<RootInfo>> rootsByAuthority = new ConcurrentHashMap<>();
    public RootInfo homeRoot;

    public StorageRoots(Context context) {
        // The application context is kept when there is one, so the cache does not hold on to an
        // activity.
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
        // A failed or missing provider stores an empty list, replacing its earlier roots; the list
        // is unmodifiable, so lookup callers cannot alter the cache.
        rootsByAuthority.put(authority, Collections.unmodifiableList(loadRoots(context.getContentResolver(), authority)));
        if (StorageProvider.AUTHORITY.equals(authority)) {
            // homeRoot becomes null when no internal root has the home flag.
            homeRoot = getInternalRoot();
        }
    }

    static List<RootInfo> loadRoots(ContentResolver resolver, String authority) {
        List<RootInfo> roots = new ArrayList<>();
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            // With an unstable client, the provider's process dying does not kill this one; the
            // failure surfaces as an exception handled below.
            client = resolver.acquireUnstableContentProviderClient(authority);
            if (client == null) {
                return roots;
            }
            Uri uri = DocumentsContract.buildRootsUri(authority);
            // From API 26 the Bundle-taking query overload is used; older releases only have the
            // selection form.
            cursor = Build.VERSION.SDK_INT >= 26 ? client.query(uri, null, (Bundle) null, null) : client.query(uri, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                roots.add(RootInfo.fromRootsCursor(authority, cursor));
            }
        } catch (Exception e) {
            // The rows read before the failure are still returned, so a partial list can be
            // stored.
            Log.w("StorageRoots", "Failed to load roots from " + authority, e);
        } finally {
            // Closed in finally on every path, including the early return for a missing client.
            if (cursor != null) cursor.close();
            if (client != null) client.close();
        }
        return roots;
    }

    public RootInfo getInternalRoot() {
        for (RootInfo root : rootsByAuthority.get(StorageProvider.AUTHORITY)) {
            if (root.isHome()) return root;
        }
        return null;
    }

    public RootInfo getExternalRoot() {
        for (RootInfo root : rootsByAuthority.get(StorageProvider.AUTHORITY)) {
            if (root.isSecondaryStorage()) return root;
        }
        return null;
    }

    public RootInfo getUsbRoot() {
        List<RootInfo> roots = rootsByAuthority.get(RootInfo.USB_AUTHORITY);
        // Only the first USB root is used; an empty list gives null.
        return roots.isEmpty() ? null : roots.get(0);
    }

    /** The cached roots, in provider order, that can hold a type the state accepts. */
    public ArrayList<RootInfo> getMatchingRoots(BaseActivity.State state) {
        ArrayList<RootInfo> matching = new ArrayList<>();
        for (String authority : AUTHORITIES) {
            for (RootInfo root : rootsByAuthority.get(authority)) {
                // A null accept list or a root without MIME types matches every root; otherwise
                // the root's newline-separated types are tested against the types the state
                // accepts.
                if (state.acceptMimes == null || root.mimeTypes == null
                        || support.MimeTypes.matches(root.mimeTypes.split("\n"), state.acceptMimes)) {
                    matching.add(root);
                }
            }
        }
        return matching;
    }
}
