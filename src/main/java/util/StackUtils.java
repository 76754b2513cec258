package util;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null and equality checks; Kotlin's Intrinsics does the work.
 */
public final class StackUtils {
    private StackUtils() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
