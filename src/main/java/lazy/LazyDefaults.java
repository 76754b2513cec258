package lazy;

import di.InstanceSource;

/**
 * DEFAULT marks a slot not filled yet; read as a source, it supplies nothing (null).
 */
public final class LazyDefaults {
    public static final InstanceSource DEFAULT = new Unset();

    private LazyDefaults() {
    }

    private static final class Unset implements InstanceSource {
        @Override
        public Object get() {
            return null;
        }
    }
}
