package ids;

/**
 * Makes unique ids.
 */
public interface UuidFactory {
}
