/*
 * Applies a submitted search query on the standalone screen: it stores the query in the activity
 * state, clears the view's focus and refreshes the directory. Text changes while typing are not
 * handled.
 */
package app.ui.tasks;

import android.widget.SearchView;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final StandaloneActivity activity;

    @Override
    public final boolean onQueryTextSubmit(String query) {
        activity.searchSubmitted = true;
        activity.state.currentSearch = query;
        activity.searchView.clearFocus();
        activity.onCurrentDirectoryChanged(1);
        // Returning true marks the submit as handled, so the SearchView takes no default action.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling.
        return false;
    }

    public SearchQueryListener(StandaloneActivity activity) {
        this.activity = activity;
    }
}
