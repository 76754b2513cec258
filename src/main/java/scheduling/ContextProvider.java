package scheduling;

import android.content.Context;

/** Gives the application context held by its source. */
public class ContextProvider {
    public final Source source;

    public ContextProvider(Source source) {
        this.source = source;
    }

    /** Holds the application context. */
    public static class Source {
        public Context context;
    }
}
