package licenses;

import android.app.AlertDialog;
import android.content.Context;

/** The licences dialog's content and state: the HTML, title and close text, and the dialog while it shows. */
public final class NoticesDialog {

    public final Context context;
    public final String html;
    public final String title;
    public final String closeText;
    public AlertDialog dialog;

    public NoticesDialog(Context context, String html, String title, String closeText) {
        this.context = context;
        this.html = html;
        this.title = title;
        this.closeText = closeText;
    }
}
