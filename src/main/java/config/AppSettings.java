package config;

/**
 * The type of ShortcutsAdapter's settings field; nothing sets it.
 */
public final class AppSettings {
    private AppSettings() {
    }
}
