/*
 * Stores a loaded interstitial on the splash activity, gives it a callback that opens the next
 * screen on dismissal, counts it and shows it; a load failure opens the next screen at once.
 */
package callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.SplashActivity;

import work.state.AppConfig;

/** The splash screen's interstitial (kind 0): shown and counted once loaded; the next screen follows when it closes or fails to load. */
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final SplashActivity activity;
    public final int kind;

    public AdLoadCallback(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        // The callback is set before show so the dismissal is not missed.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.openNextScreen();
            }
        });
        // Counted when show is called, not when the ad is dismissed.
        AppConfig.interstitialsShown++;
        ad.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.openNextScreen();
    }
}
