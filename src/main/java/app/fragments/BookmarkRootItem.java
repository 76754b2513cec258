package app.fragments;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/** A roots list row for a bookmarked folder. */
public final class BookmarkRootItem extends RootItem {
    public BookmarkRootItem(RootInfo root) {
        super(root);
    }
}
