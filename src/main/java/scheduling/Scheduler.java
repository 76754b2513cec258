package scheduling;

import android.content.Context;

/** Schedules uploads of the stored records under the given timing. */
public class Scheduler {
    public final Store store;
    public final Config config;
    public final Context context;

    public Scheduler(Store store, Config config, Context context) {
        this.store = store;
        this.config = config;
        this.context = context;
    }
}
