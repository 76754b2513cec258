/*
 * Serves the device's storage volumes as documents: getVolumes maps root ids to folders, and a
 * document id is a root id, a colon and a path relative to that folder. getFile and getDocumentId
 * convert between ids and files through getVolumes, so a subclass that overrides getVolumes reuses
 * all the query, create, copy, move and delete logic. getVolumes is rebuilt on each call, so
 * secondary numbers can shift when volumes come or go between calls.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

/**
 * Documents provider for the device's storage: internal storage and, when present, a removable
 * volume (SD card). Document ids are "rootId:relative/path".
 */
public class StorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.externalstorage.documents";
    public static final String ROOT_PRIMARY = "primary";
    public static final String ROOT_SECONDARY = "secondary";
    public static final String ROOT_PHONE = "phone";

    /**
     * MediaDocumentsProvider also falls back to this projection when a caller gives none.
     */
    static final String[] ROOT_PROJECTION = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE,
            Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES, Root.COLUMN_CAPACITY_BYTES, Root.COLUMN_MIME_TYPES};
    /**
     * The default document columns here and in MediaDocumentsProvider.
     */
    static final String[] DOCUMENT_PROJECTION = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Root id to volume folder: the primary volume, then each other mounted volume. */
    public Map<String, File> getVolumes() {
        // LinkedHashMap keeps insertion order, so primary comes first and getDocumentId tries
        // roots in that order.
        Map<String, File> volumes = new LinkedHashMap<>();
        File primary = Environment.getExternalStorageDirectory();
        volumes.put(ROOT_PRIMARY, primary);
        List<File> others = new ArrayList<>();
        // StorageVolume.getDirectory exists from API 30 on; older releases take the other branch.
        if (Build.VERSION.SDK_INT >= 30) {
            for (StorageVolume volume : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
                // Skips the primary volume, volumes without a directory and any that are not
                // mounted.
                if (!volume.isPrimary() && volume.getDirectory() != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    others.add(volume.getDirectory());
                }
            }
        } else {
            // Before API 30 a volume shows through the app's folder on it
            for (File dir : getContext().getExternalFilesDirs(null)) {
                // A null entry, as getExternalFilesDirs gives for an unavailable volume, becomes
                // an empty path that fails the cut test. For "/storage/X/Android/data/app/files"
                // the cut leaves "/storage/X"; cut > 0 also drops paths where the marker is
                // missing (-1) or at the start (0).
                String path = dir == null ? "" : dir.getAbsolutePath();
                int cut = path.indexOf("/Android/data/");
                if (cut > 0) others.add(new File(path.substring(0, cut)));
            }
        }
        int index = 1;
        for (File volume : others) {
            // The primary folder, which also shows up in the pre-30 list, is skipped; the rest are
            // numbered from 1, giving secondary1, secondary2 and so on.
            if (!volume.equals(primary)) volumes.put(ROOT_SECONDARY + index++, volume);
        }
        return volumes;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : ROOT_PROJECTION);
        for (Map.Entry<String, File> volume : getVolumes().entrySet()) {
            File dir = volume.getValue();
            boolean primary = ROOT_PRIMARY.equals(volume.getKey());
            // A new StatFs on each call keeps the free and total bytes current for every roots
            // query.
            StatFs stat = new StatFs(dir.getPath());
            // The root document id is the root id with an empty path, for example "primary:".
            result.newRow().add(Root.COLUMN_ROOT_ID, volume.getKey())
                    .add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD)
                    .add(Root.COLUMN_ICON, R.drawable.ic_root_storage)
                    .add(Root.COLUMN_TITLE, getContext().getString(primary ? R.string.root_internal_storage : R.string.root_sd_card))
                    .add(Root.COLUMN_DOCUMENT_ID, volume.getKey() + ":")
                    .add(Root.COLUMN_AVAILABLE_BYTES, stat.getAvailableBytes())
                    .add(Root.COLUMN_CAPACITY_BYTES, stat.getTotalBytes());
        }
        return result;
    }

    public File getFile(String documentId) throws FileNotFoundException {
        // Splits at the first colon: "primary:DCIM/a.jpg" gives root primary and path DCIM/a.jpg,
        // while "primary:" gives the root folder itself.
        int split = documentId.indexOf(':');
        File volume = split < 0 ? null : getVolumes().get(documentId.substring(0, split));
        // Both an id without a colon and an unknown root id end here.
        if (volume == null) throw new FileNotFoundException("No root for " + documentId);
        File file = new File(volume, documentId.substring(split + 1));
        // Requires the file to exist, so a not-yet-created name cannot be resolved; createDocument
        // builds new names from the parent folder instead.
        if (!file.exists()) throw new FileNotFoundException("Missing file for " + documentId);
        return file;
    }

    public String getDocumentId(File file) throws FileNotFoundException {
        String path = file.getAbsolutePath();
        for (Map.Entry<String, File> volume : getVolumes().entrySet()) {
            String root = volume.getValue().getAbsolutePath();
            // An exact match yields the root's own id; a deeper path must pass the slash test, so
            // "/storage/X1" is not taken as inside "/storage/X". The first root in map order that
            // matches wins.
            if (path.equals(root)) return volume.getKey() + ":";
            if (path.startsWith(root + "/")) return volume.getKey() + ":" + path.substring(root.length() + 1);
        }
        throw new FileNotFoundException("No root for " + file);
    }

    /** Adds the file's row; a file that is not a volume folder and sits in a writable folder may be moved, copied and deleted. */
    void includeFile(MatrixCursor result, String documentId, File file) {
        int flags = 0;
        if (file.isDirectory()) {
            // For a folder, write access allows creating children; for a file it allows writing
            // its contents.
            if (file.canWrite()) flags |= Document.FLAG_DIR_SUPPORTS_CREATE;
        } else if (file.canWrite()) {
            flags |= Document.FLAG_SUPPORTS_WRITE;
        }
        File parent = file.getParentFile();
        // Root documents, whose ids end in a colon, never get delete, copy or move, even when the
        // folder above them is writable.
        if (!documentId.endsWith(":") && parent != null && parent.canWrite()) {
            flags |= Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_COPY | Document.FLAG_SUPPORTS_MOVE;
        }
        result.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_MIME_TYPE, getMimeType(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.length());
    }

    static String getMimeType(File file) {
        if (file.isDirectory()) return Document.MIME_TYPE_DIR;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is lower-cased before lookup, so "Photo.JPG" looks up "jpg"; no dot or an
        // unknown extension falls back to application/octet-stream.
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        includeFile(result, documentId, getFile(documentId));
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        // listFiles gives null for a plain file or an unreadable folder, which yields an empty
        // cursor; sortOrder is not applied.
        File[] children = getFile(parentDocumentId).listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child's id is rebuilt from its absolute path through getDocumentId.
                includeFile(result, getDocumentId(child), child);
            }
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns the contract's mode string such as "r" or "rw" into open flags and
        // throws IllegalArgumentException on an unknown mode.
        return ParcelFileDescriptor.open(getFile(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // A pure string test: a root parent such as "primary:" covers every id after it, while a
        // folder parent gets a slash added so "primary:DCIM" does not claim "primary:DCIM2/x".
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }

    /** A file or folder named displayName in the parent; a taken name gets " (n)" added. */
    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        // uniqueFile picks a free name first, so an existing file is never overwritten.
        File file = uniqueFile(getFile(parentDocumentId), displayName);
        try {
            // Only the MIME type decides between folder and file; the display name is used as
            // given.
            boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (!made) throw new IOException("Not created");
        } catch (IOException e) {
            // The documents contract gives no checked exception for this, so failure surfaces as
            // IllegalStateException.
            throw new IllegalStateException("Failed to create " + file, e);
        }
        return getDocumentId(file);
    }

    static File uniqueFile(File parent, String name) {
        File file = new File(parent, name);
        int dot = name.lastIndexOf('.');
        // The extension starts at the last dot unless that dot is first, so "a.txt" becomes "a
        // (1).txt" while ".nomedia" becomes ".nomedia (1)".
        String base = dot > 0 ? name.substring(0, dot) : name, extension = dot > 0 ? name.substring(dot) : "";
        // Counts up from 1 until a name is free, checking the file system on each try.
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, base + " (" + n + ")" + extension);
        }
        return file;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        // Folders are removed with all their contents through the recursive delete.
        if (!delete(getFile(documentId))) throw new IllegalStateException("Failed to delete " + documentId);
    }

    static boolean delete(File file) {
        // Children go first because File.delete does not remove a non-empty folder; for a plain
        // file listFiles gives null and only the file itself is deleted. The result reflects only
        // the final delete, which returns false if a child was left behind.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    @Override
    public String copyDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        File source = getFile(sourceDocumentId);
        // The copy gets a free name in the target, so copying into the same folder yields "name
        // (1)".
        File target = uniqueFile(getFile(targetParentDocumentId), source.getName());
        try {
            copy(source, target);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to copy " + sourceDocumentId, e);
        }
        return getDocumentId(target);
    }

    static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // mkdir fails if the target exists; at the top level uniqueFile guarantees it does
            // not.
            if (!target.mkdir()) throw new IOException("Failed to create " + target);
            // Each child keeps its own name under the new folder, recursing for subfolders.
            for (File child : source.listFiles()) copy(child, new File(target, child.getName()));
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks; try-with-resources closes both streams even when a read or
            // write throws.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        }
    }

    /** Renames into the target folder, or copies and deletes across volumes. */
    @Override
    public String moveDocument(String sourceDocumentId, String sourceParentDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        File source = getFile(sourceDocumentId);
        File target = uniqueFile(getFile(targetParentDocumentId), source.getName());
        // Refuses moving a folder below itself; the slash keeps "/a/bc" from counting as inside
        // "/a/b".
        if (target.getAbsolutePath().startsWith(source.getAbsolutePath() + "/")) {
            throw new IllegalStateException("Cannot move " + sourceDocumentId + " into itself");
        }
        // renameTo fails, for example, across volumes; then the tree is copied and the source
        // deleted, and the delete only runs if the copy did not throw.
        if (!source.renameTo(target)) {
            try {
                copy(source, target);
            } catch (IOException e) {
                throw new IllegalStateException("Failed to move " + sourceDocumentId, e);
            }
            delete(source);
        }
        // The returned id comes from the target path, which may carry a " (n)" suffix.
        return getDocumentId(target);
    }
}
