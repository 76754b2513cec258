/*
 * Handles closing the standalone screen's search view. It clears the submitted flag and, unless a
 * one-shot ignore flag is set, drops the current search and refreshes the directory.
 */
package app.ui.tasks;

import android.widget.SearchView;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final StandaloneActivity activity;

    @Override
    public final boolean onClose() {
        activity.searchSubmitted = false;
        // The ignore flag is consumed here, so it suppresses only a single close.
        if (activity.ignoreNextClose) {
            activity.ignoreNextClose = false;
            // Returning false lets the SearchView run its default close behaviour.
            return false;
        }

        activity.state.currentSearch = null;
        activity.onCurrentDirectoryChanged(1);
        return false;
    }

    public SearchCloseListener(StandaloneActivity activity) {
        this.activity = activity;
    }
}
