package drawer;

import java.util.List;

import app.fragments.RootItem;

/** One titled group of the roots list. */
public final class RootGroup {
    public final String title;
    public final List<RootItem> items;

    public RootGroup(String title, List<RootItem> items) {
        this.title = title;
        this.items = items;
    }
}
