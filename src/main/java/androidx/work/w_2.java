package androidx.work;

import billing.IoUtils;

/**
 * The state of an operation that failed; g is why.
 */
public final class w_2 extends IoUtils {
    public final Throwable g;

    public w_2(Throwable g) {
        this.g = g;
    }
}
