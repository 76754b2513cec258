package sql;

import androidx.room.SharedSQLiteStatement;

import db.DocumentListFragment;
import sqlite.SqlStatement;

/**
 * One statement of createQuery's SQL, compiled once and lent out by acquire until release; Room's
 * shared statement does the lending.
 */
public abstract class SharedStatement {
    private final SharedSQLiteStatement shared;

    public SharedStatement(DocumentListFragment database) {
        shared = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return SharedStatement.this.createQuery();
            }
        };
    }

    public abstract String createQuery();

    public SqlStatement acquire() {
        return new SqlStatement(shared.acquire());
    }

    public void release(SqlStatement statement) {
        shared.release(statement.statement);
    }
}
