/*
 * Shows a progress dialog while the privacy page loads: a page start creates one only while
 * loadPending is set and no dialog in the static PrivacyPolicyActivity.progressDialog is showing,
 * and a page finish clears the flag and dismisses and drops that dialog.
 */
package callbacks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.PrivacyPolicyActivity;

/** Loads the privacy page in its own view, with a progress dialog while it loads. */
public final class PrivacyWebViewClient extends WebViewClient {
    public final PrivacyPolicyActivity activity;

    public PrivacyWebViewClient(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The isFinishing test keeps a dialog off a window that is going away; the isShowing test
        // stops a second page start from stacking another dialog.
        if (activity.loadPending && !activity.isFinishing()
                && (PrivacyPolicyActivity.progressDialog == null || !PrivacyPolicyActivity.progressDialog.isShowing())) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.loadingMessage);
            dialog.setCancelable(true);
            PrivacyPolicyActivity.progressDialog = dialog;
            dialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once cleared, later page starts in this view show no dialog.
        activity.loadPending = false;
        if (PrivacyPolicyActivity.progressDialog != null) {
            PrivacyPolicyActivity.progressDialog.dismiss();
            PrivacyPolicyActivity.progressDialog = null;
        }
    }
}
