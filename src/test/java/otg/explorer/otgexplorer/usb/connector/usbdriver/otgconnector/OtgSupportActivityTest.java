package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtgSupportActivityTest {
    private OtgSupportActivity open(boolean usbHost) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, usbHost);
        return Robolectric.buildActivity(OtgSupportActivity.class).setup().get();
    }

    @Test
    public void tellsUsbHostSupportAndGoesHome() {
        OtgSupportActivity activity = open(true);
        assertEquals(activity.getString(R.string.otg_supported), activity.statusText.getText().toString());
        activity.findViewById(R.id.btnOtgContinue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tellsWhenUsbHostIsMissing() {
        OtgSupportActivity activity = open(false);
        assertEquals(activity.getString(R.string.otg_not_supported), activity.statusText.getText().toString());
    }
}
