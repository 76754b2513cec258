package launcher;

/**
 * Makes the intents that launch a target.
 */
public interface LauncherIntentFactory {
}
