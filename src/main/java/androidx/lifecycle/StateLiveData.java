package androidx.lifecycle;

/**
 * Live data a holder posts its states to (see PostingLiveData).
 */
public class StateLiveData<T> extends PostingLiveData<T> {
}
