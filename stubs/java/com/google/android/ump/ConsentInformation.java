// Stand-in for the consent SDK's consent information listeners (the consent SDK is not served here).
package com.google.android.ump;

public interface ConsentInformation {
    int NOT_REQUIRED = 1;

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
