/*
 * Gives Room's insertion adapter the SQL and the bindings for one of two tables, chosen by kind;
 * owner is only stored. createQuery and bind must agree on kind, since bind casts the entity to
 * the matching type and fills the placeholders in column order.
 */
package work.state;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Data;

import db.WorkDatabase;

/**
 * Inserts rows of the work database for its owner: kind 3 a WorkNamePair into WorkName (a name
 * already there is kept), kind 4 a WorkProgressEntry into WorkProgress (replacing the spec's row).
 */
public final class WorkEntityInserter extends EntityInsertionAdapter<Object> {
    public final Object owner;
    public final int kind;

    public WorkEntityInserter(Object owner, WorkDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Any kind other than 3 takes the WorkProgress branch, here and in bind.
        switch (kind) {
            case 3:
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`tag`) VALUES (?,?)";
            default:
                return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            case 3:
                WorkNamePair pair = (WorkNamePair) entity;
                statement.bindString(1, pair.name);
                // A null tag is bound as SQL NULL, since bindString does not accept null.
                if (pair.tag == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, pair.tag);
                }
                return;
            default:
                WorkProgressEntry entry = (WorkProgressEntry) entity;
                statement.bindString(1, entry.workSpecId);
                // The progress Data is stored as the bytes WorkManager's Data serializes it to.
                statement.bindBlob(2, Data.toByteArrayInternal(entry.progress));
        }
    }
}
