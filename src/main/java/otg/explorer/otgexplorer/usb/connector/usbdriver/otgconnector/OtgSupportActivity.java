/*
 * Checks whether the package manager reports the USB host feature when the screen is created,
 * shows the matching message, and opens the home screen when the continue button is pressed.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import ui.BaseActivity;

/** Tells whether this device supports USB host (OTG), then goes on to the home screen. */
public class OtgSupportActivity extends BaseActivity {
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otg_support);
        statusText = findViewById(R.id.tvOtgStatus);
        statusText.setText(getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)
                ? R.string.otg_supported : R.string.otg_not_supported);
        findViewById(R.id.btnOtgContinue).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing after starting MainActivity takes this screen off the back stack, so
            // pressing back on the home screen does not come back here.
            finish();
        });
    }
}
