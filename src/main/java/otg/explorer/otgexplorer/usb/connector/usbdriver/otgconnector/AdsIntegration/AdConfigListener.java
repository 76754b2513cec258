/*
 * Handles the one-time read of ad config records that SplashActivity starts, and copies each
 * record's flags into the AppConfig statics, turning all ad types off for premium users. The
 * record's install count and key go into one-element arrays owned by the caller, so the values
 * outlive this callback. After the loop, a first-run check writes installCount plus one back to
 * that record, and InstallCountListener gets the callback on success.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import work.state.AppConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import callbacks.ConsentCallback;

import tasks.InstallCountListener;

import util.AppSettings;

public final class AdConfigListener implements ValueEventListener {
    private final SplashActivity splashActivity;
    private final int[] INSTALL_COUNT;
    private final String[] key;
    private final ConsentCallback callback;

    public AdConfigListener(SplashActivity splashActivity, int[] INSTALL_COUNT, String[] key, ConsentCallback callback) {
        this.splashActivity = splashActivity;
        this.INSTALL_COUNT = INSTALL_COUNT;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // Each child overwrites the same statics and array slots, so with several matching records
        // the last one read wins; with no children the arrays keep the caller's seed values.
        for (DataSnapshot data : snapshot.getChildren()) {
            DataModel.Data get = data.getValue(DataModel.Data.class);
            AppConfig.showBanner = get.isShowBanner();
            AppConfig.showInterstitial = get.isShowInterstitial();
            AppConfig.showNative = get.isShowNative();
            AppConfig.interstitialCount = get.getInterstitialCount();
            // Resets the count of interstitials shown on every load, so the cap in SplashActivity
            // counts from zero.
            AppConfig.interstitialsShown = 0;
            // Runs after the remote flags are assigned, so a premium user always ends with all
            // three ad types off.
            if (AppSettings.isPremium(splashActivity.getApplicationContext())) {
                AppConfig.showBanner = false;
                AppConfig.showInterstitial = false;
                AppConfig.showNative = false;
            }

            INSTALL_COUNT[0] = get.getInstallCount();
            key[0] = data.getKey();
            Log.e("AA", AppConfig.showBanner + " " +
                    AppConfig.showInterstitial + " " + AppConfig.showNative + "  " + AppConfig.interstitialCount+ " " + key[0]+"  " + INSTALL_COUNT[0] + "");
        }

        // Runs once after the loop, with the key and count of the last record read.
        FirstInstallUpdate(callback.activity, key[0], INSTALL_COUNT[0], callback);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Only logs; AppConfig and the arrays stay as they were, and the install count update is
        // not reached.
        System.out.println("The read failed: " + error.getMessage());
    }

    private void FirstInstallUpdate(Context context, String key, int INSTALL_COUNT, ConsentCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("FirstTime", 0);
        // The default true makes a never-written preference count as a first run; this method does
        // not write it.
        if (preferences.getBoolean("FirstTime", true)) {
            Log.e("AA", INSTALL_COUNT + "");
            HashMap<String, Object> InstallCount = new HashMap<>();
            // With a stored count of 41, this writes 42; updateChildren changes only this field of
            // the record.
            InstallCount.put("installCount", INSTALL_COUNT + 1);
            callback.activity.databaseRef.child(key)
                    .updateChildren(InstallCount)
                    .addOnSuccessListener(new InstallCountListener(callback));
        }
    }
}
