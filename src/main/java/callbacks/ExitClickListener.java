/*
 * Handles the exit screen's buttons by kind, where any kind other than 0 and 1 opens the app's
 * store listing.
 */
package callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.ExitScreen;

/** Exit screen buttons: 0 Yes leaves the app, 1 No closes the screen, 2 rates the app in the store (web page without a store app). */
public final class ExitClickListener implements View.OnClickListener {
    public final ExitScreen activity;
    public final int kind;

    public ExitClickListener(ExitScreen activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // finishAffinity ends this activity and the ones below it in the task with the
                // same affinity, not just the exit screen.
                activity.finishAffinity();
                break;
            case 1:
                activity.finish();
                break;
            default:
                // The market: scheme needs a store app; without one startActivity throws
                // ActivityNotFoundException, and the web listing for the same package name is
                // opened instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                break;
        }
    }
}
