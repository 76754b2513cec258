package androidx.work;

import billing.IoUtils;

/**
 * An operation whose state is posted as it runs; N is the state it starts in.
 */
public interface z_2 {
    IoUtils N = new IoUtils();
}
