package androidx.activity;

import android.widget.ListView;

import app.fragments.BaseListFragment;
import callbacks.AdContainerRunnable;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.ExitScreen;

/** Posted runnables: kind 14 puts the exit screen's banner in its ad container; kind 20 gives a list fragment's list the focus. */
public final class PostedRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public PostedRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                ExitScreen exitScreen = (ExitScreen) owner;
                exitScreen.adView = AdContainerRunnable.loadBanner(exitScreen, exitScreen.adContainer);
                break;
            default:
                ListView listView = ((BaseListFragment) owner).listView;
                listView.focusableViewAvailable(listView);
                break;
        }
    }
}
