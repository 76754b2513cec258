package panel;

import android.widget.TextView;

/**
 * Shows messages in a text view. Mode 0 replaces the shown text, mode 1 adds the message as a new line.
 */
public class MessagePanel {
    public final TextView textView;
    public int mode;

    public MessagePanel(TextView textView) {
        this.textView = textView;
    }

    public void showMessage(int mode, String text) {
        if (mode == 1 && this.textView.length() != 0) {
            this.textView.append("\n" + text);
        } else {
            this.textView.setText(text);
        }
    }
}
