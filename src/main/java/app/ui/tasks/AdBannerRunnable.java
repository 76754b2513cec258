/*
 * By kind, either builds and loads an adaptive banner ad into the activity's ad container, or
 * starts a DeleteEmptyFoldersTask with mode 1. Kind 0 picks the banner, and every other value
 * starts the task.
 */
package app.ui.tasks;

import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.ProgressEmptyFolderDeleteActivity;

public final class AdBannerRunnable implements Runnable {
    public final ProgressEmptyFolderDeleteActivity activity;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.adView = new AdView(activity);
                activity.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                // Clearing the container first keeps only the new AdView, so running kind 0 again
                // replaces the banner rather than stacking a second one.
                activity.adContainer.removeAllViews();
                activity.adContainer.addView(activity.adView);
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                // The width is converted to density-independent units below: for example, a
                // container 1080 pixels wide at density 2.75 gives 392.7, truncated to 392 by the
                // int cast.
                float adWidthPixels = activity.adContainer.getWidth();
                // The container reports width 0 before it has been laid out, so the full screen
                // width is used instead.
                if (adWidthPixels == 0.0f) {
                    adWidthPixels = (float) outMetrics.widthPixels;
                }
                int adWidth = (int) (adWidthPixels / density);
                // Anchored adaptive sizing picks the banner height for the current orientation
                // from that width.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                activity.adView.setAdSize(adSize);
                AdRequest adRequest = new AdRequest.Builder().build();
                activity.adView.loadAd(adRequest);
                break;
            default:
                DeleteEmptyFoldersTask task = new DeleteEmptyFoldersTask(activity, 1);
                task.execute(new Void[0]);
                break;
        }
    }

    public AdBannerRunnable(ProgressEmptyFolderDeleteActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
