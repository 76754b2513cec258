/*
 * Tests the file browser activity over real files under external storage: listing, folder
 * navigation, search, copy and move through the paste bar, and resuming the saved place. open
 * launches the activity with or without the home root. shows and await poll the main looper
 * because loads finish asynchronously. click and choose find rows by display name in the current
 * DirectoryFragment, and bar returns the paste bar fragment while it is shown.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.*;
import android.view.View;
import app.fragments.*;
import common.AppState;
import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoActivityTest {
    final File home = Environment.getExternalStorageDirectory();
    StorageInfoActivity activity;

    /**
     * Idles the main looper and sleeps 10 ms up to 500 times, about 5 s, until the condition
     * holds, and fails if it never does.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 500 && !(met = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    /**
     * Paths ending in "/" become folders; all others become empty files, with their parent folders
     * created first.
     */
    void files(String... paths) throws Exception {
        for (String path : paths) {
            File file = new File(home, path);
            file.getParentFile().mkdirs();
            if (path.endsWith("/")) file.mkdirs(); else file.createNewFile();
        }
    }

    StorageInfoActivity open(boolean withRoot) {
        Intent intent = new Intent();
        ShadowEnvironment.addExternalDir("emulated");
        // With withRoot set, the intent carries the home root and "from" false. Without it, the
        // activity picks its own starting place.
        if (withRoot) intent.putExtra("rootInfo", DocumentsApplication.getRootsCache(RuntimeEnvironment.getApplication()).homeRoot).putExtra("from", false);
        return activity = Robolectric.buildActivity(StorageInfoActivity.class, intent).setup().get();
    }

    DirectoryFragment list() {
        return activity.getDirectoryFragment();
    }

    String names() {
        ArrayList<String> shown = new ArrayList<>();
        if (list() != null) for (DocumentInfo doc : list().docs) shown.add(doc.displayName);
        // Returns the names joined by commas in list order, for example "A,B"; "" for an empty
        // folder and null when no fragment is shown.
        return list() == null ? null : String.join(",", shown);
    }

    void shows(String names) throws InterruptedException {
        try {
            // On timeout the AssertionError is replaced by assertEquals, so the failure shows both
            // the expected and the actual names.
            await(() -> names.equals(names()));
        } catch (AssertionError e) {
            assertEquals(names, names());
        }
    }

    void click(String name) {
        for (int i = 0; i < list().docs.size(); i++) {
            if (list().docs.get(i).displayName.equals(name)) list().listView.performItemClick(null, i, i);
        }
    }

    void choose(String... names) {
        for (String name : names) {
            for (int i = 0; i < list().docs.size(); i++) {
                // A long click on each named row adds it to the selection.
                if (list().docs.get(i).displayName.equals(name)) list().onItemLongClick(list().listView, null, i, i);
            }
        }
    }

    MoveFragment bar() {
        return (MoveFragment) activity.getFragmentManager().findFragmentByTag("MoveFragment");
    }

    @Test
    public void listsTheRootOpensFoldersAndSearchesIt() throws Exception {
        files("A/x.txt", "A/sub/Found.txt", "B/", ".hidden");
        open(true);
        // ".hidden" is not listed at the root.
        shows("A,B");
        assertEquals("Internal storage", StorageInfoActivity.toolbar.getTitle());
        click("A");
        shows("sub,x.txt");
        assertEquals("A", StorageInfoActivity.toolbar.getTitle());
        // Search runs through the activity's listeners. "found" matches Found.txt in a subfolder
        // regardless of case, and closing or collapsing brings back the folder's listing.
        activity.listeners.onExpand();
        activity.listeners.onQueryTextSubmit("found");
        shows("Found.txt");
        assertTrue(activity.searchSubmitted);
        activity.listeners.onQueryTextSubmit("nothing");
        shows("");
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        activity.listeners.onClose();
        shows("sub,x.txt");
        activity.listeners.onQueryTextSubmit("x.");
        shows("x.txt");
        activity.listeners.onCollapse();
        shows("sub,x.txt");
        activity.onBackPressed();
        shows("A,B");
    }

    @Test
    public void copiesThenMovesTwoFilesBetweenFoldersAndReloads() throws Exception {
        files("A/one.txt", "A/two.txt", "B/", "C/");
        open(true);
        shows("A,B,C");
        click("A");
        shows("one.txt,two.txt");
        choose("one.txt", "two.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_copy);
        // Copy enters paste mode, and the bar names the source folder A as its target.
        assertTrue(AppState.pasteMode);
        assertEquals("A", bar().targetNameText.getText().toString());
        activity.onBackPressed();
        shows("A,B,C");
        click("B");
        shows("");
        assertTrue(bar().pasteButton.isEnabled());
        // Pasting in B copies both files, leaves A's originals in place, clears paste mode and
        // removes the bar.
        bar().onClick(bar().pasteButton);
        assertFalse(AppState.pasteMode);
        shows("one.txt,two.txt");
        assertNull(bar());
        assertTrue(new File(home, "A/one.txt").exists() && new File(home, "B/two.txt").exists());
        choose("one.txt", "two.txt");
        // Cut and then paste into C moves the files: B ends empty and no toast is shown.
        shadowOf(activity).clickMenuItem(R.id.menu_cut);
        activity.onBackPressed();
        shows("A,B,C");
        click("C");
        shows("");
        bar().onClick(bar().pasteButton);
        shows("one.txt,two.txt");
        assertEquals(0, new File(home, "B").list().length);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aDocumentThatCannotMoveShowsTheErrorAndCancelRemovesTheBar() throws Exception {
        files("A/", "f.txt");
        open(true);
        shows("A,f.txt");
        // The selection holds the current directory and f.txt and is pasted into A, which lies
        // inside that directory. f.txt still arrives in A, the bar closes and the save error toast
        // is shown.
        ArrayList<DocumentInfo> docs = new ArrayList<>();
        docs.add(activity.getCurrentDirectory());
        docs.add(list().docs.get(1));
        MoveFragment.show(activity.getFragmentManager(), docs, true);
        activity.getFragmentManager().executePendingTransactions();
        bar().setTarget(list().docs.get(0));
        bar().onClick(bar().pasteButton);
        await(() -> bar() == null);
        assertTrue(new File(home, "A/f.txt").exists());
        assertEquals(activity.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        AppState.pasteMode = true;
        MoveFragment.show(activity.getFragmentManager(), docs, false);
        activity.getFragmentManager().executePendingTransactions();
        // Cancel (button2) removes the bar and clears paste mode, even though paste mode was set
        // true just before.
        bar().onClick(activity.findViewById(android.R.id.button2));
        activity.getFragmentManager().executePendingTransactions();
        assertNull(bar());
        assertFalse(AppState.pasteMode);
    }

    @Test
    public void resumesTheSavedPlaceOrStartsAtTheDefaultRoot() throws Exception {
        files("A/doc.txt");
        open(false);
        await(() -> activity.state.restored);
        // Without a root extra, once restore finishes the activity sits at its default root.
        assertEquals(activity.getDefaultRoot().documentId, activity.getCurrentDirectory().documentId);
        shows("A");
        click("A");
        shows("doc.txt");
        click("doc.txt");
        // Opening a file starts an ACTION_VIEW intent whose last path segment is the document id
        // "primary:A/doc.txt".
        await(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction()) && "primary:A/doc.txt".equals(started.getData().getLastPathSegment());
        });
        // A second launch restores the two-entry stack and shows A's contents.
        open(false);
        await(() -> activity.state.restored);
        assertEquals(2, activity.state.stack.size());
        shows("doc.txt");
    }
}
