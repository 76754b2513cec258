// Stand-in for the Mobile Ads full-screen callback (the ads SDK is not served here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
