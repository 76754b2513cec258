package documents;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.InputStream;
import java.io.OutputStream;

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
    public static Uri moveDocument(ContentProviderClient client, Uri sourceDocumentUri, Uri targetParentDocumentUri) throws Exception {
        if (!sourceDocumentUri.getAuthority().equals(targetParentDocumentUri.getAuthority())) {
            Uri copy = copyAcross(client, sourceDocumentUri, targetParentDocumentUri);
            DocumentsContract.deleteDocument(resolverOf(client), sourceDocumentUri);
            return copy;
        }
        Bundle in = new Bundle();
        in.putParcelable(EXTRA_URI, sourceDocumentUri);
        in.putParcelable("parentUri", sourceDocumentUri);
        in.putParcelable(DocumentsContract.EXTRA_TARGET_URI, targetParentDocumentUri);
        Bundle out = client.call("android:moveDocument", null, in);
        return out != null ? (Uri) out.getParcelable(EXTRA_URI) : null;
    }

    /** Copies source into targetParent. Returns the copy's Uri. */
    public static Uri copyDocument(ContentProviderClient client, Uri sourceDocumentUri, Uri targetParentDocumentUri) throws Exception {
        if (!sourceDocumentUri.getAuthority().equals(targetParentDocumentUri.getAuthority())) {
            return copyAcross(client, sourceDocumentUri, targetParentDocumentUri);
        }
        Bundle in = new Bundle();
        in.putParcelable(EXTRA_URI, sourceDocumentUri);
        in.putParcelable(DocumentsContract.EXTRA_TARGET_URI, targetParentDocumentUri);
        Bundle out = client.call("android:copyDocument", null, in);
        return out != null ? (Uri) out.getParcelable(EXTRA_URI) : null;
    }

    /**
     * A provider copies only into its own folders, so a file goes to another provider's folder
     * (internal storage and a USB stick) as a new document written from the source's stream.
     */
    static Uri copyAcross(ContentProviderClient client, Uri sourceDocumentUri, Uri targetParentDocumentUri) throws Exception {
        String[] projection = {DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
        ContentResolver resolver = resolverOf(client);
        Uri copy;
        try (Cursor cursor = client.query(sourceDocumentUri, projection, (Bundle) null, null)) {
            cursor.moveToFirst();
            copy = DocumentsContract.createDocument(resolver, targetParentDocumentUri, cursor.getString(0), cursor.getString(1));
        }
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(client.openFile(sourceDocumentUri, "r"));
             OutputStream out = resolver.openOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        }
        return copy;
    }

    static ContentResolver resolverOf(ContentProviderClient client) {
        return client.getLocalContentProvider().getContext().getContentResolver();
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
