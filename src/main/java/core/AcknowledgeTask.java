/*
 * Acknowledges a purchase as a Callable: call sends params.value to
 * InAppBillingService.acknowledge, wraps the response code in a BillingResult with an empty debug
 * message, and posts it to the callback through the client's handler.
 */
package core;

import com.android.vending.billing.InAppBillingService;

import java.util.concurrent.Callable;

import callbacks.BillingResultCallback;

/** Kind 1: acknowledges the purchase of params.value with the store and reports on the main thread. */
public final class AcknowledgeTask implements Callable<Void> {
    public final BillingClient client;
    public final BillingParams params;
    public final BillingResultCallback callback;
    public final int kind;

    public AcknowledgeTask(BillingClient client, BillingParams params, BillingResultCallback callback, int kind) {
        this.client = client;
        this.params = params;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Void call() throws Exception {
        BillingResult result = new BillingResult(InAppBillingService.acknowledge(params.value), "");
        // onResult runs on the handler's thread, not the caller's; a code of 0 makes
        // BillingResultCallback reload the inapp purchases.
        client.getHandler().post(() -> callback.onResult(result));
        return null;
    }
}
