package providers;

import di.InstanceSource;

/**
 * A source of values, such as the current time.
 */
public interface ValueProvider extends InstanceSource {
}
