package hosts;

/**
 * A host whose context a receiver binding registers its receiver through.
 */
public interface ReceiverHost {
}
