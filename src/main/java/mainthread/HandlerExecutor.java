package mainthread;

import android.os.Handler;
import app.storage.DeviceManager;
import java.util.concurrent.Executor;

/** Runs tasks on the owner's thread; kind 1 posts them to the main-thread Handler in DeviceManager.second. */
public class HandlerExecutor implements Executor {
    public final DeviceManager owner;
    public final int kind;

    public HandlerExecutor(DeviceManager owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        switch (kind) {
            case 1:
                ((Handler) owner.second).post(command);
                break;
        }
    }
}
