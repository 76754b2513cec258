package request;

/** Builds a consent update request (kind 1: the splash screen's). */
public final class ConsentRequestBuilder {
    public final int kind;
    public boolean tagForUnderAge;

    public ConsentRequestBuilder(int kind) {
        this.kind = kind;
    }
}
