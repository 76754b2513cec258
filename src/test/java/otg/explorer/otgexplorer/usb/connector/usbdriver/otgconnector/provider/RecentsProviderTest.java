/*
 * Checks that saving the activity's document stack twice leaves one resume row in the recents
 * provider, and that the row's blob reads back into a stack that resolves against the roots cache
 * and the content resolver. The restored stack must then fail once its folder is deleted from
 * disk, fail when no root matches, and the reader must reject a truncated blob.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import static org.junit.Assert.*;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;
import documents.DocumentUtils;
import java.io.*;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.*;
import streams.IoUtils;

@RunWith(RobolectricTestRunner.class)
public class RecentsProviderTest {
    /**
     * Concrete BaseActivity whose directory-change callback does nothing, so only the stack-saving
     * and root code runs.
     */
    public static class Browser extends BaseActivity {
        @Override
        public void onCurrentDirectoryChanged(int anim) {
        }
    }

    @Test
    public void savedStackIsReadBackAsTheRestoreTasksReadIt() throws Exception {
        // The Music folder has to exist on external storage before its document is looked up; the
        // later delete shows that resolving it fails without it.
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        Browser activity = Robolectric.buildActivity(Browser.class).create().get();
        ContentResolver resolver = activity.getContentResolver();
        DocumentStack stack = activity.state.stack;
        stack.root = activity.getDefaultRoot();
        stack.push(DocumentInfo.fromUri(resolver, DocumentUtils.buildDocumentUri(StorageProvider.AUTHORITY, "primary:")));
        // The second save is for the same calling package, so it replaces the row and the query
        // below finds exactly one.
        BaseActivity.saveStack(activity);
        stack.push(DocumentInfo.fromUri(resolver, DocumentUtils.buildDocumentUri(StorageProvider.AUTHORITY, "primary:Music")));
        BaseActivity.saveStack(activity);
        DocumentStack restored = new DocumentStack();
        Cursor cursor = resolver.query(RecentsProvider.buildResume(activity.getCallingPackageName()), null, null, null, null);
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("external")));
            IoUtils.readFromBlob(cursor.getBlob(cursor.getColumnIndex("stack")), restored);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        restored.updateRoot(activity.rootsCache.getMatchingRoots(activity.state));
        restored.updateDocuments(resolver);
        assertSame(activity.rootsCache.homeRoot, restored.root);
        assertEquals(2, restored.size());
        // Index 0 holds the last pushed entry (Music), so the top of the stack comes first, and it
        // is the activity's current directory.
        assertEquals("Music", restored.get(0).displayName);
        assertEquals(activity.getCurrentDirectory().documentUri, restored.get(0).documentUri);
        // With the folder gone, resolving the documents again and matching against an empty root
        // list must each raise FileNotFoundException.
        new File(Environment.getExternalStorageDirectory(), "Music").delete();
        try {
            restored.updateDocuments(resolver);
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            restored.updateRoot(new ArrayList<>());
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // A four-byte blob cannot hold a whole stack, so reading it must raise IOException.
            IoUtils.readFromBlob(new byte[]{0, 0, 0, 7}, restored);
            fail();
        } catch (IOException expected) {
        }
    }
}
