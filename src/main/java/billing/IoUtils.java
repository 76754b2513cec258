package billing;

/**
 * The state of an operation: in progress (androidx.work.z_2.N), succeeded (androidx.work.y) or
 * failed (androidx.work.w_2).
 */
public class IoUtils {
}
