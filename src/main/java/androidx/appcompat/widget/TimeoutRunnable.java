/*
 * Running this logs a timeout event through the billing client's logger and then passes the same
 * TIMEOUT result to the waiting callback.
 */
package androidx.appcompat.widget;

import callbacks.BillingResultCallback;
import core.BillingClient;
import core.BillingResults;
import events.EventFactory;

/** Kind 17: a billing acknowledge timed out: logged and reported as a timeout. */
public final class TimeoutRunnable implements Runnable {
    public final BillingClient client;
    public final BillingResultCallback callback;
    public final int kind;

    public TimeoutRunnable(BillingClient client, BillingResultCallback callback, int kind) {
        this.client = client;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The event is logged before the callback runs, so the timeout is recorded even if the
        // callback throws.
        client.logger.log(EventFactory.create(24, 3, BillingResults.TIMEOUT));
        callback.onResult(BillingResults.TIMEOUT);
    }
}
