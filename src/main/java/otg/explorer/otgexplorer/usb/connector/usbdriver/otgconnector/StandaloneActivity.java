package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Locale;

import app.fragments.AppListFragment;
import app.fragments.DirectoryFragment;
import app.fragments.DocumentListFragment;
import app.fragments.PickFragment;
import app.ui.tasks.ActionTask;
import app.ui.tasks.CreateDocumentTask;
import app.ui.tasks.EmptyListListener;
import app.ui.tasks.ResumeStackTask;
import app.ui.tasks.SearchCloseListener;
import app.ui.tasks.SearchQueryListener;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/**
 * The picker another app starts to open a document, pick a folder or create a document: roots
 * above, the current folder's documents (or, when creating with no folder yet, the recent
 * folders) below, and the select bar.
 */
public class StandaloneActivity extends BaseActivity implements EmptyListListener {
    // state.action values
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CREATE = 2;
    public static final int ACTION_OPEN_TREE = 3;

    public SearchView searchView;
    public boolean searchSubmitted;
    public boolean ignoreNextClose;
    public PickFragment pickFragment;
    public ListView documentsView;
    public View pendingView;
    // The current folder's documents, in the order documentsView shows them
    public final ArrayList<DocumentInfo> documents = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standalone);
        Intent intent = getIntent();
        String action = intent.getAction();
        state.action = Intent.ACTION_CREATE_DOCUMENT.equals(action) ? ACTION_CREATE
                : Intent.ACTION_OPEN_DOCUMENT_TREE.equals(action) ? ACTION_OPEN_TREE : ACTION_OPEN;
        String[] mimes = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        state.acceptMimes = state.action == ACTION_OPEN_TREE ? new String[]{Document.MIME_TYPE_DIR}
                : mimes != null ? mimes : new String[]{intent.getType() != null ? intent.getType() : "*/*"};

        searchView = findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));
        pendingView = findViewById(R.id.pending);
        documentsView = findViewById(R.id.documents);
        documentsView.setOnItemClickListener((parent, view, position, id) -> onDocumentPicked(documents.get(position)));

        FragmentManager fragments = getFragmentManager();
        if (savedInstanceState == null) {
            AppListFragment roots = new AppListFragment();
            Bundle args = new Bundle();
            args.putParcelable("includeApps", intent);
            roots.setArguments(args);
            fragments.beginTransaction().add(R.id.container_roots, roots).add(R.id.container_save, new PickFragment()).commit();
            fragments.executePendingTransactions();
        }
        pickFragment = (PickFragment) fragments.findFragmentById(R.id.container_save);
        new ResumeStackTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Shows the current folder, or the recent folders when creating without one; the select bar follows. */
    @Override
    public void onCurrentDirectoryChanged(int anim) {
        DocumentInfo cwd = getCurrentDirectory();
        FragmentManager fragments = getFragmentManager();
        Fragment recents = fragments.findFragmentById(R.id.container_directory);
        if (cwd == null && state.action == ACTION_CREATE) {
            if (recents == null) fragments.beginTransaction().add(R.id.container_directory, new DocumentListFragment()).commit();
            documentsView.setVisibility(View.GONE);
        } else {
            if (recents != null) fragments.beginTransaction().remove(recents).commit();
            documentsView.setVisibility(View.VISIBLE);
            loadDocuments(cwd);
        }
        // The root's own folder goes by the root's title
        String title = cwd == null ? null : state.stack.size() == 1 && state.stack.root != null ? state.stack.root.title : cwd.displayName;
        pickFragment.updateSelection(state.action == ACTION_OPEN ? null : cwd, title);
    }

    /** Lists the folder's documents whose names hold the current search. */
    public void loadDocuments(DocumentInfo folder) {
        documents.clear();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<DocumentInfo> children = new ArrayList<>();
        if (folder != null) {
            DirectoryFragment.add(getContentResolver(), folder.authority, DocumentsContract.buildChildDocumentsUri(folder.authority, folder.documentId), children);
        }
        for (DocumentInfo doc : children) {
            if (state.currentSearch == null || doc.displayName.toLowerCase(Locale.ROOT).contains(state.currentSearch.toLowerCase(Locale.ROOT))) {
                documents.add(doc);
                names.add(doc.displayName);
            }
        }
        documentsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /** A folder opens; when opening, a document of an accepted type goes back to the caller (ActionTask kind 1). */
    public void onDocumentPicked(DocumentInfo doc) {
        if (doc.isDirectory()) {
            state.userNavigated = true;
            state.stack.push(doc);
            state.stackTouched = true;
            onCurrentDirectoryChanged(2);
        } else if (state.action == ACTION_OPEN && support.MimeTypes.matches(state.acceptMimes, new String[]{doc.mimeType})) {
            new ActionTask(this, new Uri[]{doc.documentUri}, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** The select button: creates the document in that folder, or returns the folder (ActionTask kind 2). */
    public void onPickRequested(DocumentInfo target) {
        Intent intent = getIntent();
        if (state.action == ACTION_CREATE) {
            new CreateDocumentTask(this, intent.getStringExtra(Intent.EXTRA_TITLE), intent.getType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ActionTask(this, target.documentUri, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** No recent folders: open the default root's top folder (ActionTask kind 3). */
    @Override
    public void onEmptyList() {
        RootInfo root = getDefaultRoot();
        if (root != null) {
            state.stack.reset();
            state.stack.root = root;
            new ActionTask(this, root, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** Back leaves the folder before it leaves the picker. */
    @Override
    public void onBackPressed() {
        if (state.stack.size() > 1) {
            state.stack.pop();
            onCurrentDirectoryChanged(2);
        } else {
            super.onBackPressed();
        }
    }

    public void setPending(boolean pending) {
        pendingView.setVisibility(pending ? View.VISIBLE : View.GONE);
    }

    /** Returns the chosen documents to the calling app, with access to them, and closes. A picked folder goes back as a tree. */
    public static void onFinished(StandaloneActivity activity, Uri[] uris) {
        Uri uri = uris[0];
        Intent result = new Intent();
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        if (activity.state.action == ACTION_OPEN_TREE) {
            uri = DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), DocumentsContract.getDocumentId(uri));
            result.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        }
        result.setData(uri);
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }
}
