package inject;

import di.InstanceSource;

/**
 * An instance source that builds its instance from other sources.
 */
public interface InstanceFactory extends InstanceSource {
}
