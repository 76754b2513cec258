// Stand-in for the consent SDK's consent information (the consent SDK is not served here): no consent form
// is needed here, so an update records "not required" and answers success on the main thread.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;

import consent.ConsentRequestParams;

public final class zzl implements ConsentInformation {
    public int consentStatus;
    public boolean tagForUnderAge;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        tagForUnderAge = params.tagForUnderAge;
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = NOT_REQUIRED;
            success.onConsentInfoUpdateSuccess();
        });
    }
}
