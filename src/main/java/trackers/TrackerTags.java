package trackers;

/**
 * The log tag of the network state trackers.
 */
public final class TrackerTags {
    public static final String TAG = "NetworkStateTracker";

    private TrackerTags() {
    }
}
