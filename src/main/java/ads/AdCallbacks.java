package ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.fragments.HomeFragment;
import work.state.AppConfig;

/**
 * The home screen's interstitial (kind 1): a loaded ad is held in the fragment until a tap shows
 * it; once shown and closed it is dropped, and the shown count goes up.
 */
public final class AdCallbacks extends InterstitialAdLoadCallback {
    public final HomeFragment fragment;
    public final int kind;

    public AdCallbacks(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        fragment.interstitialAd = ad;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppConfig.interstitialsShown++;
                fragment.interstitialAd = null;
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        fragment.interstitialAd = null;
    }
}
