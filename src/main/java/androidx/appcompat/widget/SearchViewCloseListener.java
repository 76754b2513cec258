package androidx.appcompat.widget;

/** The search view's close and cancel, as the storage browser handles them. */
public interface SearchViewCloseListener {
    void onClose();

    void onCancel();
}
