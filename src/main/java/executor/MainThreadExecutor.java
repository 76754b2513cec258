package executor;

import androidx.arch.core.executor.ArchTaskExecutor;

/**
 * Runs work on the main thread; the architecture components' task executor does the posting.
 */
public final class MainThreadExecutor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void postToMainThread(Runnable runnable) {
        ArchTaskExecutor.getInstance().postToMainThread(runnable);
    }
}
