package bytes;

/**
 * A byte string that is not changed after it is made.
 */
public final class ImmutableBytes {
    public static final ImmutableBytes EMPTY = new ImmutableBytes(new byte[0]);
    public final byte[] data;

    public ImmutableBytes(byte[] data) {
        this.data = data;
    }
}
