/*
 * Binds a ListView out of the fragment's content view and switches between a progress container
 * and a list container. Once the view exists, onViewCreated calls ensureList, which finds the
 * views, applies any adapter stored before the view existed, and posts focusRunnable.
 * setListAdapter and setListShown both depend on that binding, and setListShown works only when
 * the layout has a progress container. onDestroyView drops every view reference and the pending
 * runnable, so the next view gets bound from scratch while the adapter is kept.
 */
package app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.PostedRunnable;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

public abstract class BaseListFragment extends Fragment {

    public View listContainer;
    public boolean listShown;
    public View progressContainer;


    public final Handler handler = new Handler();

    public final PostedRunnable focusRunnable =
            new PostedRunnable(this, 20);

    
    public ListAdapter listAdapter;
    public ListView listView;

    /**
     * Does nothing once listView is set. Throws if getView() is still null, which means before
     * onCreateView has returned a view.
     */
    public final void ensureList() {
        if (listView != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        // When the root is itself a ListView, the container fields stay null, and any later
        // setListShown call throws.
        if (root instanceof ListView) {
            listView = (ListView)root;
        } else {
            progressContainer = root.findViewById(R.id.progressContainer);
            TextView progressBar = (TextView) root.findViewById(R.id.loading);

            listContainer = root.findViewById(R.id.listContainer);
            View rawListView = root.findViewById(R.id.list);
            if (rawListView == null) {
                throw new RuntimeException(
                        "Your content must have a ListView whose id attribute is " +
                                "'android.R.id.list'");
            }
            try {
                ListView lv = (ListView)rawListView;
            } catch (Exception rawListHasWrongType) {
                throw new RuntimeException("Content has view with id attribute " +
                        "'android.R.id.list' that is not a ListView class");
            }
            listView = (ListView)rawListView;
        }
        // This is set to true first so that the setListShown(false, false) call below sees a state
        // change and hides the list, instead of returning early.
        listShown = true;
        if (listAdapter != null) {
            // Passes an adapter assigned before the view existed on to the new ListView. It is
            // nulled first so setListAdapter treats it as the first adapter.
            ListAdapter adapter = listAdapter;
            listAdapter = null;
            setListAdapter(adapter);
        } else {
            // Without an adapter, start with the progress indicator.
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        // Removed again in onDestroyView, so a view that is torn down never runs it.
        handler.post(focusRunnable);
    }

    /**
     * Before the view exists this only stores the adapter, and ensureList applies it later.
     */
    public final void setListAdapter(ListAdapter adapter) {
        boolean hadAdapter = listAdapter != null;
        listAdapter = adapter;
        ListView lv = listView;
        if (lv != null) {
            lv.setAdapter(adapter);
            // Only the first adapter given to a hidden list reveals it; a replacement adapter does
            // not. The fade runs only when the view is attached to a window, which is when it has
            // a window token.
            if (!listShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter.  It is now time to show it.
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * Calling ensureList here can re-enter from ensureList itself, but that inner call returns at
     * once because listView is already set.
     */
    public final void setListShown(boolean shown, boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // If the list is already in the requested state, this returns so no animation restarts.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            // Visibility is set in both branches, so the fade only changes how the switch looks,
            // not what ends up visible.
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The pending runnable is removed before the references are cleared.
        handler.removeCallbacks(focusRunnable);

        // listAdapter is kept on purpose, so ensureList sets it again on the next view.
        listView = null;
        listShown = false;
        listContainer = null;
        progressContainer = null;

        super.onDestroyView();
    }

    /**
     * Declared final so a subclass cannot skip ensureList.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }
}
