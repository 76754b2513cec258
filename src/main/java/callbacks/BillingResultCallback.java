package callbacks;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

import core.BillingParams;
import core.BillingResult;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.PurchaseActivity;

/**
 * The purchase screen's billing answers. A connection or an acknowledge that succeeded (re)loads the owned
 * "inapp" purchases; the loaded purchases go to the screen's purchase update.
 */
public final class BillingResultCallback {
    public final PurchaseActivity activity;

    public BillingResultCallback(PurchaseActivity activity) {
        this.activity = activity;
    }

    public void onResult(BillingResult result) {
        if (result.responseCode != 0) {
            Log.w("Billing", result.responseCode + " " + result.debugMessage);
            return;
        }
        BillingParams params = new BillingParams(4);
        params.value = "inapp";
        activity.billingClient.queryPurchasesAsync(new BillingParams(params), this);
    }

    public void onQueryResult(BillingResult result, List<Purchase> purchases) {
        activity.onPurchasesUpdated(result, purchases);
    }
}
