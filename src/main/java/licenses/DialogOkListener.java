/*
 * A button click handler that dismisses the dialog it was clicked in, whatever the button or kind.
 */
package licenses;

import android.content.DialogInterface;

/** Kind 0: the close button dismisses the licences dialog. */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final NoticesDialog notices;
    public final int kind;

    public DialogOkListener(NoticesDialog notices, int kind) {
        this.notices = notices;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing fires the dialog's dismiss listener, where one is set, such as
        // DialogDismissListener clearing NoticesDialog.dialog.
        dialog.dismiss();
    }
}
