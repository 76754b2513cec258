package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Writes formatted info lines to the log under one tag.
 */
public final class EventLogger {
    public final String tag;

    public EventLogger(String tag) {
        this.tag = tag;
    }

    public void log(String format, Object... args) {
        Log.i(this.tag, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
