/*
 * Runs the premium purchase screen. onCreate connects a BillingClient, queries in-app purchases
 * and wires the buy and continue buttons to PurchaseClickListener with codes 0 and 1.
 * onPurchasesUpdated skips pending purchases and acknowledges unacknowledged ones asynchronously.
 * It grants premium for acknowledged purchases that match premiumPackageName, or when the result
 * code is 7. grantPremium saves the premium flag, switches off every ad type for the running
 * process and hides the buy controls.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import work.state.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TimeoutRunnable;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import ui.BaseActivity;

import java.util.List;

import events.EventFactory;

import callbacks.BillingResultCallback;
import callbacks.PurchaseClickListener;

import org.json.JSONObject;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

import core.AcknowledgeTask;
import core.BillingClient;
import core.BillingParams;
import core.BillingResult;
import core.BillingResults;
import core.PurchasesUpdatedListener;

import util.AppSettings;

public class PurchaseActivity extends BaseActivity implements PurchasesUpdatedListener {

    public LinearLayout buyLayout;
    public Button     buyButton;
    public Button     continueButton;
    public BillingClient billingClient;


    /**
     * Product id checked against each acknowledged purchase before premium is granted.
     */
    public final String premiumPackageName = "otg.explorer.otgexplorer.shsholu";

    @Override
    public final void onBackPressed() {
        // Opens ExitScreen without finishing this activity.
        startActivity(new Intent(PurchaseActivity.this, ExitScreen.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        continueButton = findViewById(R.id.btnContinue);
        buyButton = findViewById(R.id.btnBuyNow);
        buyLayout = findViewById(R.id.llBuy);

        billingClient = new BillingClient(this, this);

        billingClient.startConnection(new BillingResultCallback(this));
        BillingParams paramsBuilder = new BillingParams(4);
        paramsBuilder.value = "inapp";
        billingClient.queryPurchasesAsync(new BillingParams(paramsBuilder), new BillingResultCallback(this));

        // A premium flag saved by an earlier grant hides the buy controls at once.
        if (AppSettings.isPremium(this)) {
            buyLayout.setVisibility(View.INVISIBLE);
            continueButton.setText("Get Start");
     }


        buyButton.setOnClickListener(new PurchaseClickListener(PurchaseActivity.this, 0));
        continueButton.setOnClickListener(new PurchaseClickListener(PurchaseActivity.this, 1));


    }


    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        int responseCode = result.responseCode;
        // Only a success code with a non-null list inspects individual purchases.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // a stored purchase state of 4 is a pending purchase
                if (purchase.c.optInt("purchaseState", 1) == 4) {
                    continue;
                }
                BillingResultCallback callback = new BillingResultCallback(this);
                JSONObject json = purchase.c;
                // A missing acknowledged key defaults to true, so the purchase goes straight to
                // the product check.
                if (!json.optBoolean("acknowledged", true)) {
                    // acknowledge the purchase instead of granting it right away
                    BillingClient client = this.billingClient;
                    // Takes the token key, falling back to purchaseToken when token is absent.
                    String token = json.optString("token", json.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    BillingParams params = new BillingParams(1);
                    params.value = token;
                    // Three checks in order: client ready, token non-empty, acknowledge supported.
                    // Each failure logs an event, reports to the callback and moves on without
                    // granting.
                    if (!client.isReady()) {
                        BillingResult notReady = BillingResults.NOT_READY;
                        client.logger.log(EventFactory.create(2, 3, notReady));
                        callback.onResult(notReady);
                        continue;
                    }
                    if (TextUtils.isEmpty(params.value)) {
                        zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                        BillingResult emptyToken = BillingResults.EMPTY_TOKEN;
                        client.logger.log(EventFactory.create(26, 3, emptyToken));
                        callback.onResult(emptyToken);
                        continue;
                    }
                    if (!client.acknowledgeSupported) {
                        BillingResult notSupported = BillingResults.NOT_SUPPORTED;
                        client.logger.log(EventFactory.create(27, 3, notSupported));
                        callback.onResult(notSupported);
                        continue;
                    }
                    // Schedules AcknowledgeTask with a 30000 ms (30 s) timeout handled by
                    // TimeoutRunnable; a null return means it was not scheduled, so the failure
                    // result is logged and reported.
                    if (client.runAsync(new AcknowledgeTask(client, params, callback, 1), 30000L,
                            new TimeoutRunnable(client, callback, 17), client.getHandler()) == null) {
                        BillingResult failure = client.getFailureResult();
                        client.logger.log(EventFactory.create(25, 3, failure));
                        callback.onResult(failure);
                    }
                    // No grant happens for this purchase in this pass; this method grants only for
                    // purchases already acknowledged.
                    continue;
                }
                if (purchase.a().contains(premiumPackageName)) {
                    grantPremium();
                }
            }
        } else if (responseCode == 7) {
            // the item is already owned
            grantPremium();
        }
    }


    /**
     * Stores isPremium true in the isPremium_const preferences; apply() updates memory at once and
     * writes to disk in the background. It also changes views, so callers must be on the UI
     * thread.
     */
    public final void grantPremium() {
        Context mContext = getApplicationContext();
        SharedPreferences start = mContext.getSharedPreferences("isPremium_const", 0);
        SharedPreferences.Editor edit_start = start.edit();
        edit_start.putBoolean("isPremium", true);
        edit_start.apply();
        AppConfig.showInterstitial = false;
        AppConfig.showBanner = false;
        AppConfig.showNative = false;
        buyLayout.setVisibility(View.INVISIBLE);
        continueButton.setText("Get Start");

    }

}
