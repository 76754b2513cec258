package listeners;

/** The search view's expand and collapse, as the storage browser handles them. */
public interface SearchExpandListener {
    void onExpand();

    void onCollapse();
}
