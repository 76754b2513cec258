package app.ui.tasks;

/**
 * A screen told that its document list came back empty.
 */
public interface EmptyListListener {
    void onEmptyList();
}
