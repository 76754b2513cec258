package common;

/**
 * The paste-mode flag of the storage browser.
 */
public final class AppState {
    // True while the paste bar is waiting for a target folder
    public static boolean pasteMode;

    private AppState() {
    }
}
