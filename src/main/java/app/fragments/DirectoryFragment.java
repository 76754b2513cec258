/*
 * reload reads the activity's current folder, root and search on the main thread. It then lists
 * the matching documents on the activity's executor through list and add, sorts them, and back on
 * the main thread puts them into docs, which the inline adapter draws. chosen holds the
 * long-pressed documents, and each of its rows is drawn activated. Any change to the listing or to
 * the choice is followed by notifyDataSetChanged and a menu refresh. An applied reload clears the
 * choice.
 */
package app.fragments;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.ui.tasks.ActionTask;
import common.BackgroundTask;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting.SettingsActivity;

/**
 * Lists the browser's current folder, or with a search the documents of its root whose names hold
 * the query. A tap opens a folder or a document; a long press chooses documents for copy and cut.
 */
public class DirectoryFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * This column order fixes the cursor indexes that add reads: 0 id, 1 MIME type, 2 name, 3
     * modified time, 4 flags, 5 size. Reordering it would put values into the wrong DocumentInfo
     * fields.
     */
    static final String[] PROJECTION = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};
    /**
     * These are the rows the adapter shows; onPostExecute refills this list in place on the main
     * thread.
     */
    public final ArrayList<DocumentInfo> docs = new ArrayList<>();
    /**
     * Documents chosen by long press. contains and remove match through DocumentInfo's equals, and
     * each applied reload empties the list.
     */
    public final ArrayList<DocumentInfo> chosen = new ArrayList<>();
    public ListView listView;
    public BaseAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        listView = view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        // The adapter reads docs and chosen as they are now, so every change to them must be
        // followed by notifyDataSetChanged.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return docs.size();
            }

            @Override
            public Object getItem(int position) {
                return docs.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are only positions, so the same document can get a different id after a
                // reload.
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is reused as it is. Title, summary and activated state are all
                // set again below, so nothing from its previous document is left.
                if (row == null) row = inflater.inflate(R.layout.item_document, parent, false);
                DocumentInfo doc = docs.get(position);
                ((TextView) row.findViewById(android.R.id.title)).setText(doc.displayName);
                ((TextView) row.findViewById(android.R.id.summary)).setText(isFolder(doc)
                        ? row.getContext().getString(R.string.browser_folder) : Formatter.formatShortFileSize(row.getContext(), doc.size));
                // A chosen row is drawn activated, which is why each toggle in onItemLongClick
                // calls notifyDataSetChanged.
                row.setActivated(chosen.contains(doc));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first listing waits until the activity exists, because reload casts getActivity to
        // StorageInfoActivity.
        reload();
    }

    /** Reads the listing again from the providers on the activity's executor. */
    public void reload() {
        // All inputs are captured here, before the task starts, so onPostExecute can compare them
        // with the activity's state once the work finishes.
        final StorageInfoActivity activity = (StorageInfoActivity) getActivity();
        final DocumentInfo cwd = activity.getCurrentDirectory();
        final RootInfo root = activity.state.stack.root;
        final String query = activity.state.currentSearch;
        final ContentResolver resolver = activity.getContentResolver();
        // The listing follows the stored settings (hidden files)
        SettingsActivity.preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // loadSettings fills static fields such as showHidden, which list reads on the worker
        // thread, so they are set before the task starts.
        SettingsActivity.loadSettings();
        new BackgroundTask<Void, Void, ArrayList<DocumentInfo>>() {
            @Override
            public ArrayList<DocumentInfo> doInBackground(Void... params) {
                // A failure partway through keeps what was found so far: the catch below only
                // logs, and the partial list is still sorted and returned.
                ArrayList<DocumentInfo> found = new ArrayList<>();
                try {
                    if (query == null) {
                        // With no search and no current directory, found stays empty, and
                        // onPostExecute then reports it through onEmptyList.
                        if (cwd != null) list(resolver, cwd.authority, cwd.documentId, null, found);
                    } else {
                        // The root is walked folder by folder for matching names
                        list(resolver, root.authority, root.documentId, query.toLowerCase(), found);
                    }
                } catch (Exception e) {
                    Log.w("Documents", "Failed to list " + (query == null ? cwd : query), e);
                }
                // Folders first, then by name
                Collections.sort(found, (a, b) -> isFolder(a) != isFolder(b) ? (isFolder(a) ? -1 : 1)
                        : String.valueOf(a.displayName).compareToIgnoreCase(String.valueOf(b.displayName)));
                // For example, folders "b" and "A" and a file "a.txt" come out as A, b, a.txt. A
                // null name sorts as the text "null".
                return found;
            }

            @Override
            public void onPostExecute(ArrayList<DocumentInfo> found) {
                // A listing of a place left meanwhile is dropped
                if (!isAdded() || cwd != activity.getCurrentDirectory() || !Objects.equals(query, activity.state.currentSearch)) return;
                // docs is refilled in place rather than replaced, because the adapter reads this
                // same list object.
                docs.clear();
                docs.addAll(found);
                // A new listing drops the choice, since the chosen documents may no longer be in
                // it.
                chosen.clear();
                adapter.notifyDataSetChanged();
                activity.invalidateOptionsMenu();
                // Only an empty result reaches onEmptyList, including one that is empty because
                // listing failed.
                if (found.isEmpty()) activity.onEmptyList();
            }
        }.executeOnExecutor(activity.getTaskExecutor());
    }

    /** Adds the folder's children; with a query only the matching ones, and the same below each folder. */
    static void list(ContentResolver resolver, String authority, String parentId, String query, ArrayList<DocumentInfo> found) {
        // Children are collected first, so add has already closed its cursor before any recursion
        // opens another one.
        ArrayList<DocumentInfo> children = new ArrayList<>();
        add(resolver, authority, DocumentsContract.buildChildDocumentsUri(authority, parentId), children);
        for (DocumentInfo child : children) {
            // Hidden files (a leading dot) show only when the settings say so
            if (String.valueOf(child.displayName).startsWith(".") && !SettingsActivity.showHidden) continue;
            // Matching ignores case only because reload lowercases the query. For example, the
            // query "doc" matches "MyDocs.txt".
            if (query == null || String.valueOf(child.displayName).toLowerCase().contains(query)) found.add(child);
            // Without a query the walk stays one level deep. With one, every folder is searched
            // whether or not its own name matched, and a hidden folder is skipped along with its
            // whole subtree.
            if (query != null && isFolder(child)) list(resolver, authority, child.documentId, query, found);
        }
    }

    /** Adds the documents of the provider's listing at uri. */
    public static void add(ContentResolver resolver, String authority, android.net.Uri uri, ArrayList<DocumentInfo> found) {
        // Documents providers take the query-arguments form (API 26)
        try (Cursor cursor = Build.VERSION.SDK_INT >= 26 ? resolver.query(uri, PROJECTION, (Bundle) null, null) : resolver.query(uri, PROJECTION, null, null, null)) {
            // A null cursor from the provider gives no documents instead of an exception.
            while (cursor != null && cursor.moveToNext()) {
                DocumentInfo doc = new DocumentInfo();
                doc.authority = authority;
                doc.documentId = cursor.getString(0);
                doc.mimeType = cursor.getString(1);
                doc.displayName = cursor.getString(2);
                doc.lastModified = cursor.getLong(3);
                doc.flags = cursor.getInt(4);
                doc.size = cursor.getLong(5);
                // Each document carries its own URI, so a tap can open it directly.
                doc.documentUri = DocumentsContract.buildDocumentUri(authority, doc.documentId);
                found.add(doc);
            }
        }
    }

    /**
     * Only the directory MIME type counts as a folder; a null mimeType counts as a document.
     */
    static boolean isFolder(DocumentInfo doc) {
        return Document.MIME_TYPE_DIR.equals(doc.mimeType);
    }

    /** While documents are chosen a tap chooses too; else a folder opens and a document is delivered. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentInfo doc = docs.get(position);
        StorageInfoActivity activity = (StorageInfoActivity) getActivity();
        // While anything is chosen, a tap goes down the long-press path and toggles that row
        // instead of opening it.
        if (!chosen.isEmpty()) {
            onItemLongClick(parent, view, position, id);
        } else if (isFolder(doc)) {
            // Opening a folder ends the search, so the next reload lists this folder instead of
            // searching from the root.
            activity.state.currentSearch = null;
            activity.state.stack.push(doc);
            activity.state.stackTouched = true;
            activity.onCurrentDirectoryChanged(2);
        } else {
            // Saves the place off the main thread, then opens the document
            new ActionTask(activity, doc.documentUri, 4).execute();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentInfo doc = docs.get(position);
        // remove returns false when doc was not chosen, so this single line toggles: a chosen
        // document is dropped and an unchosen one is added.
        if (!chosen.remove(doc)) chosen.add(doc);
        adapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
