package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.net.Uri;

import androidx.appcompat.widget.Toolbar;

import app.ui.tasks.EmptyListListener;

/** The home screen. */
public class MainActivity extends BaseActivity implements EmptyListListener {
    public static Toolbar toolbar;

    @Override
    public void onCurrentDirectoryChanged(int anim) {
    }

    @Override
    public void onEmptyList() {
    }

    /** Delivers the documents chosen on this screen. */
    public static void onFinished(MainActivity activity, Uri[] uris) {
    }
}
