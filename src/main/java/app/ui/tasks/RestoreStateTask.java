/*
 * Restores the saved navigation stack off the UI thread for MainActivity (mode 0) or
 * StorageInfoActivity (any other mode), then tells the activity its directory changed.
 * restoreStack reads the resume row keyed by the calling package from RecentsProvider, decodes the
 * stack blob into the activity's state, and re-resolves its root and documents. When nothing was
 * decoded, it falls back to pushing the activity's default root. applyRestoredState runs
 * afterwards on the UI thread and acts only if the activity is still alive. Both branches take the
 * same steps and differ only in the activity type.
 */
package app.ui.tasks;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.MainActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.RecentsProvider;

import common.ActivityUtils;
import common.BackgroundTask;
import documents.DocumentUtils;
import streams.IoUtils;

public final class RestoreStateTask extends BackgroundTask<Void, Void, Void> {
    /**
     * 0 selects MainActivity and any other value selects StorageInfoActivity; the constructors
     * taking an activity set 0 and 1.
     */
    public int mode;
    public final EmptyListListener owner;
    /**
     * Written on the worker thread and read from others, hence volatile.
     */
    public volatile boolean external;
    /**
     * Set once the blob decodes, and cleared again if revalidating the stack fails; it decides
     * whether the stack is revalidated or the default root is used.
     */
    public volatile boolean restored;

    public final void restoreStack() {
        switch (mode) {
            case 0:
                MainActivity main = (MainActivity) owner;
                String key = main.getCallingPackageName();
                // The calling package name is the key, so each caller resumes its own saved stack.
                Cursor cursor = main.getContentResolver().query(RecentsProvider.buildResume(key), null, null, null, null);
                try {
                    try {
                        // A null cursor or an empty result leaves restored false, which leads to
                        // the default-root branch.
                        if (cursor != null && cursor.moveToFirst()) {
                            // The external column is stored as an integer, and any nonzero value
                            // reads as true.
                            external = cursor.getInt(cursor.getColumnIndex("external")) != 0;
                            byte[] raw = cursor.getBlob(cursor.getColumnIndex("stack"));
                            IoUtils.readFromBlob(raw, main.state.stack);
                            restored = true;
                        }
                    } finally {
                        // Closed in the inner finally, so the cursor is released before the
                        // IOException handler runs.
                        IoUtils.closeQuietly(cursor);
                    }
                } catch (IOException e) {
                    Log.w("Documents", "Failed to resume: " + e);
                }
                // Decoded entries may refer to roots or documents that have since changed.
                // updateRoot matches the stack against the current roots, and updateDocuments
                // reloads its documents. A FileNotFoundException from either discards the whole
                // stack.
                if (restored) {
                    ArrayList r = main.rootsCache.getMatchingRoots(main.state);
                    try {
                        main.state.stack.updateRoot(r);
                        main.state.stack.updateDocuments(main.getContentResolver());
                    } catch (FileNotFoundException e) {
                        Log.w("Documents", "Failed to restore stack: " + e);
                        // The stack is reset rather than kept partly restored.
                        main.state.stack.reset();
                        restored = false;
                    }
                } else {
                    // With no decoded stack, the task starts at the default root if one exists; if
                    // that root's document cannot be found, the stack stays as it was.
                    RootInfo defaultRoot = main.getDefaultRoot();
                    if (defaultRoot != null) {
                        Uri rootUri = DocumentUtils.buildDocumentUri(defaultRoot.authority, defaultRoot.documentId);
                        DocumentInfo doc = null;
                        try {
                            doc = DocumentInfo.fromUri(main.getContentResolver(), rootUri);
                            main.state.stack.push(doc);
                            main.state.stackTouched = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            default:
                // Same steps as mode 0, applied to StorageInfoActivity.
                StorageInfoActivity actInfo = (StorageInfoActivity) owner;
                String keyInfo = actInfo.getCallingPackageName();
                Cursor cursorInfo = actInfo.getContentResolver().query(RecentsProvider.buildResume(keyInfo), null, null, null, null);
                try {
                    try {
                        if (cursorInfo != null && cursorInfo.moveToFirst()) {
                            external = cursorInfo.getInt(cursorInfo.getColumnIndex("external")) != 0;
                            byte[] rawInfo = cursorInfo.getBlob(cursorInfo.getColumnIndex("stack"));
                            IoUtils.readFromBlob(rawInfo, actInfo.state.stack);
                            restored = true;
                        }
                    } finally {
                        IoUtils.closeQuietly(cursorInfo);
                    }
                } catch (IOException e) {
                    Log.w("Documents", "Failed to resume: " + e);
                }
                if (restored) {
                    ArrayList rInfo = actInfo.rootsCache.getMatchingRoots(actInfo.state);
                    try {
                        actInfo.state.stack.updateRoot(rInfo);
                        actInfo.state.stack.updateDocuments(actInfo.getContentResolver());
                    } catch (FileNotFoundException e) {
                        Log.w("Documents", "Failed to restore stack: " + e);
                        actInfo.state.stack.reset();
                        restored = false;
                    }
                } else {
                    RootInfo defaultRootInfo = actInfo.getDefaultRoot();
                    if (defaultRootInfo != null) {
                        Uri rootUriInfo = DocumentUtils.buildDocumentUri(defaultRootInfo.authority, defaultRootInfo.documentId);
                        DocumentInfo docInfo = null;
                        try {
                            docInfo = DocumentInfo.fromUri(actInfo.getContentResolver(), rootUriInfo);
                            actInfo.state.stack.push(docInfo);
                            actInfo.state.stackTouched = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Runs on the UI thread after restoreStack. It sets state.restored whether or not a stack was
     * decoded, then asks the activity to refresh with 1.
     */
    public final void applyRestoredState() {
        switch (mode) {
            case 0:
                if (ActivityUtils.isActivityAlive((MainActivity) owner)) {
                    ((MainActivity) owner).state.restored = true;
                    ((MainActivity) owner).onCurrentDirectoryChanged(1);
                }
                break;
            default:
                if (ActivityUtils.isActivityAlive((StorageInfoActivity) owner)) {
                    ((StorageInfoActivity) owner).state.restored = true;
                    ((StorageInfoActivity) owner).onCurrentDirectoryChanged(1);
                }
                break;

        }
    }

    @Override
    public final Void doInBackground(Void[] params) {
        restoreStack();
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        applyRestoredState();
    }

    public RestoreStateTask(EmptyListListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public RestoreStateTask(MainActivity activity) {
        this(activity, 0);
    }

    public RestoreStateTask(StorageInfoActivity activity) {
        this(activity, 1);
    }
}
