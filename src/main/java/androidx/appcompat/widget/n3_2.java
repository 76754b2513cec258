package androidx.appcompat.widget;

/** A submitted search query, as the storage browser handles it. */
public interface n3_2 {
    void onQueryTextSubmit(String query);
}
