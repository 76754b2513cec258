package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.net.Uri;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.Executor;

import app.ui.tasks.EmptyListListener;
import common.BackgroundTask;

/** The storage browser of one root. */
public class StorageInfoActivity extends BaseActivity implements EmptyListListener {
    public static Toolbar toolbar;
    public SearchView searchView;
    public boolean searchSubmitted;
    public boolean searchExpanded;
    public boolean ignoreNextCollapse;
    public boolean ignoreNextClose;

    @Override
    public void onCurrentDirectoryChanged(int anim) {
    }

    @Override
    public void onEmptyList() {
    }

    public void updateActionBar() {
    }

    public void setPending(boolean pending) {
    }

    public void showError(int messageId) {
    }

    public Executor getTaskExecutor() {
        return BackgroundTask.executor;
    }

    /** Delivers the documents chosen on this screen. */
    public static void onFinished(StorageInfoActivity activity, Uri[] uris) {
    }
}
