/*
 * Pairs a required non-null name with a tag that may be null.
 */
package work.state;

import kotlin.jvm.internal.Intrinsics;

public final class WorkNamePair {
    public final String name;
    public final String tag;

    public WorkNamePair(String name, String tag) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.tag = tag;
    }
}
