package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The usage bar a roots list row may hold. */
public class NumberProgressBar extends View {
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
