package bytes;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A first-in first-out byte buffer: writes append at the end, reads take from the front; size is
 * the number of bytes held.
 */
public final class ByteQueue {
    private byte[] data = new byte[64];
    private int head;
    public long size;

    public void writeByte(int value) {
        ensureRoom(1);
        data[head + (int) size++] = (byte) value;
    }

    /** Appends the UTF-8 bytes of text's chars from begin up to end. */
    public void writeUtf8(int begin, int end, String text) {
        byte[] bytes = text.substring(begin, end).getBytes(StandardCharsets.UTF_8);
        ensureRoom(bytes.length);
        System.arraycopy(bytes, 0, data, head + (int) size, bytes.length);
        size += bytes.length;
    }

    public byte readByte() throws EOFException {
        if (size == 0) {
            throw new EOFException();
        }
        size--;
        return data[head++];
    }

    /** Removes and returns the first count bytes. */
    public byte[] readImmutableBytes(long count) throws EOFException {
        if (count > size) {
            throw new EOFException();
        }
        byte[] bytes = Arrays.copyOfRange(data, head, head + (int) count);
        head += (int) count;
        size -= count;
        return bytes;
    }

    private void ensureRoom(int more) {
        if (head + size + more > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, (int) size + more)];
            System.arraycopy(data, head, grown, 0, (int) size);
            data = grown;
            head = 0;
        }
    }
}
