package listeners;

import app.fragments.HomeFragment;
import usb.explorer.ui.RootViewHolder;

/** A tapped shortcut tile of the home screen opens its root in the storage browser. */
public final class ShortcutClickListener {
    public final HomeFragment fragment;

    public ShortcutClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(RootViewHolder holder) {
        HomeFragment.openStorageInfo(fragment, holder.root);
    }
}
