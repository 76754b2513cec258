package common;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null check for receiver parameters and the alert dialog's style attribute list.
 */
public final class StackUtils {
    /** AppCompat's AlertDialog attributes in their styleable order (android:layout first). */
    public static final int[] alertDialogAttrs = androidx.appcompat.R.styleable.AlertDialog;

    private StackUtils() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
