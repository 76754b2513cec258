/*
 * Asks the user to confirm leaving the app. When the network is up and AppConfig.showBanner is
 * set, it posts a banner setup onto the ad container. The yes, no and rate buttons each get an
 * ExitClickListener with its own code: 0, 1 or 2. The pause, resume and destroy callbacks are
 * forwarded to adView whenever one is set.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import work.state.AppConfig;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.PostedRunnable;

import com.google.android.gms.ads.AdView;

import ui.BaseActivity;

import callbacks.ExitClickListener;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

import util.AppSettings;

public class ExitScreen extends BaseActivity {

    public FrameLayout adContainer;
    /**
     * Stays null unless a banner is created, so each lifecycle method checks it first.
     */
    public AdView adView;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_screen);
        adContainer = findViewById(R.id.ad_view_container);
        if (AppSettings.isNetworkAvailable(this)) {
            if (AppConfig.showBanner) {
                // Posting defers the work until the container is attached to the window.
                adContainer.post(new PostedRunnable(this, 14));
            }
        }
        LinearLayout rate = findViewById(R.id.btnRateApp);
        Button yes = findViewById(R.id.btnYes);
        Button no = findViewById(R.id.btnNo);
        // zeroValue is 0, so yes uses the same code as a literal 0.
        yes.setOnClickListener(new ExitClickListener(ExitScreen.this, zeroValue));
        no.setOnClickListener(new ExitClickListener(ExitScreen.this, 1));
        rate.setOnClickListener(new ExitClickListener(ExitScreen.this, 2));
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause, and destroyed before super.onDestroy, so it
            // stops before the activity does.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public static final int zeroValue = 0;



}
