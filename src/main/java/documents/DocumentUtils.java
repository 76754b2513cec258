package documents;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.DocumentsContract;

/**
 * Calls on documents providers: building document Uris, creating, moving and copying.
 */
public final class DocumentUtils {
    private DocumentUtils() {
    }

    public static Uri buildDocumentUri(String authority, String documentId) {
        return DocumentsContract.buildDocumentUri(authority, documentId);
    }

    public static Uri createDocument(ContentResolver resolver, Uri parentDocumentUri, String displayName, String mimeType) throws Exception {
        return DocumentsContract.createDocument(resolver, parentDocumentUri, mimeType, displayName);
    }

    /**
     * Moves source into targetParent. Returns the new Uri. The caller doesn't know the source's
     * parent; the app's providers move by document id, so the source Uri stands in for it.
     */
    public static Uri moveDocument(ContentProviderClient client, Uri sourceDocumentUri, Uri targetParentDocumentUri) throws RemoteException {
        Bundle in = new Bundle();
        in.putParcelable(EXTRA_URI, sourceDocumentUri);
        in.putParcelable("parentUri", sourceDocumentUri);
        in.putParcelable(DocumentsContract.EXTRA_TARGET_URI, targetParentDocumentUri);
        Bundle out = client.call("android:moveDocument", null, in);
        return out != null ? (Uri) out.getParcelable(EXTRA_URI) : null;
    }

    /** Copies source into targetParent. Returns the copy's Uri. */
    public static Uri copyDocument(ContentProviderClient client, Uri sourceDocumentUri, Uri targetParentDocumentUri) throws RemoteException {
        Bundle in = new Bundle();
        in.putParcelable(EXTRA_URI, sourceDocumentUri);
        in.putParcelable(DocumentsContract.EXTRA_TARGET_URI, targetParentDocumentUri);
        Bundle out = client.call("android:copyDocument", null, in);
        return out != null ? (Uri) out.getParcelable(EXTRA_URI) : null;
    }

    // The documents call keys of the framework
    static final String EXTRA_URI = "uri";

    public static void releaseQuietly(ContentProviderClient client) {
        if (client != null) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }
}
