package db;

import androidx.room.EntityInsertionAdapter;

/**
 * Inserts entities of one table of the work database; Room's insertion adapter does the work.
 */
public abstract class EntityInserter extends EntityInsertionAdapter<Object> {
    public EntityInserter(DocumentListFragment database) {
        super(database);
    }
}
