package app.usb.ui;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;

/**
 * An AppCompat dialog whose default key handling can be reached from outside.
 */
public class BaseDialog extends AppCompatDialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /** The dialog's own key dispatch, without any interception in front of it. */
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
