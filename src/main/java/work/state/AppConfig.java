package work.state;

/** Ad settings read from the remote config at start, for the whole process. */
public final class AppConfig {
    public static boolean showBanner;
    public static boolean showInterstitial;
    public static boolean showNative;
    /** The interstitial limit from the remote config (0 = no limit). */
    public static int interstitialCount;
    /** Interstitials shown since the config was read. */
    public static int interstitialsShown;

    private AppConfig() {
    }
}
