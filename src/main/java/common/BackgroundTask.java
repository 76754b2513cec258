package common;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Work on a background executor with its result handed back on the main thread (an AsyncTask
 * in small).
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    public static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    /** Runs onPreExecute here, doInBackground on exec, then onPostExecute on the main thread. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOn(Executor exec, Params... params) {
        return executeOnExecutor(exec, params);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(executor, params);
    }
}
