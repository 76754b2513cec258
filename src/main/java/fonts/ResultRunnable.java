/*
 * Carries a typeface to a FontCallback so that the delivery can be posted as a Runnable. run()
 * switches on kind.
 */
package fonts;

import android.graphics.Typeface;

import callbacks.FontCallback;

/**
 * Hands a font lookup's typeface to its callback (kind 0).
 */
public final class ResultRunnable implements Runnable {
    public final Object owner;
    public final FontCallback callback;
    public final Typeface value;
    public final int kind;

    public ResultRunnable(Object owner, FontCallback callback, Typeface value, int kind) {
        this.owner = owner;
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 0 calls the callback. Any other kind falls out of the switch and does nothing,
        // and owner is never read here.
        switch (kind) {
            case 0:
                callback.onTypefaceRetrieved(value);
                return;
        }
    }
}
