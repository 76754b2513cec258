/*
 * Opens the OTG support screen twice, with the USB host feature off and then on, and checks the
 * status text each time shows. It then checks that continue goes to the main screen and finishes,
 * using open and next from AdsScreensTest.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.AdsScreensTest.*;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OtgSupportActivityTest {
    @Test
    public void tellsUsbHostSupportAndGoesHome() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The feature is set before each open because the status text is checked right after
        // creation.
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        OtgSupportActivity without = open(OtgSupportActivity.class);
        assertEquals(without.getString(R.string.otg_not_supported), without.statusText.getText().toString());
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        OtgSupportActivity activity = open(OtgSupportActivity.class);
        assertEquals(activity.getString(R.string.otg_supported), activity.statusText.getText().toString());
        activity.findViewById(R.id.btnOtgContinue).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
