/*
 * Delivers a font request failure as a Runnable: run passes the stored status to
 * callback.onTypefaceRequestFailed only when kind is 5, and other kinds do nothing.
 */
package common;

import callbacks.FontCallback;

/**
 * Hands a failure status to a font callback (kind 5).
 */
public final class FontFailureRunnable implements Runnable {
    public final Object owner;
    public final FontCallback callback;
    public final int status;
    public final int kind;

    public FontFailureRunnable(Object owner, FontCallback callback, int status, int kind) {
        this.owner = owner;
        this.callback = callback;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                callback.onTypefaceRequestFailed(status);
                return;
        }
    }
}
