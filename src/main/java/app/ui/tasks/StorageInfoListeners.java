/*
 * Gathers StorageInfoActivity callbacks in one object: an activity result checked against
 * all-files access, and the search view's expand, collapse, close and submit events. The search
 * callbacks keep searchExpanded and searchSubmitted in step with the view. When search ends, they
 * clear state.currentSearch and refresh the directory. When a one-shot ignore flag is set, they
 * refresh only the action bar.
 */
package app.ui.tasks;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.QueryTextSubmitListener;
import androidx.appcompat.widget.SearchViewCloseListener;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;

import listeners.SearchExpandListener;

public final class StorageInfoListeners implements ActivityResultCallback, SearchViewCloseListener, SearchExpandListener, QueryTextSubmitListener {
    public final StorageInfoActivity activity;

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // isExternalStorageManager exists from API 30, hence the version check. The result is only
        // logged.
        if (activityResult.getResultCode() == Activity.RESULT_OK && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager())
                Log.e("Permission Granted", "Permission Granted");
            else
                Log.e("Permission Denied", "Permission Denied");
        }
    }

    @Override
    public final void onCollapse() {
        activity.searchSubmitted = false;
        activity.searchExpanded = false;
        // When ignoring, the flag is consumed, only the action bar is updated, and the current
        // search is kept.
        if (activity.ignoreNextCollapse) {
            activity.ignoreNextCollapse = false;
            activity.updateActionBar();
            return;
        }

        activity.state.currentSearch = null;
        activity.onCurrentDirectoryChanged(1);
    }

    @Override
    public final void onExpand() {
        activity.searchExpanded = true;
        activity.updateActionBar();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
        // Both flags are cleared before the ignore check, so they reset even when the close is
        // ignored.
        activity.searchSubmitted = false;
        activity.searchExpanded = false;
        if (activity.ignoreNextClose) {
            activity.ignoreNextClose = false;
            activity.updateActionBar();
            return;
        }

        activity.state.currentSearch = null;
        activity.onCurrentDirectoryChanged(1);
    }

    @Override
    public final void onQueryTextSubmit(String query) {
        activity.searchSubmitted = true;
        // Both flags and the query are set before the refresh, so code reacting to
        // onCurrentDirectoryChanged sees the new search.
        activity.searchExpanded = true;
        activity.state.currentSearch = query;
        activity.searchView.clearFocus();
        activity.onCurrentDirectoryChanged(1);
    }

    public StorageInfoListeners(StorageInfoActivity activity) {
        this.activity = activity;
    }
}
