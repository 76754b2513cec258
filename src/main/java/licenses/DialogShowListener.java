/*
 * Records the dialog in NoticesDialog once it shows; DialogDismissListener clears it again.
 */
package licenses;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** The licences dialog is showing: kept in its NoticesDialog. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final NoticesDialog notices;
    public final AlertDialog dialog;

    public DialogShowListener(NoticesDialog notices, AlertDialog dialog) {
        this.notices = notices;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface shown) {
        // The AlertDialog from the constructor is stored, not the shown parameter, so the field
        // keeps its AlertDialog type without a cast.
        notices.dialog = dialog;
    }
}
