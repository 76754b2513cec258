/*
 * Sets up a Room database by hand, without generated code. The constructor passes a configuration
 * to init, and Room asks createOpenHelper for the SQLite helper built from it. The helper's
 * callback creates the two tables when the file is first created and starts the invalidation
 * tracker on every open. createInvalidationTracker names those same tables so Room can tell
 * observers when they change.
 */
package db;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Collections;

/**
 * The work database: tables WorkProgress and WorkName on the framework's SQLite, in memory when
 * name is null. Room runs its transactions and shared statements.
 */
public class WorkDatabase extends RoomDatabase {
    public WorkDatabase(Context context, String name) {
        init(new DatabaseConfiguration(context, name, new FrameworkSQLiteOpenHelperFactory(), new RoomDatabase.MigrationContainer(), Collections.emptyList(), true, RoomDatabase.JournalMode.TRUNCATE, ArchTaskExecutor.getIOThreadExecutor(), false, null));
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The Callback's 1 is the schema version SQLite stores. onUpgrade runs only when a stored
        // version is lower, and then changes nothing.
        return config.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(config.context, config.name, new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // IF NOT EXISTS leaves an existing table alone. WorkProgress holds one progress
                // blob per work_spec_id.
                db.execSQL("CREATE TABLE IF NOT EXISTS WorkProgress (work_spec_id TEXT NOT NULL, progress BLOB NOT NULL, PRIMARY KEY(work_spec_id))");
                // tag may be null. name is the key, so no two rows share a name.
                db.execSQL("CREATE TABLE IF NOT EXISTS WorkName (name TEXT NOT NULL, tag TEXT, PRIMARY KEY(name))");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // This runs on every open, not only on creation, because change tracking has to be
                // set up for each connection.
                internalInitInvalidationTracker(db);
            }
        }, false, false));
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables, or a table left out sends no change
        // notifications.
        return new InvalidationTracker(this, "WorkProgress", "WorkName");
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted but the tables are kept; getting the writable database opens it if
        // needed.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM WorkProgress");
        db.execSQL("DELETE FROM WorkName");
    }
}
