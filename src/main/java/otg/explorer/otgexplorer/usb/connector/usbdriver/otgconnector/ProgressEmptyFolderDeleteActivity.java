/*
 * Sets up the empty-folder cleaner screen. It binds the progress bar, status text and done button,
 * then posts AdBannerRunnable work to the ad container. The banner view is released when the
 * activity is destroyed.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.ui.tasks.AdBannerRunnable;
import settings.AppSettings;
import ui.BaseActivity;
import work.state.AppConfig;

/** The empty-folder cleaner: a banner when online, then the scan and delete with its progress and count. */
public class ProgressEmptyFolderDeleteActivity extends BaseActivity {
    public AdView adView;
    public FrameLayout adContainer;
    public ProgressBar progressBar;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_empty_folder_delete);
        adContainer = findViewById(R.id.adContainer);
        progressBar = findViewById(R.id.pbEmptyFolders);
        statusText = findViewById(R.id.tvEmptyFolders);
        findViewById(R.id.btnDone).setOnClickListener(v -> finish());
        // Kind 0 is posted only when the device is online, the app is not ad-free and the config
        // allows banners. Posting to the container makes it run on the UI thread once the view is
        // attached.
        if (AppSettings.isOnline(this) && !AppSettings.isAdFree(this) && AppConfig.showBanner) {
            adContainer.post(new AdBannerRunnable(this, 0));
        }
        // Kind 1 is posted on every creation, whatever the banner conditions are.
        adContainer.post(new AdBannerRunnable(this, 1));
    }

    @Override
    public void onDestroy() {
        // The null check covers a banner that was never set. The banner is released before
        // super.onDestroy tears down the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
