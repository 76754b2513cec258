/*
 * Transfers a list of documents into a target folder on a background thread, then refreshes the
 * UI. onPreExecute marks the activity pending. doInBackground walks the sources one by one,
 * acquiring an unstable provider client for each document's move or copy and releasing it
 * afterwards. onPostExecute acts only if the activity is still alive: it shows an error when any
 * transfer failed, removes the MoveFragment if present, clears pending and reloads the visible
 * DirectoryFragment.
 */
package app.ui.tasks;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract.Document;
import android.util.Log;

import java.util.ArrayList;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;

import app.fragments.DirectoryFragment;
import app.fragments.MoveFragment;
import common.ActivityUtils;
import common.BackgroundTask;
import documents.DocumentUtils;

/**
 * Moves (move true) or copies each source document into targetDir, or into the current directory
 * when targetDir is null. The result is true when any document failed.
 */
public final class MoveOrCopyTask extends BackgroundTask<Void, Void, Boolean> {
    public final boolean move;
    public final StorageInfoActivity activity;
    public final ArrayList<DocumentInfo> sourceDocs;
    public final DocumentInfo targetDir;

    @Override
    public final void onPreExecute() {
        activity.setPending(true);
    }

    @Override
    public final Boolean doInBackground(Void[] params) {
        ContentResolver resolver = activity.getContentResolver();
        // The target is resolved once before the loop, so every document goes to the same folder.
        DocumentInfo targetFolder = (targetDir != null) ? this.targetDir : activity.getCurrentDirectory();
        boolean error = false;

        // Failures do not stop the loop; each later document is still attempted. For example, with
        // three sources where the second is skipped, the result is true and the first and third
        // are still attempted.
        for (DocumentInfo f : sourceDocs) {
            // Only documents with FLAG_SUPPORTS_MOVE set are transferred. The others are skipped
            // and set error.
            if ((f.flags & Document.FLAG_SUPPORTS_MOVE) != 0) {
                try {
                    Uri uri = null;
                    if (this.move) {
                        Uri sourceUri = f.documentUri;
                        Uri targetUri = targetFolder.documentUri;
                        // The client is acquired for the source document's authority, not the
                        // target's.
                        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(sourceUri.getAuthority());
                        try {
                            uri = DocumentUtils.moveDocument(client, sourceUri, targetUri);
                        } catch (Exception e) {
                            Log.w("Documents", "Failed to move document", e);
                        } finally {
                            // Released in finally so a throwing move still frees the client. The
                            // exception is only logged and uri stays null, which sets error below.
                            DocumentUtils.releaseQuietly(client);
                        }
                    } else {
                        Uri sourceUri = f.documentUri;
                        Uri targetUri = targetFolder.documentUri;
                        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(sourceUri.getAuthority());
                        try {
                            uri = DocumentUtils.copyDocument(client, sourceUri, targetUri);
                        } catch (Exception e) {
                            Log.w("Documents", "Failed to copy document", e);
                        } finally {
                            DocumentUtils.releaseQuietly(client);
                        }
                    }
                    // A later success keeps the flag set by earlier failures
                    error |= uri == null;
                } catch (Exception e) {
                    Log.w("Documents", "Failed to move " + f);
                    error = true;
                }
            } else {
                Log.w("Documents", "Skipping " + f);
                error = true;
            }
        }

        return error;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // When the activity is gone, all UI work is skipped, including clearing pending.
        if (ActivityUtils.isActivityAlive(activity)) {
            if (result) {
                activity.showError(R.string.save_error);
            }

            FragmentManager fm = activity.getFragmentManager();
            MoveFragment mf = (MoveFragment) fm.findFragmentByTag("MoveFragment");
            if (mf != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its instance state, where a plain commit would throw.
                fm.beginTransaction()
                        .remove(mf)
                        .commitAllowingStateLoss();
            }
            activity.setPending(false);

            // The container may hold another fragment type; only a DirectoryFragment is reloaded,
            // so it shows the transferred documents.
            Fragment f = fm.findFragmentById(R.id.container_directory);
            DirectoryFragment df = (f instanceof DirectoryFragment) ? (DirectoryFragment) f : null;
            if (df != null) {
                df.reload();
            }
        }
    }

    public MoveOrCopyTask(StorageInfoActivity activity, ArrayList<DocumentInfo> sourceDocs, DocumentInfo targetDir, boolean move) {
        this.activity = activity;
        this.sourceDocs = sourceDocs;
        this.targetDir = targetDir;
        this.move = move;
    }
}
