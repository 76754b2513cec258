/*
 * Publishes three media roots (images, videos, audio) and lists each one's MediaStore rows as
 * documents. The arrays ROOTS, TYPES, TABLES and TITLES share an index: typeOf maps a document id
 * to that index, and the query and open methods use it to pick the table, the id prefix and the
 * title. A root document is a bare root id with no MediaStore row; an item id is the type, a colon
 * and the MediaStore _ID, which openDocument turns back into a content URI.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

/**
 * Documents provider for the media library: image, video and audio roots whose documents are
 * the MediaStore items. Root documents are "images_root"…, items "image:<id>"….
 */
public class MediaDocumentsProvider extends DocumentsProvider {
    public static final String AUTHORITY = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.media.documents";
    // Root id, item type, MediaStore table, accepted types, title
    static final String[] ROOTS = {"images_root", "videos_root", "audio_root"};
    /**
     * All four arrays must keep the same length and order; index 1, for example, ties videos_root,
     * the "video:" prefix, the video table and the videos title together.
     */
    static final String[] TYPES = {"image", "video", "audio"};
    static final Uri[] TABLES = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI};
    static final int[] TITLES = {R.string.root_images, R.string.root_videos, R.string.root_audio};
    /**
     * includeMedia reads these columns by position 0 to 4, so their order here is fixed.
     */
    static final String[] MEDIA_PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};

    /**
     * RootInfo uses this to tell library media roots from other roots of this authority; a null id
     * never matches, since equals is called on the array entry.
     */
    public static boolean isMediaRoot(String rootId) {
        for (String root : ROOTS) {
            if (root.equals(rootId)) return true;
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // A caller's projection wins, otherwise the local provider's root columns; MatrixCursor
        // ignores added values whose column is not in the projection.
        MatrixCursor result = new MatrixCursor(projection != null ? projection : StorageProvider.ROOT_PROJECTION);
        for (int i = 0; i < ROOTS.length; i++) {
            // No size values are added, so RootInfo.getLong reads 0 available and 0 total bytes
            // for these roots.
            result.newRow().add(Root.COLUMN_ROOT_ID, ROOTS[i])
                    .add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY)
                    .add(Root.COLUMN_ICON, R.drawable.ic_root_storage)
                    .add(Root.COLUMN_TITLE, getContext().getString(TITLES[i]))
                    .add(Root.COLUMN_DOCUMENT_ID, ROOTS[i])
                    .add(Root.COLUMN_MIME_TYPES, TYPES[i] + "/*");
        }
        return result;
    }

    /** The index of the type the document id names, by root id or "type:" prefix. */
    static int typeOf(String documentId) throws FileNotFoundException {
        for (int i = 0; i < ROOTS.length; i++) {
            // Root ids are compared whole, item ids by "type:" prefix; for "video:42", index 0
            // fails both tests and index 1 matches the prefix, giving 1.
            if (ROOTS[i].equals(documentId) || documentId.startsWith(TYPES[i] + ":")) return i;
        }
        // Any id with neither a root name nor a known prefix, such as "photo:3", ends up here.
        throw new FileNotFoundException("Unknown document " + documentId);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : StorageProvider.DOCUMENT_PROJECTION);
        int type = typeOf(documentId);
        // A root document is reported as a folder from the arrays alone, without touching
        // MediaStore.
        if (ROOTS[type].equals(documentId)) {
            result.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR)
                    .add(Document.COLUMN_DISPLAY_NAME, getContext().getString(TITLES[type])).add(Document.COLUMN_FLAGS, 0);
            return result;
        }
        // The text after the prefix is bound as a selection argument; for "audio:7" the substring
        // starts at 5 + 1 and yields "7".
        includeMedia(result, type, MediaStore.MediaColumns._ID + "=?", new String[]{documentId.substring(TYPES[type].length() + 1)});
        // An item that is gone from MediaStore leaves the cursor empty, which becomes the
        // not-found the documents contract expects.
        if (result.getCount() == 0) throw new FileNotFoundException("Missing " + documentId);
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : StorageProvider.DOCUMENT_PROJECTION);
        // Lists every row of the parent's type table; any id of that type works as parent, and
        // sortOrder is not passed on.
        includeMedia(result, typeOf(parentDocumentId), null, null);
        return result;
    }

    void includeMedia(MatrixCursor result, int type, String selection, String[] args) {
        Cursor cursor = getContext().getContentResolver().query(TABLES[type], MEDIA_PROJECTION, selection, args, null);
        // A null cursor from the resolver leaves the result empty instead of failing.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                // MediaStore's DATE_MODIFIED is in seconds while documents use milliseconds, so
                // 1000 becomes 1000000.
                result.newRow().add(Document.COLUMN_DOCUMENT_ID, TYPES[type] + ":" + cursor.getLong(0))
                        .add(Document.COLUMN_DISPLAY_NAME, cursor.getString(1))
                        .add(Document.COLUMN_MIME_TYPE, cursor.getString(2))
                        .add(Document.COLUMN_SIZE, cursor.getLong(3))
                        .add(Document.COLUMN_LAST_MODIFIED, cursor.getLong(4) * 1000)
                        .add(Document.COLUMN_FLAGS, 0);
            }
        } finally {
            // Closed in finally so the MediaStore cursor is released even if building a row
            // throws.
            cursor.close();
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        int type = typeOf(documentId);
        // Root documents are folders and cannot be opened as files.
        if (ROOTS[type].equals(documentId)) throw new FileNotFoundException("Not a file: " + documentId);
        // A non-numeric suffix makes parseLong throw NumberFormatException rather than
        // FileNotFoundException.
        long id = Long.parseLong(documentId.substring(TYPES[type].length() + 1));
        return getContext().getContentResolver().openFileDescriptor(ContentUris.withAppendedId(TABLES[type], id), mode, signal);
    }
}
