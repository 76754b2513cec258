package config;

/**
 * Argument checks.
 */
public final class AppSettings {
    private AppSettings() {
    }

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
