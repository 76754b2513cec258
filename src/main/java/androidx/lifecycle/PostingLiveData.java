package androidx.lifecycle;

/**
 * Live data whose value may be posted from any thread: pendingData holds the pending value
 * (NOT_SET while none waits), dataLock guards it, and postValueRunnable, run on the main thread,
 * hands the pending value to setValue.
 */
public class PostingLiveData<T> extends LiveData<T> {
    // Marks that no posted value is waiting.
    public static final Object NOT_SET = new Object();
    public final Object dataLock = new Object();
    public volatile Object pendingData = NOT_SET;
    public final Runnable postValueRunnable = () -> {
        Object value;
        synchronized (dataLock) {
            value = pendingData;
            pendingData = NOT_SET;
        }
        setValue((T) value);
    };
}
