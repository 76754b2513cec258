/*
 * A single listener class serves the home screen's buttons. kind picks the action, and the
 * fragment supplies the activity, the held interstitial and the three roots.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.ProgressEmptyFolderDeleteActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting.SettingsActivity;

/**
 * The home screen's taps, by kind: 0 empty-folder cleaner (after the held interstitial, if any),
 * 1 no-device card (how to connect), 2 settings, 3 USB root, 4 internal root, 5 external root.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int kind;

    public HomeClickListener(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        switch (kind) {
            case 0:
                // The cleaner is started right after show is called, not when the ad closes. With
                // no ad held, it opens straight away.
                if (fragment.interstitialAd != null) {
                    fragment.interstitialAd.show(activity);
                }
                fragment.startActivity(new Intent(activity, ProgressEmptyFolderDeleteActivity.class));
                return;
            case 1:
                Toast.makeText(activity, R.string.connect_usb_hint, Toast.LENGTH_LONG).show();
                return;
            case 2:
                fragment.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            case 3:
                // The fragment and one of its root fields go to openStorageInfo; each kind from 3
                // to 5 fixes which root is opened.
                HomeFragment.openStorageInfo(fragment, fragment.usbRoot);
                return;
            case 4:
                HomeFragment.openStorageInfo(fragment, fragment.internalRoot);
                return;
            // Any kind other than 0 to 4 lands here and opens the external root.
            default:
                HomeFragment.openStorageInfo(fragment, fragment.externalRoot);
                return;
        }
    }
}
