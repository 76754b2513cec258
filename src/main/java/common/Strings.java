/*
 * Formats a count with "item", singular only for exactly 1, so 0 gives "0 items".
 */
package common;

/**
 * Text helpers.
 */
public final class Strings {
    private Strings() {
    }

    /** "1 item", "3 items". */
    public static String formatCount(int count) {
        return count + (count == 1 ? " item" : " items");
    }
}
