package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;

import com.google.android.gms.internal.play_billing.zzb;

import core.BillingResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import work.state.ClientStateListener;
import work.state.PairHolder;

/**
 * Receives the store's purchase updates for a billing broadcast manager (a PairHolder whose first
 * is the context and second this receiver). It registers itself when made.
 */
public final class BillingReceiver extends BroadcastReceiver {
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    public final PairHolder manager;
    public final PurchaseListener purchaseListener;
    public final ClientStateListener clientStateListener;
    public boolean registered;

    public BillingReceiver(PairHolder manager, PurchaseListener purchaseListener, ClientStateListener clientStateListener) {
        this.manager = manager;
        this.purchaseListener = purchaseListener;
        this.clientStateListener = clientStateListener;
        // The store is another app, so the receiver is exported.
        ContextCompat.registerReceiver((Context) manager.first, this, new IntentFilter(ACTION_PURCHASES_UPDATED), ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The update's response code and purchase JSONs go to the purchases-updated listener.
        int responseCode = intent.getIntExtra("RESPONSE_CODE", 6);
        List<Purchase> purchases = new ArrayList<>();
        ArrayList<String> data = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
        try {
            for (String json : data != null ? data : new ArrayList<String>()) {
                purchases.add(new Purchase(json));
            }
        } catch (JSONException e) {
            zzb.zzj("BillingBroadcastManager", "Could not parse purchase: " + e);
            responseCode = 6;
        }
        purchaseListener.onPurchasesUpdated(new BillingResult(responseCode, null), purchases);
    }
}
