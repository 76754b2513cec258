package app.fragments;

import common.BackgroundTask;
import common.StorageRoots;

/**
 * Re-reads one provider's roots into the roots cache in the background.
 */
public class UpdateRootsTask extends BackgroundTask<Void, Void, Void> {
    public final StorageRoots roots;
    public final String authority;

    public UpdateRootsTask(StorageRoots roots, String authority) {
        this.roots = roots;
        this.authority = authority;
    }

    @Override
    public Void doInBackground(Void... params) {
        roots.updateAuthority(authority);
        return null;
    }
}
