package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.fragments.HomeFragment;
import app.ui.tasks.ActionTask;
import app.ui.tasks.EmptyListListener;
import app.ui.tasks.RestoreStateTask;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting.SettingsActivity;

/** The home screen: hosts HomeFragment under the shared toolbar and keeps the last place. */
public class MainActivity extends BaseActivity implements EmptyListListener {
    public static Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SettingsActivity.preferences = getSharedPreferences("settings", MODE_PRIVATE);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container_home, new HomeFragment(), "home").commit();
            new RestoreStateTask(this).execute();
        }
    }

    /** The home cards follow a restored place, since roots may have changed meanwhile. */
    @Override
    public void onCurrentDirectoryChanged(int anim) {
        HomeFragment home = (HomeFragment) getFragmentManager().findFragmentByTag("home");
        if (home != null && home.getView() != null) {
            home.refreshRoots();
        }
    }

    /** No recent places: the home screen shows its cards as they are. */
    @Override
    public void onEmptyList() {
    }

    /** Saves the place and then hands the document back (ActionTask kind 0). */
    public void onDocumentPicked(Uri uri) {
        new ActionTask(this, uri, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Delivers the chosen documents to the caller with read access, and closes. */
    public static void onFinished(MainActivity activity, Uri[] uris) {
        Intent intent = new Intent();
        intent.setData(uris[0]);
        if (uris.length > 1) {
            ClipData clip = ClipData.newRawUri(null, uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            intent.setClipData(clip);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }
}
