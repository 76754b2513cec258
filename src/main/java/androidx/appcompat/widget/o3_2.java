package androidx.appcompat.widget;

/** The search view's close and cancel, as the storage browser handles them. */
public interface o3_2 {
    void onClose();

    void onCancel();
}
