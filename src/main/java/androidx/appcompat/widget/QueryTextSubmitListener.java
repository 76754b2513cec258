package androidx.appcompat.widget;

/** A submitted search query, as the storage browser handles it. */
public interface QueryTextSubmitListener {
    void onQueryTextSubmit(String query);
}
