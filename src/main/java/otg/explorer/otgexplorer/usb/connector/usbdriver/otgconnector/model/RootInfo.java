/*
 * Holds one provider root as a plain value: fromRootsCursor fills it from a roots row, the is…
 * predicates sort it by authority and root id, and writeToParcel with CREATOR carry it between
 * components. Fields travel through the parcel by position only, so the write and read sequences
 * must stay identical.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract.Root;

import androidx.core.content.ContextCompat;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.MediaDocumentsProvider;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider;

/**
 * One root of a documents provider, read from its roots row.
 */
public class RootInfo implements Parcelable {
    /**
     * isUsbStorage matches on this authority alone, so every partition root of the USB provider
     * counts as USB storage.
     */
    public static final String USB_AUTHORITY = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.usbstorage.documents";

    public String authority;
    public String rootId;
    public int flags;
    public int icon;
    public String title;
    public String summary;
    public String documentId;
    public long availableBytes;
    public long totalBytes;
    public String mimeTypes;

    public RootInfo() {
    }

    /** Reads the row the cursor stands on; the authority is the provider's. */
    public static RootInfo fromRootsCursor(String authority, Cursor cursor) {
        // Missing columns and null values become null or 0, so a row from a narrow projection
        // still yields a root; for example a row without COLUMN_ICON leaves icon at 0, which
        // loadIcon replaces with the default drawable.
        RootInfo root = new RootInfo();
        root.authority = authority;
        root.rootId = getString(cursor, Root.COLUMN_ROOT_ID);
        root.flags = (int) getLong(cursor, Root.COLUMN_FLAGS);
        root.icon = (int) getLong(cursor, Root.COLUMN_ICON);
        root.title = getString(cursor, Root.COLUMN_TITLE);
        root.summary = getString(cursor, Root.COLUMN_SUMMARY);
        root.documentId = getString(cursor, Root.COLUMN_DOCUMENT_ID);
        root.availableBytes = getLong(cursor, Root.COLUMN_AVAILABLE_BYTES);
        root.totalBytes = getLong(cursor, Root.COLUMN_CAPACITY_BYTES);
        root.mimeTypes = getString(cursor, Root.COLUMN_MIME_TYPES);
        return root;
    }

    /**
     * getColumnIndex gives -1 for a column absent from the projection; that case and an SQL null
     * both return null instead of throwing.
     */
    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * The same rule as getString, with 0 in place of null.
     */
    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    // Internal storage: the primary volume of the local provider
    public boolean isHome() {
        // Needs both the local authority and the exact id "primary", the key StorageProvider gives
        // its first volume.
        return StorageProvider.AUTHORITY.equals(authority) && StorageProvider.ROOT_PRIMARY.equals(rootId);
    }

    // The device's own file system root, when the local provider offers one
    public boolean isPhoneStorage() {
        return StorageProvider.AUTHORITY.equals(authority) && StorageProvider.ROOT_PHONE.equals(rootId);
    }

    public boolean isUsbStorage() {
        return USB_AUTHORITY.equals(authority);
    }

    // A removable volume (SD card) of the local provider
    public boolean isSecondaryStorage() {
        // Matched by prefix because StorageProvider numbers extra volumes secondary1, secondary2
        // and so on; the null check keeps a row without a root id from throwing.
        return StorageProvider.AUTHORITY.equals(authority) && rootId != null && rootId.startsWith(StorageProvider.ROOT_SECONDARY);
    }

    // A root that is neither USB nor kept on the device
    public boolean isNetworkStorage() {
        // Only the FLAG_LOCAL_ONLY bit is tested; all three providers here set it in queryRoots,
        // so none of their roots counts as network storage.
        return !isUsbStorage() && (flags & Root.FLAG_LOCAL_ONLY) == 0;
    }

    public static boolean isLibraryMedia(RootInfo root) {
        return MediaDocumentsProvider.AUTHORITY.equals(root.authority) && MediaDocumentsProvider.isMediaRoot(root.rootId);
    }

    public static boolean isLibraryNonMedia(RootInfo root) {
        return MediaDocumentsProvider.AUTHORITY.equals(root.authority) && !MediaDocumentsProvider.isMediaRoot(root.rootId);
    }

    public static boolean isFolder(RootInfo root) {
        return StorageProvider.AUTHORITY.equals(root.authority) && root.rootId != null && root.rootId.startsWith("folder:");
    }

    public static boolean isBookmark(RootInfo root) {
        return StorageProvider.AUTHORITY.equals(root.authority) && root.rootId != null && root.rootId.startsWith("bookmark:");
    }

    public static boolean isStorage(RootInfo root) {
        return StorageProvider.AUTHORITY.equals(root.authority);
    }

    public Drawable loadIcon(Context context) {
        // A root whose icon is 0, as getLong gives for a missing or null column, falls back to the
        // default storage drawable.
        return ContextCompat.getDrawable(context, icon != 0 ? icon : R.drawable.ic_root_storage);
    }

    public Drawable loadDrawerIcon(Context context) {
        return loadIcon(context);
    }

    @Override
    public String toString() {
        // DocumentStack puts this text into its not-found message when no matching root is left.
        return "Root{authority=" + authority + ", rootId=" + rootId + ", title=" + title + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        // Written in field order; createFromParcel must read the same types in the same order, so
        // a new field goes at the same place in both.
        dest.writeString(authority);
        dest.writeString(rootId);
        dest.writeInt(flags);
        dest.writeInt(icon);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(documentId);
        dest.writeLong(availableBytes);
        dest.writeLong(totalBytes);
        dest.writeString(mimeTypes);
    }

    public static final Creator<RootInfo> CREATOR = new Creator<RootInfo>() {
        @Override
        public RootInfo createFromParcel(Parcel in) {
            // Each read takes the next value in the parcel, so one field out of order shifts every
            // later one.
            RootInfo root = new RootInfo();
            root.authority = in.readString();
            root.rootId = in.readString();
            root.flags = in.readInt();
            root.icon = in.readInt();
            root.title = in.readString();
            root.summary = in.readString();
            root.documentId = in.readString();
            root.availableBytes = in.readLong();
            root.totalBytes = in.readLong();
            root.mimeTypes = in.readString();
            return root;
        }

        @Override
        public RootInfo[] newArray(int size) {
            return new RootInfo[size];
        }
    };
}
