package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.fragments.DirectoryFragment;
import app.fragments.MoveFragment;
import app.ui.tasks.EmptyListListener;
import app.ui.tasks.RestoreStateTask;
import app.ui.tasks.StorageInfoListeners;
import common.AppState;
import common.BackgroundTask;
import documents.DocumentUtils;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/**
 * The storage browser of one root: lists its folders in DirectoryFragment (container_directory),
 * searches it, and copies or moves chosen documents through the paste bar (container_save).
 * Without a root in its intent it resumes the last saved place.
 */
public class StorageInfoActivity extends BaseActivity implements EmptyListListener {
    public static Toolbar toolbar;
    public SearchView searchView;
    public boolean searchSubmitted;
    public boolean searchExpanded;
    public boolean ignoreNextCollapse;
    public boolean ignoreNextClose;
    public RootInfo homeRoot;
    public StorageInfoListeners listeners;
    public ActivityResultLauncher<Intent> allFilesAccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_info);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listeners = new StorageInfoListeners(this);
        allFilesAccess = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), listeners);
        searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listeners.onQueryTextSubmit(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnCloseListener(() -> {
            listeners.onClose();
            return false;
        });

        homeRoot = getIntent().getParcelableExtra("homeRoot");
        RootInfo root = getIntent().getParcelableExtra("rootInfo");
        if (root == null) {
            new RestoreStateTask(this).executeOnExecutor(getTaskExecutor());
        } else {
            state.stack.root = root;
            try {
                state.stack.push(DocumentInfo.fromUri(getContentResolver(), DocumentUtils.buildDocumentUri(root.authority, root.documentId)));
                state.stackTouched = true;
            } catch (FileNotFoundException e) {
                Log.w("Documents", "Failed to open root " + root, e);
            }
            onCurrentDirectoryChanged(1);
        }
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            allFilesAccess.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storage_info, menu);
        MenuItem search = menu.findItem(R.id.menu_search);
        search.setActionView(searchView);
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                listeners.onExpand();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                listeners.onCollapse();
                return true;
            }
        });
        return true;
    }

    // Copy and cut show while documents are chosen
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DirectoryFragment directory = getDirectoryFragment();
        boolean chosen = directory != null && !directory.chosen.isEmpty();
        menu.findItem(R.id.menu_copy).setVisible(chosen);
        menu.findItem(R.id.menu_cut).setVisible(chosen);
        return true;
    }

    /** Copy or cut puts the chosen documents on the paste bar; cut moves them. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        DirectoryFragment directory = getDirectoryFragment();
        if ((id == R.id.menu_copy || id == R.id.menu_cut) && directory != null) {
            MoveFragment.show(getFragmentManager(), new ArrayList<>(directory.chosen), id == R.id.menu_cut);
            AppState.pasteMode = true;
            getFragmentManager().executePendingTransactions();
            directory.chosen.clear();
            directory.adapter.notifyDataSetChanged();
            updatePasteTarget();
            invalidateOptionsMenu();
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Back leaves a folder for its parent before it leaves the screen
    @Override
    public void onBackPressed() {
        if (state.stack.size() > 1) {
            state.stack.pop();
            onCurrentDirectoryChanged(2);
        } else {
            super.onBackPressed();
        }
    }

    public DirectoryFragment getDirectoryFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container_directory);
        return fragment instanceof DirectoryFragment ? (DirectoryFragment) fragment : null;
    }

    // The paste bar's target is the folder shown; paste can be pressed once there is one
    void updatePasteTarget() {
        MoveFragment move = (MoveFragment) getFragmentManager().findFragmentByTag("MoveFragment");
        if (move != null) {
            move.setTarget(getCurrentDirectory());
        }
    }

    /** Shows the current folder (or the search over its root) and makes it the paste target. */
    @Override
    public void onCurrentDirectoryChanged(int anim) {
        // RestoreStateTask pushes the default root's document without a root
        if (state.stack.root == null) state.stack.root = getDefaultRoot();
        DirectoryFragment directory = getDirectoryFragment();
        if (directory != null) {
            directory.reload();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.container_directory, new DirectoryFragment()).commitAllowingStateLoss();
        }
        updatePasteTarget();
        updateActionBar();
    }

    // The list shows its own empty view; the host has nothing to add
    @Override
    public void onEmptyList() {
    }

    /** Title: the search, the root at its top folder, else the folder's name; up while below the top. */
    public void updateActionBar() {
        DocumentInfo cwd = getCurrentDirectory();
        if (state.currentSearch != null) {
            setTitle(state.currentSearch);
        } else if (state.stack.size() == 1 && state.stack.root != null) {
            setTitle(state.stack.root.title);
        } else {
            setTitle(cwd != null ? cwd.displayName : null);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(state.stack.size() > 1);
    }

    /** While a paste runs the bar shows its progress and paste can't be pressed again. */
    public void setPending(boolean pending) {
        MoveFragment move = (MoveFragment) getFragmentManager().findFragmentByTag("MoveFragment");
        if (move != null && move.progressBar != null) {
            move.progressBar.setVisibility(pending ? View.VISIBLE : View.GONE);
            move.pasteButton.setEnabled(!pending);
        }
    }

    public void showError(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public Executor getTaskExecutor() {
        return BackgroundTask.executor;
    }

    /** The root a fresh screen opens: the home screen's, else internal storage. */
    @Override
    public RootInfo getDefaultRoot() {
        return homeRoot != null ? homeRoot : super.getDefaultRoot();
    }

    /** Delivers the documents chosen on this screen: the first opens in a viewer. */
    public static void onFinished(StorageInfoActivity activity, Uri[] uris) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uris[0], activity.getContentResolver().getType(uris[0]));
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            activity.showError(R.string.browser_no_viewer);
        }
    }
}
