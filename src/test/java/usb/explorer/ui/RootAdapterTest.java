/*
 * Tests how RootAdapter sorts roots into drawer groups by authority and root id, in a fixed order
 * within each group, leaving out groups with no roots. It also checks the group and child views,
 * where a summary line is shown only for a root without the local-only flag that has a summary.
 */
package usb.explorer.ui;

import static org.junit.Assert.*;
import android.provider.DocumentsContract.Root;
import android.view.View;
import android.widget.*;
import app.fragments.*;
import drawer.RootGroup;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.*;

@RunWith(RobolectricTestRunner.class)
public class RootAdapterTest {
    /**
     * Every root from this helper has the local-only flag and its id as title, so its summary
     * stays hidden unless a test clears the flag.
     */
    static RootInfo root(String authority, String rootId) {
        RootInfo root = new RootInfo();
        root.authority = authority;
        root.rootId = rootId;
        root.title = rootId;
        root.flags = Root.FLAG_LOCAL_ONLY;
        return root;
    }

    static List<String> titles(RootAdapter adapter, int group) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((RootGroup) adapter.getGroup(group)).items) titles.add(((RootItem) item).root.title);
        return titles;
    }

    @Test
    public void groupsSortRootsLeaveOutEmptyGroupsAndShowOnlyNetworkSummaries() {
        RootInfo usb = root(RootInfo.USB_AUTHORITY, "usb"), images = root(MediaDocumentsProvider.AUTHORITY, "images_root");
        RootInfo bookmark = root(StorageProvider.AUTHORITY, "bookmark:b"), other = root("other.documents", "x");
        // From the constructor these four roots give a single group titled Library.
        RootAdapter adapter = new RootAdapter(Arrays.asList(usb, images, bookmark, other));
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Library", ((RootGroup) adapter.getGroup(0)).title);
        // The inputs are deliberately out of order: the first group must come out primary,
        // secondary1, usb, phone, the media group keeps input order, and in the third group
        // folders come before bookmarks.
        adapter.buildGroups(Arrays.asList(usb, root(StorageProvider.AUTHORITY, "secondary1"), root(StorageProvider.AUTHORITY, "folder:f"),
                bookmark, root(StorageProvider.AUTHORITY, "primary"), root(StorageProvider.AUTHORITY, "phone"), images, root(MediaDocumentsProvider.AUTHORITY, "docs")));
        assertEquals(3, adapter.getGroupCount());
        assertEquals(Arrays.asList("primary", "secondary1", "usb", "phone"), titles(adapter, 0));
        assertEquals(Arrays.asList("images_root", "docs"), titles(adapter, 1));
        assertEquals(Arrays.asList("folder:f", "bookmark:b"), titles(adapter, 2));
        // A bookmark root becomes a BookmarkRootItem rather than a plain RootItem.
        assertTrue(adapter.getChild(2, 1) instanceof BookmarkRootItem);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View header = adapter.getGroupView(2, true, null, parent);
        assertEquals("Folders", ((TextView) header.findViewById(android.R.id.title)).getText().toString());
        View row = adapter.getChildView(2, 0, false, null, parent);
        assertEquals("folder:f", ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        // The root is local-only, so its summary line is hidden.
        assertEquals(View.GONE, row.findViewById(android.R.id.summary).getVisibility());
        RootInfo remote = root(StorageProvider.AUTHORITY, "folder:remote"), blank = root(StorageProvider.AUTHORITY, "folder:blank");
        // With the flag cleared both roots count as non-local; only the one with a summary should
        // show it.
        remote.flags = blank.flags = 0;
        remote.summary = "server";
        adapter.buildGroups(Arrays.asList(remote, blank));
        TextView summary = adapter.getChildView(0, 0, false, null, parent).findViewById(android.R.id.summary);
        assertEquals("server", summary.getText().toString());
        assertEquals(View.VISIBLE, summary.getVisibility());
        // The row from the first call, which shows a summary, is handed back as the convert view,
        // so the hidden state must be set again on a reused row.
        assertEquals(View.GONE, adapter.getChildView(0, 1, false, (View) summary.getParent().getParent(), parent)
                .findViewById(android.R.id.summary).getVisibility());
    }
}
