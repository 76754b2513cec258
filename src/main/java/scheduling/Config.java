package scheduling;

/** The upload timing the scheduler follows. */
public interface Config {
}
