package callbacks;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.SplashActivity;

/**
 * The splash screen's consent update answer. The ad config read was asked for right after the consent
 * update, and database reads answer in the order they are asked: a read asked once consent has answered
 * answers after the config, so the splash screen then shows its ads and moves on, once.
 */
public final class ConsentCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, ValueEventListener {
    public final SplashActivity activity;

    public ConsentCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        awaitConfig();
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("Consent", error.getMessage());
        awaitConfig();
    }

    public void awaitConfig() {
        activity.databaseRef.orderByChild("appName").equalTo("OTGConnector").addListenerForSingleValueEvent(this);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        proceed();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        proceed();
    }

    public void proceed() {
        if (activity.navigated.compareAndSet(false, true)) {
            activity.showAdsThenNavigate();
        }
    }
}
