/*
 * A Handler with two modes set by the constructor. In mode 0 it wraps a dialog in a weak reference
 * and turns button and dismiss messages into listener calls. In mode 1 it holds a MessagePanel and
 * shows text carried in the message's data bundle. The target field's type depends on the mode,
 * and each branch casts it to match.
 */
package app.usb.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import panel.MessagePanel;

public final class DialogHandler extends Handler {
    public final Object target;
    /**
     * 0 after the dialog constructor, 1 after either panel constructor.
     */
    public int mode;

    public DialogHandler(DialogInterface dialog) {
        this.target = new WeakReference(dialog);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode){
            case 0:
                switch(message.what) {
                    // Here what is the button id and obj is the listener. Once the dialog has been
                    // collected, the listener receives null.
                    case DialogInterface.BUTTON_NEUTRAL:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                        break;
                    // For what 1, obj is the dialog to dismiss.
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        break;
                    default:
                        break;
                }
                break;
            default:
                Bundle data = message.getData();
                // Only action 1 is handled; a missing key reads as 0 for the action or null for
                // the text.
                int action = data.getInt("action");
                String text = data.getString("text");

                switch (action) {
                    case 1:
                        MessagePanel panel = (MessagePanel) this.target;
                        // The panel's own mode is passed back along with the text.
                        panel.showMessage(panel.mode, text);
                        break;
                }
        }
    }

    public DialogHandler(MessagePanel panel) {
        mode = 1;
        this.target = panel;
    }

    public DialogHandler(MessagePanel panel, int ignored) {
        this(panel);
    }

    }
