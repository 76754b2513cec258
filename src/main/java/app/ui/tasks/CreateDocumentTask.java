/*
 * Creates a document with the given display name and MIME type inside the standalone screen's
 * current directory, off the UI thread. onPreExecute marks the activity pending. doInBackground
 * creates the document and saves the navigation stack on success. onPostExecute either delivers
 * the new Uri to the activity or shows a save error, then clears the pending state.
 */
package app.ui.tasks;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.DocumentsApplication;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;

import documents.DocumentUtils;

public final class CreateDocumentTask extends AsyncTask<Void, Void, Uri> {
    public final StandaloneActivity activity;
    public final String displayName;
    public final String mimeType;

    @Override
    public final void onPreExecute() {
        activity.setPending(true);
    }

    @Override
    public final Uri doInBackground(Void[] params) {
        ContentResolver resolver = activity.getContentResolver();
        DocumentInfo cwd = activity.getCurrentDirectory();
        Uri newDocUri = null;
        ContentProviderClient client = null;
        try {
            // The acquired client is held for the duration of createDocument and released in
            // finally even when creation throws; any exception leaves newDocUri null.
            client = DocumentsApplication.acquireClient(resolver, cwd.documentUri.getAuthority());
            newDocUri = DocumentUtils.createDocument(resolver, cwd.documentUri, displayName, mimeType);
        } catch (Exception e) {
            Log.w("StandaloneActivity", "Failed to create document", e);
        } finally {
            DocumentUtils.releaseQuietly(client);
        }

        // The stack is saved only when a document was created, so a failed attempt leaves the
        // saved state as it was.
        if (newDocUri != null) {
            StandaloneActivity.saveStack(activity);
        }

        return newDocUri;
    }

    @Override
    public final void onPostExecute(Uri result) {
        if (result != null) {
            StandaloneActivity.onFinished(activity, new Uri[] { result });
        } else {
            Toast.makeText(activity, R.string.save_error, Toast.LENGTH_SHORT).show();
        }
        // Pending is cleared in both outcomes, matching the set in onPreExecute.
        activity.setPending(false);
    }

    public CreateDocumentTask(StandaloneActivity activity, String displayName, String mimeType) {
        this.activity = activity;
        this.displayName = displayName;
        this.mimeType = mimeType;
    }
}
