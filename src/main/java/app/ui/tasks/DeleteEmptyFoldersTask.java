package app.ui.tasks;

import android.content.ContentProviderClient;
import android.os.AsyncTask;

import java.io.File;
import java.util.Collection;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.ProgressEmptyFolderDeleteActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.StorageProvider;

/**
 * Kind 1: finds the empty folders under the storage roots' volumes and deletes them, deepest first, so a
 * folder that only held empty folders goes too; progress shows the folders looked at, then the count.
 */
public final class DeleteEmptyFoldersTask extends AsyncTask<Void, Integer, Integer> {
    public final ProgressEmptyFolderDeleteActivity activity;
    public final int kind;
    public int scanned;

    public DeleteEmptyFoldersTask(ProgressEmptyFolderDeleteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** The volume folders of the app's storage roots (the local storage provider's volumes). */
    public Collection<File> storageRoots() {
        ContentProviderClient client = activity.getContentResolver().acquireContentProviderClient(StorageProvider.AUTHORITY);
        try {
            return ((StorageProvider) client.getLocalContentProvider()).getVolumes().values();
        } finally {
            client.close();
        }
    }

    /** Deletes the empty folders inside dir and counts them; true when dir itself is left empty. */
    public int deleteEmpty(File dir, boolean deleteSelf) {
        int deleted = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        publishProgress(++scanned);
        for (File child : children) {
            if (child.isDirectory()) {
                deleted += deleteEmpty(child, true);
            }
        }
        String[] left = dir.list();
        if (deleteSelf && left != null && left.length == 0 && dir.delete()) {
            deleted++;
        }
        return deleted;
    }

    @Override
    public Integer doInBackground(Void... voids) {
        int deleted = 0;
        for (File root : storageRoots()) {
            deleted += deleteEmpty(root, false);
        }
        return deleted;
    }

    @Override
    public void onPreExecute() {
        activity.progressBar.setIndeterminate(true);
        activity.statusText.setText(R.string.empty_folders_scanning);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        activity.statusText.setText(activity.getString(R.string.empty_folders_scanned, values[0]));
    }

    @Override
    public void onPostExecute(Integer deleted) {
        activity.progressBar.setIndeterminate(false);
        activity.progressBar.setMax(1);
        activity.progressBar.setProgress(1);
        activity.statusText.setText(activity.getResources().getQuantityString(R.plurals.empty_folders_deleted, deleted, deleted));
    }
}
