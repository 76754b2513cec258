package futures;

import androidx.work.impl.utils.futures.AbstractFuture;

/**
 * A future completed from outside, once, with a value or a failure; WorkManager's future does the work.
 */
public final class SettableResult extends AbstractFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
