package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentStack;

/**
 * The recent folders, loaded by DocumentLoader; an empty result shows the empty view. Picking a
 * row makes its stack the host's current place.
 */
public final class DocumentListFragment extends BaseListFragment {
    public final DocumentStackAdapter adapter = new DocumentStackAdapter(this);
    public View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recents, container, false);
        emptyView = view.findViewById(android.R.id.empty);
        return view;
    }

    // The adapter goes on the list directly, so the progress shows until the first load.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BaseActivity host = (BaseActivity) getActivity();
            DocumentStack picked = (DocumentStack) adapter.getItem(position);
            host.state.userNavigated = true;
            host.state.stack.reset();
            host.state.stack.addAll(picked);
            host.state.stack.root = picked.root;
            host.state.stackTouched = true;
            host.onCurrentDirectoryChanged(2);
        });
        BaseActivity host = (BaseActivity) getActivity();
        getLoaderManager().restartLoader(0, null, new DocumentLoaderCallbacks(this, host, host.rootsCache, host.state, 0));
    }
}
