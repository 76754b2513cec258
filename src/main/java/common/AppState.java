package common;

/**
 * App-wide keys and the paste-mode flag of the storage browser.
 */
public final class AppState {
    public static final String EXTRA_MOVE = "move";
    public static final String EXTRA_COUNT = "count";
    public static final String EVENT_KEY = "event";
    public static final String tag = "Documents";
    // True while the paste bar is waiting for a target folder
    public static boolean pasteMode;

    private AppState() {
    }
}
