package androidx.lifecycle;

/**
 * Live data a holder posts its states to (see a0).
 */
public class c0_2<T> extends a0<T> {
}
