/*
 * Runs the empty-folder delete screen on an external storage tree in which folders a and b/c are
 * empty and d/e holds a file. AsyncTask work runs inline, and idling the main looper delivers the
 * result: the empty chain b/c counts as two deletions, so the status reads three. The file, its
 * folders and the storage root remain, and with the banner enabled the AdView in the ad container
 * has loaded.
 */
package app.ui.tasks;

import static org.junit.Assert.*;
import android.os.Environment;
import com.google.android.gms.ads.AdView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.ProgressEmptyFolderDeleteActivity;
import work.state.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DeleteEmptyFoldersTaskTest {
    @Test
    public void emptyFoldersAreDeletedAndFoldersWithFilesKept() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File empty = new File(root, "a"), nested = new File(root, "b/c"), kept = new File(root, "d/e");
        empty.mkdirs();
        nested.mkdirs();
        kept.mkdirs();
        assertTrue(new File(kept, "file.txt").createNewFile());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppConfig.showBanner = true;
        ProgressEmptyFolderDeleteActivity activity = Robolectric.buildActivity(ProgressEmptyFolderDeleteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(empty.exists() || nested.getParentFile().exists());
        assertTrue(new File(kept, "file.txt").exists());
        assertEquals("3 empty folders deleted", activity.statusText.getText().toString());
        assertTrue(root.exists());
        assertTrue(((AdView) activity.adContainer.getChildAt(0)).loaded);
    }
}
