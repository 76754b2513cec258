/*
 * Entry screen that loads the remote ad config and then moves on. When online, it requests a
 * consent info update and reads the records under SHSolu whose appName equals OTGConnector,
 * handing them to AdConfigListener. When offline, it goes straight to showAdsThenNavigate. That
 * method may post a banner, then either loads an interstitial with AdLoadCallback or calls
 * openNextScreen. openNextScreen sends premium users to OtgSupportActivity and others to
 * PurchaseActivity, then finishes.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import work.state.AppConfig;

import consent.ConsentRequestParams;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.consent_sdk.zzc;
import com.google.android.gms.internal.consent_sdk.zzl;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import ui.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import callbacks.AdContainerRunnable;
import callbacks.AdLoadCallback;
import callbacks.ConsentCallback;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.OtgSupportActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

import util.AppSettings;

import request.ConsentRequestBuilder;

public class SplashActivity extends BaseActivity {

    public FrameLayout adContainer;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public DatabaseReference databaseRef;
    public final AtomicBoolean navigated = new AtomicBoolean(false);
    public zzl consentInfo;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Kept as a field so later database writes can reach the same SHSolu node.
        databaseRef = FirebaseDatabase.getInstance().getReference().child("SHSolu");

        if (AppSettings.isNetworkAvailable(this)) {
            ConsentRequestBuilder consentRequestBuilder = new ConsentRequestBuilder(1);
            consentRequestBuilder.tagForUnderAge = false;
            ConsentRequestParams mConsentRequestParams = new ConsentRequestParams(consentRequestBuilder);
            consentInfo = zzc.zza(SplashActivity.this).zzb();
            // Two separate ConsentCallback instances serve as the success and failure listeners.
            consentInfo.requestConsentInfoUpdate(SplashActivity.this,
                    mConsentRequestParams,
                    new ConsentCallback(SplashActivity.this),
                    new ConsentCallback(SplashActivity.this));

            ConsentCallback consentCallback = new ConsentCallback(SplashActivity.this);

            // One-element arrays let AdConfigListener hand the install count and record key back
            // through the shared objects.
            final int[] INSTALL_COUNT = {0};
            final String[] key = {""};

            // The query keeps only records whose appName equals OTGConnector, and a single-value
            // listener reads once and then detaches.
            databaseRef.orderByChild("appName")
                    .equalTo("OTGConnector")
                    .addListenerForSingleValueEvent(new AdConfigListener(
                            SplashActivity.this,
                            INSTALL_COUNT,
                            key,
                            consentCallback
                    ));
        }else {
            // No network
            showAdsThenNavigate();
        }
    }

    public final void showAdsThenNavigate() {
        // A banner needs the flag on, no premium and a network; the setup is posted so it runs
        // once the container is attached.
        if (AppConfig.showBanner && !AppSettings.isPremium(SplashActivity.this)) {
            adContainer = findViewById(R.id.ad_view_container);
            if (AppSettings.isNetworkAvailable(SplashActivity.this)) {
                adContainer.post(new AdContainerRunnable(SplashActivity.this, 0));
            }
        }

        if (AppSettings.isNetworkAvailable(SplashActivity.this) && !AppSettings.isPremium(SplashActivity.this) && AppConfig.showInterstitial
                && interstitialAd == null) {
            int maxCount = AppConfig.interstitialCount;

            // If ad limit reached and it's not unlimited (0), go to next screen
            if (maxCount != 0 && AppConfig.interstitialsShown >= maxCount) {
                openNextScreen();
            } else {
                // Load the interstitial ad
                InterstitialAd.load(
                        SplashActivity.this,
                        "YOUR_INTERSTITIAL_AD_UNIT_ID",
                        new AdRequest.Builder().build(),
                        new AdLoadCallback(SplashActivity.this, 0)
                );
            }
        } else {
            openNextScreen(); // Skip the interstitial if no network / premium / configured off / already loaded
        }
    }


    public final void openNextScreen() {
        // Reads the premium flag at navigation time, so a grant made during this launch is seen.
        if (AppSettings.isPremium(SplashActivity.this)) {
            startActivity(new Intent(SplashActivity.this, OtgSupportActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, PurchaseActivity.class));
        }
        // Finishing removes the splash screen from the back stack, so back from the next screen
        // does not return here.
        finish();
    }


    public static final int zeroValue = 0;

}
