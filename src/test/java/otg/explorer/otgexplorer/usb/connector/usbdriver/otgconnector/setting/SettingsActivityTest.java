/*
 * Checks that turning on the show-hidden switch is saved and loaded back by the static loader, and
 * that the About button starts AboutUsActivity.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.widget.CompoundButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.AboutUsActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void storedSettingLoadsBackAndAboutIsReached() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CompoundButton) activity.findViewById(R.id.switchShowHidden)).setChecked(true);
        // The static field is reset first, so loadSettings can only return true by reading the
        // value that the switch stored.
        SettingsActivity.showHidden = false;
        assertTrue(SettingsActivity.loadSettings());
        activity.findViewById(R.id.btnAbout).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
