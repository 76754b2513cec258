package component;

/**
 * Makes the component a launch intent targets.
 */
public interface TargetComponentFactory {
}
