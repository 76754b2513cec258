package app.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import app.ui.tasks.ActionTask;
import usb.explorer.ui.RootAdapter;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/**
 * The roots list, grouped by RootAdapter. The expanded groups are tracked so a reload with the
 * same groups keeps them; picking a root opens its top folder in the host.
 */
public final class AppListFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    public RootAdapter adapter;
    public ExpandableListView listView;
    public int groupCount;
    public ArrayList<Long> expandedGroups;

    public final ExpandableListView.OnGroupExpandListener groupExpandListener = group -> expandedGroups = collectExpandedGroups();
    public final ExpandableListView.OnGroupCollapseListener groupCollapseListener = group -> expandedGroups = collectExpandedGroups();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ExpandableListView) inflater.inflate(R.layout.fragment_roots, container, false);
        listView.setOnChildClickListener(this);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity host = (BaseActivity) getActivity();
        getLoaderManager().restartLoader(1, null, new DocumentLoaderCallbacks(this, host, host.rootsCache, host.state, 1));
    }

    /** Ids of the groups that are expanded now. */
    public ArrayList<Long> collectExpandedGroups() {
        ArrayList<Long> expanded = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (listView.isGroupExpanded(i)) expanded.add(adapter.getGroupId(i));
        }
        return expanded;
    }

    /** Expands the listed groups and collapses the others. */
    public void restoreExpandedGroups(ArrayList<Long> expanded) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (expanded.contains(adapter.getGroupId(i))) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    /** A picked root: the stack starts over at it and ActionTask kind 3 opens its top folder. */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        RootInfo root = ((RootItem) adapter.getChild(groupPosition, childPosition)).root;
        StandaloneActivity host = (StandaloneActivity) getActivity();
        host.state.userNavigated = true;
        host.state.stack.reset();
        host.state.stack.root = root;
        new ActionTask(host, root, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }
}
