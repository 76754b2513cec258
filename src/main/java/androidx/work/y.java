package androidx.work;

import billing.IoUtils;

/**
 * The state of an operation that succeeded.
 */
public final class y extends IoUtils {
}
