package scheduling;

/** The store the scheduler reads pending records from. */
public interface Store {
}
