package licenses;

import android.content.DialogInterface;

/** The licences dialog is gone: its NoticesDialog no longer holds it. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final NoticesDialog notices;

    public DialogDismissListener(NoticesDialog notices) {
        this.notices = notices;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        notices.dialog = null;
    }
}
