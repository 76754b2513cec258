package core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import callbacks.BillingResultCallback;
import events.EventFactory;

/** The app's billing client: talks to the store's billing service and answers on the main thread. */
public final class BillingClient {
    public final Context context;
    public final PurchasesUpdatedListener listener;
    public final Logger logger = new Logger();
    public boolean acknowledgeSupported;
    public boolean connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Connects to the billing service (which acknowledges purchases); the callback hears OK. */
    public void startConnection(BillingResultCallback callback) {
        handler.post(() -> {
            connected = true;
            acknowledgeSupported = true;
            callback.onResult(BillingResults.OK);
        });
    }

    public boolean isReady() {
        return connected;
    }

    /** The owned purchases of the product type params.value. */
    public void queryPurchasesAsync(BillingParams params, BillingResultCallback callback) {
        if (!isReady()) {
            logger.log(EventFactory.create(2, 9, BillingResults.NOT_READY));
            handler.post(() -> callback.onQueryResult(BillingResults.NOT_READY, new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (String json : InAppBillingService.getPurchases(params.value)) {
                purchases.add(new Purchase(json));
            }
        } catch (Exception e) {
            handler.post(() -> callback.onQueryResult(BillingResults.ERROR, new ArrayList<>()));
            return;
        }
        handler.post(() -> callback.onQueryResult(BillingResults.OK, purchases));
    }

    /** Starts the store's purchase flow for the product; its outcome goes to the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        if (!isReady()) {
            return BillingResults.NOT_READY;
        }
        try {
            Object[] answer = InAppBillingService.purchase(productId, "inapp");
            List<Purchase> purchases = answer[1] == null ? null : Collections.singletonList(new Purchase((String) answer[1]));
            BillingResult result = new BillingResult((Integer) answer[0], "");
            handler.post(() -> listener.onPurchasesUpdated(result, purchases));
            return BillingResults.OK;
        } catch (Exception e) {
            return BillingResults.ERROR;
        }
    }

    /** Runs the task in the background; past the timeout it is cancelled and onTimeout runs on the handler. Null when it can't start. */
    public Future<?> runAsync(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler timeoutHandler) {
        try {
            Future<?> future = executor.submit(task);
            timeoutHandler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMs);
            return future;
        } catch (Exception e) {
            Log.w("BillingClient", "Async task failed: " + e);
            return null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /** What a call that could not run answers: not connected, or a failed service call. */
    public BillingResult getFailureResult() {
        return connected ? BillingResults.ERROR : BillingResults.NOT_READY;
    }

    /** Logs billing events. */
    public static final class Logger {
        public void log(String event) {
            Log.w("BillingClient", event);
        }
    }
}
