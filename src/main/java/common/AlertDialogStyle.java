package common;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

/**
 * The alert dialog's style attribute list.
 */
public final class AlertDialogStyle {
    /**
     * AppCompat's AlertDialog attributes in the (alphabetical) order whose indices
     * AlertDialogController reads; listed here because the generated styleable may order them otherwise.
     */
    public static final int[] alertDialogAttrs = {android.R.attr.layout, R.attr.buttonIconDimen,
            R.attr.buttonPanelSideLayout, R.attr.listItemLayout, R.attr.listLayout,
            R.attr.multiChoiceItemLayout, R.attr.showTitle, R.attr.singleChoiceItemLayout};

    private AlertDialogStyle() {
    }
}
