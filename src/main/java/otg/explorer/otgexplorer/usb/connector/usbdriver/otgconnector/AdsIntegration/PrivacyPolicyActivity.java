/*
 * Shows the privacy policy page in a full-screen WebView with zoom enabled and the page scaled to
 * fit the screen width, while PrivacyWebViewClient handles page events. loadPending starts true
 * and the back press clears it before finishing. progressDialog is static, so one slot is shared
 * by all instances.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import ui.BaseActivity;

import callbacks.PrivacyWebViewClient;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

public class PrivacyPolicyActivity extends BaseActivity {

    public WebView webView;
    public final String       loadingMessage      = "Fetching Privacy & Policy";
    public static Dialog progressDialog;


    public boolean loadPending = true;

    @Override
    public final void onBackPressed() {
        loadPending = false;
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        // A wide viewport combined with overview mode scales the page to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("https://policy.example/privacy");
    }
}
