/*
 * Restores the standalone screen's saved navigation stack in the background, then refreshes its
 * current directory. doInBackground reads the resume row for the calling package from
 * RecentsProvider, decodes its stack blob into the activity state, and revalidates it against the
 * current roots and documents. onPostExecute marks the state restored and notifies the activity
 * unless the activity was destroyed.
 */
package app.ui.tasks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.RecentsProvider;

import streams.IoUtils;

public final class ResumeStackTask extends AsyncTask<Void, Void, Void> {
    public final StandaloneActivity activity;
    public volatile boolean restored;

    @Override
    public final Void doInBackground(Void[] params) {
        String key = activity.getCallingPackageName();
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(RecentsProvider.buildResume(key), null, null, null, null);
        try {
            // Only the first row is used; with no row, restored stays false and the stack is left
            // as it was.
            if (cursor.moveToFirst()) {
                byte[] raw = cursor.getBlob(cursor.getColumnIndex("stack"));
                IoUtils.readFromBlob(raw, activity.state.stack);
                restored = true;
            }
        } catch (IOException e) {
            Log.w("StandaloneActivity", "Failed to resume: " + e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        if (restored) {
            ArrayList r = activity.rootsCache.getMatchingRoots(activity.state);
            try {
                activity.state.stack.updateRoot(r);
                activity.state.stack.updateDocuments(activity.getContentResolver());
            } catch (FileNotFoundException e) {
                Log.w("StandaloneActivity", "Failed to restore stack: " + e);
                activity.state.stack.reset();
                restored = false;
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        if (!activity.isDestroyed()) {
            // Set whether or not a stack was decoded, before the directory refresh.
            activity.state.restored = true;
            activity.onCurrentDirectoryChanged(1);
        }
    }

    public ResumeStackTask(StandaloneActivity activity) {
        this.activity = activity;
    }
}
