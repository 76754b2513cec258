/*
 * Drives the document picker activity through open, open-tree and create intents against real
 * files under external storage. setUp makes AsyncTasks run inline and creates Docs holding Sub,
 * a.txt and b.png. It also fakes the storage size and reloads the roots, so the internal root
 * lists Docs. The static helpers click through the roots drawer, the document list and the select
 * button, idling the main looper after each step so loaders deliver before the assertions. Each
 * finished pick is saved, so a later start resumes in the same folder.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static android.provider.DocumentsContract.*;
import static org.junit.Assert.*;
import static otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider.AUTHORITY;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.TextView;
import app.fragments.*;
import app.ui.tasks.SearchCloseListener;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.*;

@RunWith(RobolectricTestRunner.class)
public class StandaloneActivityTest {
    File storage = Environment.getExternalStorageDirectory(), docs = new File(storage, "Docs");

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread, so loads started by clicks are done before idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new File(docs, "Sub").mkdirs();
        new File(docs, "a.txt").createNewFile();
        new File(docs, "b.png").createNewFile();
        ShadowStatFs.registerStats(storage, 100, 50, 50);
        ((DocumentsApplication) RuntimeEnvironment.getApplication()).roots.updateAll();
    }

    static StandaloneActivity start(String action, String type) {
        // Every start carries "note.txt" as the title, which the create test expects as the new
        // file's name.
        return Robolectric.buildActivity(StandaloneActivity.class, new Intent(action).setType(type).putExtra(Intent.EXTRA_TITLE, "note.txt")).setup().get();
    }

    static AppListFragment roots(StandaloneActivity activity) {
        return (AppListFragment) activity.getFragmentManager().findFragmentById(R.id.container_roots);
    }

    static void select(StandaloneActivity activity) {
        activity.pickFragment.selectButton.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(StandaloneActivity activity, String name) {
        for (int i = 0; i < activity.documents.size(); i++) {
            // Clicks, by position, every row whose display name matches; a name that is not listed
            // clicks nothing.
            if (activity.documents.get(i).displayName.equals(name)) activity.documentsView.performItemClick(null, i, i);
        }
        idle();
    }

    static void openHome(StandaloneActivity activity) {
        AppListFragment roots = roots(activity);
        // Group 0, child 0 of the drawer is the home root, Internal storage.
        roots.onChildClick(roots.listView, null, 0, 0, 0);
        idle();
    }

    static List<String> names(StandaloneActivity activity) {
        List<String> names = new ArrayList<>();
        // Reads the rows as strings and sorts them, so the assertions do not depend on the list's
        // order.
        for (int i = 0; i < activity.documentsView.getCount(); i++) names.add((String) activity.documentsView.getItemAtPosition(i));
        names.sort(null);
        return names;
    }

    @Test
    public void openDocumentReturnsItsUriSearchesAndTheNextStartResumesThere() {
        StandaloneActivity activity = start(Intent.ACTION_OPEN_DOCUMENT, "text/plain");
        // With no saved place, open-document starts with no directory and the pick bar hidden.
        assertNull(activity.getCurrentDirectory());
        assertEquals(View.GONE, activity.pickFragment.contentView.getVisibility());
        openHome(activity);
        pick(activity, "Docs");
        assertEquals(Arrays.asList("Sub", "a.txt", "b.png"), names(activity));
        // The query "A.T" leaves only a.txt, so matching ignores case.
        activity.searchView.setQuery("A.T", true);
        assertEquals(Arrays.asList("a.txt"), names(activity));
        // With ignoreNextClose set, the first close keeps the search; the second clears it and all
        // three entries return.
        activity.ignoreNextClose = true;
        new SearchCloseListener(activity).onClose();
        assertEquals("A.T", activity.state.currentSearch);
        new SearchCloseListener(activity).onClose();
        assertEquals(3, names(activity).size());
        pick(activity, "b.png");
        assertFalse(activity.isFinishing());
        pick(activity, "a.txt");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(buildDocumentUri(AUTHORITY, "primary:Docs/a.txt"), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
        // A new start restores the saved stack and resumes in Docs.
        StandaloneActivity again = start(Intent.ACTION_OPEN_DOCUMENT, "text/plain");
        assertTrue(again.state.restored);
        assertEquals("Docs", again.getCurrentDirectory().displayName);
        assertEquals(3, names(again).size());
    }

    @Test
    public void pickFolderBarSelectsTheCurrentFolderAsATree() {
        StandaloneActivity activity = start(Intent.ACTION_OPEN_DOCUMENT_TREE, null);
        openHome(activity);
        // The select label follows the current folder. After going back and into Docs again,
        // select returns a tree URI for primary:Docs.
        assertEquals("SELECT Internal storage", activity.pickFragment.selectButton.getText().toString());
        pick(activity, "Docs");
        assertEquals("SELECT Docs", activity.pickFragment.selectButton.getText().toString());
        activity.onBackPressed();
        pick(activity, "Docs");
        select(activity);
        assertEquals(buildTreeDocumentUri(AUTHORITY, "primary:Docs"), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void createWithNoRecentsOpensTheHomeRootCreatesThereAndAFailedCreateShowsSaveError() {
        StandaloneActivity activity = start(Intent.ACTION_CREATE_DOCUMENT, "text/plain");
        // With no recents, create opens the home root at document id "primary:". Select writes
        // note.txt there, returns its URI and hides the pending view.
        assertEquals("primary:", activity.getCurrentDirectory().documentId);
        select(activity);
        assertTrue(new File(storage, "note.txt").isFile());
        assertEquals(buildDocumentUri(AUTHORITY, "primary:note.txt"), shadowOf(activity).getResultIntent().getData());
        assertEquals(View.GONE, activity.pendingView.getVisibility());
        StandaloneActivity failing = start(Intent.ACTION_CREATE_DOCUMENT, "text/plain");
        pick(failing, "Docs");
        pick(failing, "Sub");
        // Sub is deleted after navigating into it, so the create fails: a toast appears, the
        // activity stays open and the pending view is hidden again.
        new File(docs, "Sub").delete();
        select(failing);
        assertEquals("Couldn't save the document", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
        assertEquals(View.GONE, failing.pendingView.getVisibility());
    }

    @Test
    public void recentFoldersShowAsBreadcrumbsAndAnEmptyResultAfterNavigationStaysPut() {
        StandaloneActivity activity = start(Intent.ACTION_OPEN_DOCUMENT, "*/*");
        openHome(activity);
        pick(activity, "Docs");
        pick(activity, "Sub");
        // Saves the Internal storage, Docs, Sub stack, so the recents list added next shows
        // exactly one row.
        BaseActivity.saveStack(activity);
        DocumentListFragment recents = new DocumentListFragment();
        activity.getFragmentManager().beginTransaction().add(R.id.container_directory, recents).commit();
        idle();
        assertEquals(1, recents.adapter.getCount());
        View row = recents.adapter.getView(0, null, recents.listView);
        // The breadcrumb joins the root title and folder names with U+232A.
        assertEquals("Internal storage\u232aDocs\u232aSub", ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        assertTrue(recents.emptyView.getVisibility() == View.GONE && recents.listShown);
        // Deleting the saved resume entry and reloading leaves recents empty, with the empty view
        // showing, while the current directory stays Sub.
        activity.getContentResolver().delete(RecentsProvider.buildResume(activity.getPackageName()), null, null);
        recents.getLoaderManager().getLoader(0).onContentChanged();
        idle();
        assertEquals(View.VISIBLE, recents.emptyView.getVisibility());
        assertEquals("Sub", activity.getCurrentDirectory().displayName);
    }

    @Test
    public void rootsGroupsKeepTheirExpansionUntilTheGroupCountChanges() {
        StandaloneActivity activity = start(Intent.ACTION_OPEN_DOCUMENT, "*/*");
        AppListFragment roots = roots(activity);
        // The drawer's groups are titled Storage and Library, and group 1 starts expanded.
        assertEquals("Storage Library", ((drawer.RootGroup) roots.adapter.getGroup(0)).title + " " + ((drawer.RootGroup) roots.adapter.getGroup(1)).title);
        assertTrue(roots.listView.isGroupExpanded(1));
        roots.listView.collapseGroup(1);
        DocumentLoaderCallbacks callbacks = new DocumentLoaderCallbacks(roots, activity, activity.rootsCache, activity.state, 1);
        ArrayList<RootInfo> data = activity.rootsCache.getMatchingRoots(activity.state);
        // Loading the same roots again keeps the group count, so the collapsed group 1 stays
        // collapsed.
        callbacks.onLoadFinished(null, data);
        assertFalse(roots.listView.isGroupExpanded(1));
        RootInfo folder = new RootInfo();
        folder.authority = AUTHORITY;
        folder.rootId = "folder:Docs";
        // An extra folder root adds a third group; because the count changed, groups 1 and 2 are
        // expanded afresh.
        data.add(folder);
        callbacks.onLoadFinished(null, data);
        assertEquals(3, roots.groupCount);
        assertTrue(roots.listView.isGroupExpanded(1) && roots.listView.isGroupExpanded(2));
        // Reset removes the adapter from both the fragment and the list view.
        callbacks.onLoaderReset(null);
        assertNull(roots.adapter);
        assertNull(roots.listView.getExpandableListAdapter());
    }
}
