package bytes;

/**
 * The byte strings a reader may choose among, in the order given.
 */
public final class ByteOptions {
    public final ImmutableBytes[] byteStrings;

    private ByteOptions(ImmutableBytes[] byteStrings) {
        this.byteStrings = byteStrings;
    }

    public static ByteOptions of(ImmutableBytes... byteStrings) {
        return new ByteOptions(byteStrings.clone());
    }
}
