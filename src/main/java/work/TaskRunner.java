package work;

/** Marks a class that runs background tasks in order. */
public interface TaskRunner {
}
