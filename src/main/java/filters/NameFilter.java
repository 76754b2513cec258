package filters;

/**
 * Tells whether a name is among those a filter accepts.
 */
public interface NameFilter {
    boolean contains(String name);
}
