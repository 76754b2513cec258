package androidx.appcompat.widget;

import android.view.View;

import usb.explorer.ui.RootViewHolder;
import usb.explorer.ui.ShortcutsAdapter;

/**
 * Click listener with two owners. Kind 4: a shortcut row (RootViewHolder) of a ShortcutsAdapter
 * was tapped; the holder goes to the adapter's clickListener when one is set.
 */
public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public RowClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                ShortcutsAdapter adapter = (ShortcutsAdapter) second;
                if (adapter.clickListener != null) {
                    adapter.clickListener.onItemClick((RootViewHolder) first);
                }
                return;
        }
    }
}
