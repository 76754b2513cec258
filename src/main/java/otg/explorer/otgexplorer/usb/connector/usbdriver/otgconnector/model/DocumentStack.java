package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model;

import android.content.ContentResolver;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The folders opened below a root; the newest (current) folder is first.
 */
public class DocumentStack extends LinkedList<DocumentInfo> {
    public RootInfo root;

    public void reset() {
        clear();
        root = null;
    }

    /** Points root at the matching current root; throws when that root is gone. */
    public void updateRoot(Collection<RootInfo> matchingRoots) throws FileNotFoundException {
        if (root == null) throw new FileNotFoundException("Stack without a root");
        for (RootInfo candidate : matchingRoots) {
            if (candidate.authority.equals(root.authority) && candidate.rootId.equals(root.rootId)) {
                root = candidate;
                return;
            }
        }
        throw new FileNotFoundException("Failed to find matching root for " + root);
    }

    /** Re-reads every document from its provider; throws when one is gone. */
    public void updateDocuments(ContentResolver resolver) throws FileNotFoundException {
        for (DocumentInfo doc : this) {
            doc.updateFromUri(resolver, doc.documentUri);
        }
    }
}
