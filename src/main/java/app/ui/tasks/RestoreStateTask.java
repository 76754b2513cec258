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
import support.MimeTypes;

/**
 * Restores the saved document stack for MainActivity (mode 0) or StorageInfoActivity (any other
 * mode). The owner must match the mode. The single-argument constructors pick mode 0 and mode 1.
 */
public final class RestoreStateTask extends BackgroundTask<Void, Void, Void> {
    public int mode;
    public final EmptyListListener owner;
    /**
     * Written on the worker thread and read later in onPostExecute, hence volatile.
     */
    public volatile boolean external;
    public volatile boolean restored;

    /**
     * Runs on the worker thread. It reads the resume row keyed by the calling package. On success
     * the stack is checked against current roots and documents. Otherwise the stack starts at the
     * default root.
     */
    public final void restoreStack() {
        switch (mode) {
            case 0:
                MainActivity main = (MainActivity) owner;
                String key = main.getCallingPackageName();
                Cursor cursor = ((MainActivity) owner).getContentResolver().query(RecentsProvider.buildResume(key), null, null, null, null);
                try {
                    try {
                        // A null cursor or an empty result leaves restored false, which sends
                        // control to the default-root branch.
                        if (cursor != null && cursor.moveToFirst()) {
                            external = cursor.getInt(cursor.getColumnIndex("external")) != 0;
                            byte[] raw = cursor.getBlob(cursor.getColumnIndex("stack"));
                            IoUtils.readFromBlob(raw, ((MainActivity) owner).state.stack);
                            // Set only after the blob has decoded without an IOException.
                            restored = true;
                        }
                    } finally {
                        // The cursor is closed even when decoding throws. The IOException is
                        // caught outside, after the close.
                        IoUtils.closeQuietly(cursor);
                    }
                } catch (IOException e) {
                    Log.w("Documents", "Failed to resume: " + e);
                }
                if (restored) {
                    main = (MainActivity) owner;
                    ArrayList r = main.rootsCache.getMatchingRoots(main.state);
                    try {
                        ((MainActivity) owner).state.stack.updateRoot(r);
                        ((MainActivity) owner).state.stack.updateDocuments(((MainActivity) owner).getContentResolver());
                    } catch (FileNotFoundException e) {
                        Log.w("Documents", "Failed to restore stack: " + e);
                        ((MainActivity) owner).state.stack.reset();
                        // When a saved root or document no longer resolves, the stack is reset.
                        // The default-root fallback in the else branch does not run on this path.
                        restored = false;
                    }
                } else {
                    // getDefaultRoot may return null, in which case nothing is pushed.
                    RootInfo recents = ((MainActivity) owner).getDefaultRoot();
                    if (recents != null) {
                        Uri rootUri = DocumentUtils.buildDocumentUri(recents.authority, recents.documentId);
                        DocumentInfo doc = null;
                        try {
                            doc = DocumentInfo.fromUri(((MainActivity) owner).getContentResolver(), rootUri);
                            ((MainActivity) owner).state.stack.push(doc);
                            ((MainActivity) owner).state.stackTouched = true;
                        } catch (FileNotFoundException e) {
                            // Because push follows fromUri inside the try, a missing root leaves
                            // the stack and stackTouched unchanged.
                            e.printStackTrace();
                        }
                    }
                }

                break;
            default:
                // Same sequence as mode 0, applied to StorageInfoActivity.
                StorageInfoActivity actInfo = (StorageInfoActivity) owner;
                String keyInfo = actInfo.getCallingPackageName();
                Cursor cursorInfo = ((StorageInfoActivity) owner).getContentResolver().query(RecentsProvider.buildResume(keyInfo), null, null, null, null);
                try {
                    try {
                        if (cursorInfo != null && cursorInfo.moveToFirst()) {
                            external = cursorInfo.getInt(cursorInfo.getColumnIndex("external")) != 0;
                            byte[] rawInfo = cursorInfo.getBlob(cursorInfo.getColumnIndex("stack"));
                            IoUtils.readFromBlob(rawInfo, ((StorageInfoActivity) owner).state.stack);
                            restored = true;
                        }
                    } finally {
                        IoUtils.closeQuietly(cursorInfo);
                    }
                } catch (IOException e) {
                    Log.w("Documents", "Failed to resume: " + e);
                }
                if (restored) {
                    actInfo = (StorageInfoActivity) owner;
                    ArrayList rInfo = actInfo.rootsCache.getMatchingRoots(actInfo.state);
                    try {
                        ((StorageInfoActivity) owner).state.stack.updateRoot(rInfo);
                        ((StorageInfoActivity) owner).state.stack.updateDocuments(((StorageInfoActivity) owner).getContentResolver());
                    } catch (FileNotFoundException e) {
                        Log.w("Documents", "Failed to restore stack: " + e);
                        ((StorageInfoActivity) owner).state.stack.reset();
                        restored = false;
                    }
                } else {
                    RootInfo recentsInfo = ((StorageInfoActivity) owner).getDefaultRoot();
                    if (recentsInfo != null) {
                        Uri rootUriInfo = DocumentUtils.buildDocumentUri(recentsInfo.authority, recentsInfo.documentId);
                        DocumentInfo docInfo = null;
                        try {
                            docInfo = DocumentInfo.fromUri(((StorageInfoActivity) owner).getContentResolver(), rootUriInfo);
                            ((StorageInfoActivity) owner).state.stack.push(docInfo);
                            ((StorageInfoActivity) owner).state.stackTouched = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Runs on the main thread after restoreStack. Nothing happens if the activity is no longer
     * alive. Otherwise state.restored is set whether or not the stack came back, and the view
     * refreshes with 1.
     */
    public final void applyRestoredState() {
        switch (mode) {
            case 0:
                if (ActivityUtils.isActivityAlive((MainActivity) owner)) {
                    ((MainActivity) owner).state.restored = true;
                    MimeTypes.matches(MimeTypes.PATTERNS, ((MainActivity) owner).state.acceptMimes);
                    if (external) {
                        int index = ((MainActivity) owner).state.action;
                    }
                    ((MainActivity) owner).onCurrentDirectoryChanged(1);
                }
                break;
            default:
                if (ActivityUtils.isActivityAlive((StorageInfoActivity) owner)) {
                    ((StorageInfoActivity) owner).state.restored = true;
                    MimeTypes.matches(MimeTypes.PATTERNS, ((StorageInfoActivity) owner).state.acceptMimes);
                    if (external) {
                        int index = ((StorageInfoActivity) owner).state.action;
                    }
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
