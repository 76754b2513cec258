package common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider;

/**
 * The roots cache with the lookups the screens use: internal, external (SD) and USB roots, the
 * home root, and the roots a browser state may show.
 */
public class StorageRoots extends storage.StorageRoots {
    public RootInfo homeRoot;

    public StorageRoots(Context context) {
        super(context);
    }

    @Override
    public void updateAuthority(String authority) {
        super.updateAuthority(authority);
        if (StorageProvider.AUTHORITY.equals(authority)) {
            homeRoot = getInternalRoot();
        }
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
        return roots.isEmpty() ? null : roots.get(0);
    }

    /** The cached roots, in provider order, that can hold a type the state accepts. */
    public ArrayList<RootInfo> getMatchingRoots(BaseActivity.State state) {
        ArrayList<RootInfo> matching = new ArrayList<>();
        for (String authority : AUTHORITIES) {
            for (RootInfo root : rootsByAuthority.get(authority)) {
                if (state.acceptMimes == null || root.mimeTypes == null
                        || support.MimeTypes.matches(root.mimeTypes.split("\n"), state.acceptMimes)) {
                    matching.add(root);
                }
            }
        }
        return matching;
    }
}
