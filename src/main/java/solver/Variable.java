package solver;

/**
 * A variable of the layout solver.
 */
public final class Variable {
}
