package callbacks;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.SplashActivity;

/** Posted on the splash screen's ad container (kind 0): puts an adaptive banner in it. */
public final class AdContainerRunnable implements Runnable {
    public final SplashActivity activity;
    public final int kind;

    public AdContainerRunnable(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.bannerAd = loadBanner(activity, activity.adContainer);
    }

    /** A new banner as wide as the container (the screen before layout), put in the container and loaded. */
    public static AdView loadBanner(Activity activity, ViewGroup container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        container.removeAllViews();
        container.addView(adView);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float widthPixels = container.getWidth() == 0 ? metrics.widthPixels : container.getWidth();
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPixels / metrics.density)));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
