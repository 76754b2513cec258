package androidx.lifecycle;

/**
 * Live data whose value may be posted from any thread: f holds the pending value (k while none
 * waits), a guards it, and j, run on the main thread, hands the pending value to setValue.
 */
public class a0<T> extends LiveData<T> {
    // Marks that no posted value is waiting.
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;
    public final Runnable j = () -> {
        Object value;
        synchronized (a) {
            value = f;
            f = k;
        }
        setValue((T) value);
    };
}
