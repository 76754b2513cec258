/*
 * loadInBackground queries RecentsProvider once per package and decodes each row's stack blob. It
 * then refreshes each stack's root and documents against the roots that match the state. The
 * loader caches its last result: onStartLoading delivers it again and reloads when the content
 * changed or nothing is cached, and onReset clears it.
 */
package app.fragments;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import common.StorageRoots;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentStack;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.RecentsProvider;
import streams.IoUtils;

/**
 * Loads the recent folders: the stacks RecentsProvider keeps for the calling package and for this
 * app, each still on a root the state may show and with every folder still there.
 */
public final class DocumentLoader extends AsyncTaskLoader<List<DocumentStack>> {
    public final StorageRoots roots;
    public final BaseActivity.State state;
    /**
     * The LinkedHashSet keeps the calling package first and ignores the second add when the caller
     * is this app, so that package is queried once.
     */
    public final LinkedHashSet<String> packages = new LinkedHashSet<>();
    public List<DocumentStack> result;

    public DocumentLoader(Context context, StorageRoots roots, BaseActivity.State state) {
        super(context);
        this.roots = roots;
        this.state = state;
        packages.add(((BaseActivity) context).getCallingPackageName());
        packages.add(context.getPackageName());
    }

    @Override
    public List<DocumentStack> loadInBackground() {
        ContentResolver resolver = getContext().getContentResolver();
        ArrayList<RootInfo> matching = roots.getMatchingRoots(state);
        List<DocumentStack> stacks = new ArrayList<>();
        for (String key : packages) {
            Cursor cursor = resolver.query(RecentsProvider.buildResume(key), null, null, null, null);
            try {
                // An IOException ends this package's loop, so its remaining rows are not read; the
                // other packages still load.
                while (cursor.moveToNext()) {
                    DocumentStack stack = new DocumentStack();
                    IoUtils.readFromBlob(cursor.getBlob(cursor.getColumnIndex(RecentsProvider.COLUMN_STACK)), stack);
                    // Stacks without a root or with no folders are skipped before any provider
                    // lookups.
                    if (stack.root == null || stack.isEmpty()) continue;
                    stack.updateRoot(matching);
                    stack.updateDocuments(resolver);
                    stacks.add(stack);
                }
            } catch (IOException e) {
                // A broken stack, or one whose root or folder is gone, is left out
                Log.w("DocumentLoader", "Skipped recent stack of " + key + ": " + e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        return stacks;
    }

    @Override
    public void deliverResult(List<DocumentStack> data) {
        result = data;
        // The data is kept even while the loader is stopped, so onStartLoading can deliver it
        // later.
        if (isStarted()) super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) deliverResult(result);
        // takeContentChanged also clears the changed flag, so one content change causes one
        // reload.
        if (takeContentChanged() || result == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // With the cached result cleared, the next start loads afresh.
        result = null;
    }
}
