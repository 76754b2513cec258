package flatbuffer;

import androidx.emoji2.text.flatbuffer.Table;

import java.nio.ByteBuffer;

/**
 * One emoji's metadata table: field 4 is its id, field 16 the vector of its code points. The
 * emoji2 flatbuffer Table reads the vtables.
 */
public final class EntryTable extends Table {
    public final int position;
    public final ByteBuffer buffer;

    public EntryTable(int position, ByteBuffer buffer) {
        __reset(position, buffer);
        this.position = position;
        this.buffer = buffer;
    }

    /** The offset of a field from the table start, or 0 when the field is missing. */
    public int offset(int field) {
        return __offset(field);
    }

    /** The number of code points; 0 when the field is missing. */
    public int codepointsLength() {
        int field = __offset(16);
        return field != 0 ? __vector_len(field) : 0;
    }

    public int codepoint(int index) {
        return buffer.getInt(__vector(__offset(16)) + index * 4);
    }
}
