package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most capacity entries; adding one more drops the least recently used.
 */
public final class FixedSizeCache extends LinkedHashMap<Object, Object> {
    public final int capacity;

    public FixedSizeCache(int capacity) {
        super(capacity + 1, 1f, true);
        this.capacity = capacity;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > this.capacity;
    }
}
