package app.fragments;

/** A row of the roots list; resId is the layout the row inflates. */
public abstract class ListItem {
    public final int resId;

    public ListItem(int resId) {
        this.resId = resId;
    }
}
