package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import androidx.appcompat.app.AppCompatActivity;

/** The home screen; a plain activity until the home screen is written. */
public class MainActivity extends AppCompatActivity {
}
