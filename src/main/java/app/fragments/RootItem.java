/*
 * Pairs a root with the item_root row layout, so every root row, bookmarks included, inflates that
 * same layout.
 */
package app.fragments;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/** A roots list row for one root. */
public class RootItem extends ListItem {
    public final RootInfo root;

    public RootItem(RootInfo root) {
        super(R.layout.item_root);
        this.root = root;
    }
}
