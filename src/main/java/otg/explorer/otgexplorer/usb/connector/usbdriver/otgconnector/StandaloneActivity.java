package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.net.Uri;
import android.widget.SearchView;

import app.ui.tasks.EmptyListListener;

/** The picker another app starts to open, pick or create a document. */
public class StandaloneActivity extends BaseActivity implements EmptyListListener {
    public SearchView searchView;
    public boolean searchSubmitted;
    public boolean ignoreNextClose;

    @Override
    public void onCurrentDirectoryChanged(int anim) {
    }

    @Override
    public void onEmptyList() {
    }

    public void setPending(boolean pending) {
    }

    /** Returns the chosen documents to the calling app and closes. */
    public static void onFinished(StandaloneActivity activity, Uri[] uris) {
    }
}
