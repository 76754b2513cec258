package callbacks;

import android.content.Intent;
import android.view.View;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.PurchaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.OtgSupportActivity;

/** Purchase screen buttons: 0 Buy starts the purchase flow for premium, 1 Continue goes on to the OTG support screen. */
public final class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;
    public final int kind;

    public PurchaseClickListener(PurchaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.billingClient.launchBillingFlow(activity, activity.premiumPackageName);
        } else {
            activity.startActivity(new Intent(activity, OtgSupportActivity.class));
            activity.finish();
        }
    }
}
