package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The last document stack of each calling package, kept in SQLite.
 */
public class RecentsProvider extends ContentProvider {
    public static final String AUTHORITY = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.recents";
    public static final String COLUMN_EXTERNAL = "external";
    public static final String COLUMN_STACK = "stack";

    public static Uri buildResume(String packageName) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("resume").appendPath(packageName).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
