package work.state;

/**
 * Told when the billing client's connection to the store changes.
 */
public interface ClientStateListener {
}
