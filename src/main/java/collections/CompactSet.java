package collections;

import androidx.collection.ArraySet;

/**
 * A small set of names kept in an array-backed set.
 */
public final class CompactSet {
    public final ArraySet<String> names = new ArraySet<>();

    public boolean contains(String name) {
        return names.contains(name);
    }
}
