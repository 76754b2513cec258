package collections;

import androidx.collection.ArraySet;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A small set of names kept in an array-backed set.
 */
public final class CompactSet extends AbstractSet<String> {
    private final ArraySet<String> names = new ArraySet<>();

    public boolean contains(String name) {
        return names.contains(name);
    }

    @Override
    public boolean add(String name) {
        return names.add(name);
    }

    @Override
    public Iterator<String> iterator() {
        return names.iterator();
    }

    @Override
    public int size() {
        return names.size();
    }
}
