/*
 * Lets a key-event helper reach a BaseDialog's superDispatchKeyEvent, passing each event on and
 * returning its result unchanged.
 */
package app.usb.ui;

import android.view.KeyEvent;

import keys.KeyEventHandler;

public final class KeyEventForwarder implements KeyEventHandler {
    public final BaseDialog dialog;

    public KeyEventForwarder(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return this.dialog.superDispatchKeyEvent(event);
    }
}
