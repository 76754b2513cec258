/*
 * Runs one of four owner actions on a background thread, chosen by kind, and hands the result back
 * on the UI thread. For every kind except 3, doInBackground saves the owner's navigation stack,
 * and onPostExecute then passes data to the owner as finished URIs. Kind 3 instead resolves a
 * root's top document and pushes it onto the standalone screen's stack. The owner must be the
 * activity type that each kind casts to. Data must be a Uri, a Uri array for kind 1, or a RootInfo
 * for kind 3.
 */
package app.ui.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileNotFoundException;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.MainActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

import documents.DocumentUtils;

public final class ActionTask extends AsyncTask<Void, Void, Object> {
    /**
     * Payload whose expected type depends on kind; it is cast without checks, so a mismatched type
     * fails with ClassCastException.
     */
    public final Object data;
    public final int kind;
    public final EmptyListListener owner;

    /**
     * Saves the owner's stack through the static saveStack of the activity matching kind. Kinds 1
     * and 2 both target StandaloneActivity, and every value outside 0 to 2 targets
     * StorageInfoActivity. It is called from doInBackground, so it runs off the UI thread.
     */
    public final void callOwnerUpdate() {
        switch (kind) {
            case 0: MainActivity.saveStack((MainActivity) owner); break;
            case 1: StandaloneActivity.saveStack((StandaloneActivity) owner); break;
            case 2: StandaloneActivity.saveStack((StandaloneActivity) owner); break;
            default: StorageInfoActivity.saveStack((StorageInfoActivity) owner); break;
        }
    }

    /**
     * Shapes data into the Uri array that each onFinished expects: kind 1 passes data as an
     * already built array, and the others wrap a single Uri, e.g. kind 0 with one Uri yields an
     * array of length 1.
     */
    public final void deliverUris() {
        switch (kind) {
            case 0: MainActivity.onFinished((MainActivity) owner, new Uri[]{(Uri) data}); break;
            case 1: StandaloneActivity.onFinished((StandaloneActivity) owner, (Uri[]) data); break;
            case 2: StandaloneActivity.onFinished((StandaloneActivity) owner, new Uri[]{(Uri) data}); break;
            default: StorageInfoActivity.onFinished((StorageInfoActivity) owner, new Uri[]{(Uri) data}); break;
        }
    }

    @Override
    public final Object doInBackground(Void... voids) {
        switch (kind) {
            case 3: {
                // Resolves the root's top document for the standalone screen
                DocumentInfo info = null;
                try {
                    RootInfo root = (RootInfo) data;
                    Uri uri = DocumentUtils.buildDocumentUri(root.authority, root.documentId);
                    info = DocumentInfo.fromUri(((StandaloneActivity) owner).getContentResolver(), uri);
                } catch (FileNotFoundException e) {
                    Log.w("StandaloneActivity", "Failed to find root", e);
                }
                // Null when the root lookup failed; onPostExecute then leaves the stack untouched.
                return info;
            }
            default:
                callOwnerUpdate();
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 3: {
                DocumentInfo info = (DocumentInfo) result;
                if (info != null) {
                    StandaloneActivity activity = (StandaloneActivity) owner;
                    // The push and stackTouched are set before onCurrentDirectoryChanged(2), so
                    // the owner reads the updated stack when it reacts.
                    activity.state.stack.push(info);
                    activity.state.stackTouched = true;
                    activity.onCurrentDirectoryChanged(2);
                }
                return;
            }
            default:
                deliverUris();
                return;
        }
    }

    public ActionTask(EmptyListListener owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }
}
