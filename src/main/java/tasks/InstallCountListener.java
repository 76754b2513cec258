package tasks;

import com.google.android.gms.tasks.OnSuccessListener;

import callbacks.ConsentCallback;

/** The install count was written back: this install is counted, so it is no longer the first. */
public final class InstallCountListener implements OnSuccessListener<Void> {
    public final ConsentCallback callback;

    public InstallCountListener(ConsentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void unused) {
        callback.activity.getSharedPreferences("FirstTime", 0).edit().putBoolean("FirstTime", false).apply();
    }
}
