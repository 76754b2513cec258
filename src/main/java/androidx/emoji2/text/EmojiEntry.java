package androidx.emoji2.text;

import flatbuffer.EntryTable;
import flatbuffer.MetadataTable;
import work.state.DelegatingHolder;

/**
 * The metadata of the index-th emoji of a metadata index (a DelegatingHolder whose first is the
 * metadata table).
 */
public final class EmojiEntry {
    public final DelegatingHolder owner;
    public final int index;

    public EmojiEntry(DelegatingHolder owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /** The emoji's metadata table. */
    public EntryTable getTable() {
        return ((MetadataTable) owner.first).entry(index);
    }

    /** The number of code points of the emoji. */
    public int getCodepointsLength() {
        return getTable().codepointsLength();
    }

    public int codepointAt(int index) {
        return getTable().codepoint(index);
    }
}
