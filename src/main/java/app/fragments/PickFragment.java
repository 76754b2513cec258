/*
 * Bottom selection bar. updateSelection stores the target and, once the view exists, either shows
 * the bar with a button label built from a template or hides it. onCreateView starts it hidden.
 * The select button's clicks go to a ButtonClickListener created with code 6.
 */
package app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

import app.usb.ui.ButtonClickListener;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;

public final class PickFragment extends Fragment {

    public static final int DEFAULT_VALUE = 0;
    public Button selectButton;
    public DocumentInfo target;
    public View contentView;

    public final ButtonClickListener selectClickListener =
            new ButtonClickListener(this, 6);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_pick, container, false);
        selectButton = (Button) contentView.findViewById(android.R.id.button1);
        selectButton.setOnClickListener(selectClickListener);
        // The bar starts hidden until a document is chosen.
        updateSelection(null, null);
        return contentView;
    }

    public final void updateSelection(DocumentInfo doc, String title) {
        // The target is stored even before the view exists, but the bar shows it only when this is
        // called again after onCreateView.
        target = doc;

        if (contentView != null) {
            if (doc != null) {
                contentView.setVisibility(View.VISIBLE);
                String selectTemplate = getString(R.string.menu_select);
                Locale deviceLocale = getResources().getConfiguration().locale;
                // Only the template is upper-cased, using the device locale. expandTemplate puts
                // the title in afterwards, so the title keeps its own case.
                String upperCaseTemplate = selectTemplate.toUpperCase(deviceLocale);
                selectButton.setText(TextUtils.expandTemplate(upperCaseTemplate, title));
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }
}
