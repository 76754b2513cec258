/*
 * Keeps one resume row per package in a local SQLite table, addressed by content URIs of the form
 * resume/<package>. Every operation passes through packageOf, which rejects any other URI shape
 * and uses the last path segment as the key. Insert relies on the table's ON CONFLICT REPLACE
 * primary key, so saving twice for a package keeps only the newer row.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The last document stack of each calling package, kept in SQLite: one "resume" row a package
 * with its stack blob and whether it came from an external app.
 */
public class RecentsProvider extends ContentProvider {
    public static final String AUTHORITY = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.recents";
    public static final String TABLE_RESUME = "resume";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_EXTERNAL = "external";
    public static final String COLUMN_STACK = "stack";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The only registered pattern; packageOf treats any result other than 1 as unsupported.
        matcher.addURI(AUTHORITY, "resume/*", 1);
    }

    public SQLiteOpenHelper helper;

    public static Uri buildResume(String packageName) {
        // Must produce the shape the matcher expects: content scheme, this authority, then
        // "resume" and the package as two path segments.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(TABLE_RESUME).appendPath(packageName).build();
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "recents.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ON CONFLICT REPLACE on package_name makes a second insert for a package replace its
            // row rather than fail.
            db.execSQL("CREATE TABLE resume (package_name TEXT PRIMARY KEY ON CONFLICT REPLACE, stack BLOB DEFAULT NULL, "
                    + "external INTEGER NOT NULL DEFAULT 0, timestamp INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every saved stack and rebuilds the empty table.
            db.execSQL("DROP TABLE IF EXISTS resume");
            onCreate(db);
        }
    }

    static String packageOf(Uri uri) {
        // Anything but exactly resume/<one segment>, for example resume alone, throws.
        if (matcher.match(uri) != 1) throw new IllegalArgumentException("Unsupported Uri " + uri);
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection, arguments and sort order are ignored; rows are always chosen by
        // the URI's package.
        return helper.getReadableDatabase().query(TABLE_RESUME, projection, COLUMN_PACKAGE_NAME + "=?", new String[]{packageOf(uri)}, null, null, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Saves the package's stack, replacing its earlier one. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the caller's values before adding the key and time; a package_name inside values
        // is overwritten by the URI's package.
        ContentValues row = new ContentValues(values);
        row.put(COLUMN_PACKAGE_NAME, packageOf(uri));
        row.put(COLUMN_TIMESTAMP, System.currentTimeMillis());
        helper.getWritableDatabase().insert(TABLE_RESUME, null, row);
        // Returns the request URI itself, since the package already identifies the row.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE_RESUME, COLUMN_PACKAGE_NAME + "=?", new String[]{packageOf(uri)});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes the values as given; unlike insert, the timestamp is not refreshed.
        return helper.getWritableDatabase().update(TABLE_RESUME, values, COLUMN_PACKAGE_NAME + "=?", new String[]{packageOf(uri)});
    }
}
