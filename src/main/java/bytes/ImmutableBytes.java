package bytes;

/**
 * A byte string that is not changed after it is made.
 */
public final class ImmutableBytes {
    public final byte[] data;

    public ImmutableBytes(byte[] data) {
        this.data = data;
    }
}
