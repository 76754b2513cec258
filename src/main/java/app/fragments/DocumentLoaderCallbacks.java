/*
 * Holds the loader callbacks shared by two list fragments, with loaderType choosing the branch.
 * Type 0 loads with DocumentLoader into DocumentListFragment's DocumentStackAdapter. Any other
 * type loads with AppLoader into AppListFragment's expandable RootAdapter. The fragment casts hold
 * only when the type given to the constructor matches the fragment's class. onLoadFinished puts in
 * the new data, then updates the empty view, list visibility and group expansion. onLoaderReset
 * drops the data.
 */
package app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ExpandableListAdapter;

import java.util.Collection;
import java.util.List;

import app.ui.tasks.EmptyListListener;
import common.StorageRoots;
import loaders.AppLoader;
import usb.explorer.ui.RootAdapter;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;

public final class DocumentLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final BaseActivity.State state;
    public final Context context;

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored, and loaderType alone picks the loader.
        switch (loaderType) {
            case 0:
                return new DocumentLoader(context, storageRoots, state);
            default:
                return new AppLoader(context, storageRoots, state);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        switch (loaderType) {
            case 0:
                final DocumentListFragment documentListFragment = (DocumentListFragment) fragment;
                DocumentStackAdapter adapter = documentListFragment.adapter;
                // Unchecked cast: the loader result must be a List of DocumentStack.
                adapter.stacks = (List) data;
                if (adapter.isEmpty()) {
                    adapter.fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter.fragment.emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // The fade runs only when the fragment is resumed; otherwise the list switches at
                // once.
                if (documentListFragment.isResumed()) {
                    documentListFragment.setListShown(true, true);
                } else {
                    documentListFragment.setListShown(true, false);
                }
                // The host context must implement EmptyListListener, or this cast throws. The call
                // is made only while state.userNavigated is false.
                if (documentListFragment.adapter.isEmpty() && !state.userNavigated) {
                    ((EmptyListListener) context).onEmptyList();
                }
                break;

            default:

                final AppListFragment appListFragment = (AppListFragment) fragment;
                // A result that arrives after the fragment is detached is dropped.
                if ((appListFragment.isAdded())) {
                    Intent intent = (Intent) appListFragment.getArguments().getParcelable("includeApps");
                    // The first result creates the adapter. The list's instance state is saved
                    // before setAdapter and restored after, so the scroll position survives. Later
                    // results rebuild the groups in place.
                    if (appListFragment.adapter == null) {
                        appListFragment.adapter = new RootAdapter((Collection) data);
                        final Parcelable state = appListFragment.listView.onSaveInstanceState();
                        appListFragment.listView.setAdapter(appListFragment.adapter);
                        appListFragment.listView.onRestoreInstanceState(state);

                    } else {
                        appListFragment.adapter.buildGroups((Collection) data);
                        appListFragment.adapter.notifyDataSetChanged();
                    }
                    final int newGroupCount = appListFragment.adapter.getGroupCount();
                    // Same groups as before: restore the saved expansion state
                    if (appListFragment.groupCount != 0 && appListFragment.groupCount == newGroupCount) {
                        if (appListFragment.expandedGroups != null) {
                            appListFragment.restoreExpandedGroups(appListFragment.expandedGroups);
                        }
                    } else {
                        // This runs on the first load (groupCount 0) or when the count changes.
                        // For example, going from 3 groups to 4 expands all 4 and stores 4. On the
                        // first pass the listeners are set only after the loop, so these
                        // expansions do not reach them.
                        appListFragment.groupCount = newGroupCount;
                        for (int i = 0; i < appListFragment.groupCount; i++) {
                            appListFragment.listView.expandGroup(i);
                        }
                        appListFragment.expandedGroups = appListFragment.collectExpandedGroups();
                        appListFragment.listView.setOnGroupExpandListener(appListFragment.groupExpandListener);
                        appListFragment.listView.setOnGroupCollapseListener(appListFragment.groupCollapseListener);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (loaderType) {
            case 0:
                DocumentStackAdapter adapter = ((DocumentListFragment) fragment).adapter;
                // With stacks null, getCount returns 0, so isEmpty is true and the empty view is
                // shown.
                adapter.stacks = null;
                if (adapter.isEmpty()) {
                    adapter.fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter.fragment.emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;

            default:

                final AppListFragment appListFragment = (AppListFragment) fragment;
                // The adapter is cleared so the next onLoadFinished builds a new one and restores
                // the list state.
                appListFragment.adapter = null;
                appListFragment.listView.setAdapter((ExpandableListAdapter) null);
                break;
        }
    }

    public final int loaderType;

    public final Fragment fragment;

    public final StorageRoots storageRoots;

    /**
     * type must be 0 for a DocumentListFragment and nonzero for an AppListFragment, to match the
     * casts above.
     */
    public DocumentLoaderCallbacks(Fragment fragment, Activity context, StorageRoots storageRoots, BaseActivity.State state, int type) {
        this.loaderType = type;
        this.fragment = fragment;
        this.context = context;
        this.storageRoots = storageRoots;
        this.state = state;
    }

}
