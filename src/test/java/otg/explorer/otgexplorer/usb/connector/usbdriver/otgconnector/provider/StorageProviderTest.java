/*
 * Exercises the storage provider end to end through the ContentResolver on the emulated external
 * storage. It creates documents and checks how name clashes are resolved, lists children, and
 * reads the metadata back. It then copies, moves and deletes, asserting each time on the real
 * files under the storage directory.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import static org.junit.Assert.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import documents.DocumentUtils;
import java.io.*;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;

@RunWith(RobolectricTestRunner.class)
public class StorageProviderTest {
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    final String authority = StorageProvider.AUTHORITY;

    @Test
    public void documentsAreListedCreatedCopiedMovedAndDeletedOnDisk() throws Exception {
        File home = Environment.getExternalStorageDirectory();
        new File(home, "Docs").mkdirs();
        new File(home, "Target").mkdirs();
        Uri docs = DocumentUtils.buildDocumentUri(authority, "primary:Docs");
        Uri target = DocumentUtils.buildDocumentUri(authority, "primary:Target");
        Uri created = DocumentUtils.createDocument(resolver, docs, "a.txt", "text/plain");
        assertEquals("primary:Docs/a.txt", DocumentsContract.getDocumentId(created));
        Files.write(new File(home, "Docs/a.txt").toPath(), "hello".getBytes());
        Uri second = DocumentUtils.createDocument(resolver, docs, "a.txt", "text/plain");
        // Creating the same name again in the same folder gives " (1)" before the extension
        // instead of overwriting the first file.
        assertEquals("primary:Docs/a (1).txt", DocumentsContract.getDocumentId(second));
        try (Cursor children = resolver.query(DocumentsContract.buildChildDocumentsUri(authority, "primary:Docs"), null, null, null)) {
            assertEquals(2, children.getCount());
        }
        DocumentInfo doc = DocumentInfo.fromUri(resolver, created);
        assertEquals("text/plain", doc.mimeType);
        // The size is 5 because the file holds the five bytes of "hello" written above.
        assertEquals(5, doc.size);
        // Flag bit 256 is set for the file but clear for the storage root document checked on the
        // next line.
        assertNotEquals(0, doc.flags & 256);
        assertEquals(0, DocumentInfo.fromUri(resolver, DocumentUtils.buildDocumentUri(authority, "primary:")).flags & 256);
        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(authority);
        Uri copy = DocumentUtils.copyDocument(client, created, target);
        assertEquals("hello", new String(Files.readAllBytes(new File(home, "Target/a.txt").toPath())));
        // Target already holds a.txt from the copy, so the moved file is renamed a (1).txt and the
        // source file is removed.
        Uri moved = DocumentUtils.moveDocument(client, created, target);
        DocumentUtils.releaseQuietly(client);
        assertEquals("primary:Target/a (1).txt", DocumentsContract.getDocumentId(moved));
        assertFalse(new File(home, "Docs/a.txt").exists());
        assertEquals("hello", new String(Files.readAllBytes(new File(home, "Target/a (1).txt").toPath())));
        // Deleting the Docs folder removes its remaining child too, so the second document can no
        // longer be resolved.
        assertTrue(DocumentsContract.deleteDocument(resolver, docs));
        assertFalse(new File(home, "Docs").exists());
        try {
            DocumentInfo.fromUri(resolver, second);
            fail();
        } catch (FileNotFoundException expected) {
        }
        // The copy made earlier is untouched by the move and the delete and keeps its name.
        assertEquals("a.txt", DocumentInfo.fromUri(resolver, copy).displayName);
    }
}
