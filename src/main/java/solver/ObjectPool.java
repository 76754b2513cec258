package solver;

/**
 * A pool of up to capacity objects kept for reuse (kind 0: an empty pool).
 */
public final class ObjectPool {
    public final Object[] pool;

    public ObjectPool(int capacity, int kind) {
        this.pool = new Object[capacity];
    }
}
