package flatbuffer;

import androidx.emoji2.text.flatbuffer.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The root table of an emoji font's metadata flatbuffer; field 6 is the vector of entry tables.
 * The emoji2 flatbuffer Table reads the vtables.
 */
public final class MetadataTable extends Table {
    public final int position;
    public final ByteBuffer buffer;

    public MetadataTable(ByteBuffer data) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        __reset(data.getInt(data.position()) + data.position(), data);
        position = bb_pos;
        buffer = bb;
    }

    /** The offset of a field from the table start, or 0 when the field is missing. */
    public int offset(int field) {
        return __offset(field);
    }

    /** The index-th table of the entry vector. */
    public EntryTable entry(int index) {
        return new EntryTable(__indirect(__vector(__offset(6)) + index * 4), buffer);
    }
}
