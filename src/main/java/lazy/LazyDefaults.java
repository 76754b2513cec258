package lazy;

import anim.StateAnimatorTuple;
import di.InstanceSource;

/**
 * DEFAULT marks a slot not filled yet; read as a source, it supplies nothing (null).
 */
public final class LazyDefaults {
    public static final StateAnimatorTuple DEFAULT = new Unset();

    private LazyDefaults() {
    }

    private static final class Unset extends StateAnimatorTuple implements InstanceSource {
        Unset() {
            super(new int[0], null);
        }

        @Override
        public Object get() {
            return null;
        }
    }
}
