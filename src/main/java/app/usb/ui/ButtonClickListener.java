/*
 * Routes clicks for two kinds of owner through one listener: kind 0 treats the owner as an
 * AlertDialogController, kind 6 as a PickFragment, and any other kind leaves the switch without
 * doing anything. For a dialog button, a copy of the message bound to the clicked button goes to
 * its target, then message 1 carrying the dialog goes to the dialog handler; for the picker, the
 * fragment's target is handed to its StandaloneActivity.
 */
package app.usb.ui;

import android.os.Message;
import android.view.View;

import app.fragments.PickFragment;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StandaloneActivity;

/**
 * Click handler shared by several owners; kind says what the owner is.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ButtonClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // An alert dialog button: send a copy of that button's message, then dismiss.
                AlertDialogController controller = (AlertDialogController) this.owner;
                Message message = null;
                if (view == controller.positiveButton && controller.positiveMessage != null) {
                    // sendToTarget gives the sent message up to the queue, so a copy is sent and
                    // the stored message stays usable for the next click.
                    message = Message.obtain(controller.positiveMessage);
                } else if (view == controller.negativeButton && controller.negativeMessage != null) {
                    message = Message.obtain(controller.negativeMessage);
                } else if (view == controller.neutralButton && controller.neutralMessage != null) {
                    message = Message.obtain(controller.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent even when the clicked button had no message, so every click here ends with
                // message 1 for the dialog.
                controller.dialogHandler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 6: {
                // PickFragment's select button: hand its target to the picker.
                PickFragment fragment = (PickFragment) this.owner;
                ((StandaloneActivity) fragment.getActivity()).onPickRequested(fragment.target);
                return;
            }
        }
    }
}
