/*
 * Supplies Room a reusable delete statement for the WorkProgress table.
 */
package work.state;

import androidx.room.SharedSQLiteStatement;

import db.WorkDatabase;

public final class WorkProgressQuery extends SharedSQLiteStatement {
    public final int kind;

    public WorkProgressQuery(WorkDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Kind 0 deletes one work spec's rows through the single bound parameter; any other kind
        // deletes every row.
        switch (this.kind) {
            case 0:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }
}
