package loaders;

import android.content.Context;
import android.content.Loader;

import java.util.Collection;

import common.StorageRoots;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.BaseActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/** Loads the cached roots the browsing state may show. */
public final class AppLoader extends Loader<Collection<RootInfo>> {
    public final StorageRoots roots;
    public final BaseActivity.State state;

    public AppLoader(Context context, StorageRoots roots, BaseActivity.State state) {
        super(context);
        this.roots = roots;
        this.state = state;
    }

    // The cache is in memory, so the roots are delivered at once.
    @Override
    protected void onStartLoading() {
        deliverResult(roots.getMatchingRoots(state));
    }

    @Override
    protected void onForceLoad() {
        onStartLoading();
    }
}
