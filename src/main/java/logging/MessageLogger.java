package logging;

import android.util.Log;

/** Writes error messages to the log under its tag. */
public class MessageLogger {
    public final String tag;

    public MessageLogger(String tag) {
        this.tag = tag;
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
