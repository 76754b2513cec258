/*
 * Drives the home screen: cards for the internal, external and USB roots, a grid of media-library
 * shortcuts, and a USB broadcast receiver. onViewCreated registers the receiver, creates the three
 * timers, binds the views and their click listeners, reads the roots cache and calls refreshRoots.
 * onResume refreshes again and may load an interstitial ad. refreshRoots re-reads the cache, then
 * rebuilds the cards and shortcuts. onDestroy cancels the timers and unregisters the receiver, so
 * it relies on onViewCreated having run.
 */
package app.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Timer;

import ads.AdCallbacks;
import app.usb.ui.ActionReceiver;
import common.StorageRoots;
import compat.ReceiverCompat;
import listeners.ShortcutClickListener;
import settings.AppSettings;
import usb.explorer.ui.ShortcutsAdapter;
import work.state.AppConfig;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.DocumentsApplication;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.MainActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

public final class HomeFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    public MaterialCardView noDeviceCard;
    public MaterialCardView deviceCard;
    public TextView usbUsedText;
    public LinearLayout settingsButton;
    public Timer refreshTimer;
    public Timer pollTimer;
    public Timer scanTimer;
    public ShortcutsAdapter shortcutAdapter;
    public RecyclerView shortcutsRecycler;
    public MaterialCardView internalCard;
    public ProgressBar internalProgress;
    public TextView internalUsedText;
    public MaterialCardView externalCard;
    public ProgressBar externalProgress;
    public TextView externalUsedText;
    public InterstitialAd interstitialAd;
    /**
     * Starts at 1, so the first load takes the odd branch in loadInterstitialAd.
     */
    public int adClickCount = 1;

    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    public final ActionReceiver usbReceiver =
            new ActionReceiver(this, 4);
    public MaterialCardView emptyFileRemoverCard;
    public ProgressBar usbProgress;
    public RootInfo internalRoot;
    public RootInfo externalRoot;
    public RootInfo usbRoot;
    public RootInfo lastRoot;
    public RootInfo homeRoot;
    public StorageRoots storageRoots;

    /**
     * Sends both the chosen root and homeRoot to StorageInfoActivity, with the "from" extra set to
     * false.
     */
    public static void openStorageInfo(HomeFragment fragment, RootInfo root) {
        Intent intent = new Intent(fragment.getActivity(), StorageInfoActivity.class);
        intent.putExtra("rootInfo", root);
        intent.putExtra("homeRoot", fragment.homeRoot);
        intent.putExtra("from", false);
        fragment.startActivity(intent);
    }

    public final void loadInterstitialAd() {
        String adUnitId;
        // The parity of adClickCount switches between the two ad unit ids. A count of 1 picks the
        // second, 2 picks the first, and so on, because the count goes up on every load.
        if (adClickCount % 2 == 0) {
            adUnitId = "ca-app-pub-0000000000000000/0000000001";
        } else {
            adUnitId = "ca-app-pub-0000000000000000/0000000002";
        }
        adClickCount++;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), adUnitId, adRequest, new AdCallbacks(this, 1));
    }

    public final void refreshRoots() {
        // Any failure is printed and swallowed, and the cards and shortcuts keep what they last
        // showed.
        try {
            storageRoots = DocumentsApplication.getRootsCache(getActivity());
            updateStorageCards();
            setupShortcuts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateStorageCards() {
        internalRoot = storageRoots.getInternalRoot();
        externalRoot = storageRoots.getExternalRoot();

        if (internalRoot != null) {
            internalCard.setVisibility(View.VISIBLE);
            // Used space is total minus available.
            long internalUsed = internalRoot.totalBytes - internalRoot.availableBytes;

            try {
                // The total is shown in GB rounded to two places, whatever unit or locale the
                // formatter would use for it.
                float roundedGB = Math.round(internalRoot.totalBytes / 1e7f) / 100f;
                // For example, 31,914,983,424 bytes gives 3191.498, which rounds to 3191 and
                // becomes 31.91 before it is passed to formatSize.
                String displayValue = AppSettings.formatSize(roundedGB);
                String usedFormatted = Formatter.formatFileSize(getActivity(), internalUsed);
                internalUsedText.setText(usedFormatted + " of " + displayValue);
            } catch (Exception e) {
                // If either formatting step throws, the text falls back to a fixed placeholder.
                internalUsedText.setText("0 of 0");
            }

            // Integer percent of free space, and the bar shows the rest. For example, 8e9 free of
            // 32e9 gives 25, so the bar shows 75.
            Long internalFreePercent = (internalRoot.availableBytes * 100) / internalRoot.totalBytes;
            internalProgress.setMax(100);
            internalProgress.setProgress((int) (100 - internalFreePercent));

            // The listener is attached again on every refresh. Code 4 is for the internal card and
            // 5 for the external card.
            internalCard.setOnClickListener(new HomeClickListener(this,
                    4));
        } else {
            // INVISIBLE keeps the card's space in the layout, while the USB card below uses GONE
            // and is swapped with noDeviceCard.
            internalCard.setVisibility(View.INVISIBLE);
        }

        if (externalRoot != null) {
            externalCard.setVisibility(View.VISIBLE);
            long externalUsed = externalRoot.totalBytes - externalRoot.availableBytes;

            float roundedGB = Math.round(externalRoot.totalBytes / 1e7f) / 100f;
            String displayValue = AppSettings.formatSize(roundedGB);
            String usedFormatted = Formatter.formatFileSize(getActivity(), externalUsed);
            externalUsedText.setText(usedFormatted + " of " + displayValue);

            // A zero total counts as 100 percent free, so the bar shows 0.
            Long externalFreePercent = externalRoot.totalBytes == 0 ? 100L : (externalRoot.availableBytes * 100) / externalRoot.totalBytes;
            externalProgress.setMax(100);
            externalProgress.setProgress((int) (100 - externalFreePercent));

            externalCard.setOnClickListener(new HomeClickListener(this, 5));
        } else {
            externalCard.setVisibility(View.INVISIBLE);
        }

        usbRoot = storageRoots.getUsbRoot();
        
        if (usbRoot != null) {
            deviceCard.setVisibility(View.VISIBLE);
            noDeviceCard.setVisibility(View.GONE);
            
            long usbUsed = usbRoot.totalBytes - usbRoot.availableBytes;
            
            float usbRoundedGB = Math.round(usbRoot.totalBytes / 1e7f) / 100f;
            String usbDisplayValue = AppSettings.formatSize(usbRoundedGB);
            String usbUsedFormatted = Formatter.formatFileSize(getActivity(), usbUsed);
            
            usbUsedText.setText(usbUsedFormatted + " of " + usbDisplayValue);
            
            // A stick whose total is not yet known (0) shows nothing used
            Long usbFreePercent = usbRoot.totalBytes == 0 ? 100L : (usbRoot.availableBytes * 100) / usbRoot.totalBytes;
            usbProgress.setMax(100);
            usbProgress.setProgress((int) (100 - usbFreePercent));
        } else {
            deviceCard.setVisibility(View.GONE);
            noDeviceCard.setVisibility(View.VISIBLE);
        }
    }

    public final void setupShortcuts() {
        ArrayList<RootInfo> shortcuts = new ArrayList<>();
        // Library media roots of the media documents provider become the shortcut tiles
        for (RootInfo root : storageRoots.rootsByAuthority.get("otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.media.documents")) {
            if (RootInfo.isLibraryMedia(root)) {
                shortcuts.add(root);
            }
        }
        // A new adapter is built on every refresh and replaces the old one in a three-column grid.
        shortcutAdapter = new ShortcutsAdapter(getActivity(), shortcuts);
        shortcutAdapter.clickListener = new ShortcutClickListener(this);
        shortcutsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        shortcutsRecycler.setAdapter(shortcutAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Window window = getActivity().getWindow();
        // The window must draw the system bar backgrounds, and the status bar must not be
        // translucent, for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.updatestatusbar));
        MainActivity.toolbar.setTitle("");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers are created in onViewCreated, which therefore has to run before this.
        refreshTimer.cancel();
        pollTimer.cancel();
        scanTimer.cancel();
        getActivity().unregisterReceiver(usbReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRoots();

        // When the app is ad-free, any ad already held is dropped.
        if (AppSettings.isAdFree(getContext())) {
            if (interstitialAd != null) {
                interstitialAd = null;
            }
        }

        if (AppSettings.isOnline(getContext()) && !AppSettings.isAdFree(getContext())) {
            // A load starts only when no ad is held. An interstitialCount of 0 means no limit.
            // Otherwise, for example, a count of 3 loads while fewer than 3 have been shown.
            if (AppConfig.showInterstitial && interstitialAd == null) {
                if (AppConfig.interstitialCount == 0 || AppConfig.interstitialsShown < AppConfig.interstitialCount) {
                    loadInterstitialAd();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.USB_PERMISSION");
        // On SDK levels above 33 the registration goes through ReceiverCompat. The filter covers
        // USB attach, USB detach and the app's own USB permission action.
        if (Build.VERSION.SDK_INT > 33) {
            ReceiverCompat.register(getActivity(), usbReceiver, filter);
        } else {
            getActivity().registerReceiver(usbReceiver, filter);
        }
        // These are cancelled in onDestroy.
        refreshTimer = new Timer();
        pollTimer = new Timer();
        scanTimer = new Timer();
        noDeviceCard = view.findViewById(R.id.lin_no_ogt);
        deviceCard = view.findViewById(R.id.lin_ogt);
        usbUsedText = view.findViewById(R.id.tvUSBUsed);
        settingsButton = view.findViewById(R.id.btn_setttings);
        emptyFileRemoverCard = view.findViewById(R.id.btnEmptyFileRemover);
        internalCard = view.findViewById(R.id.llStorageInternal);
        internalUsedText = view.findViewById(R.id.tvInternalUsed);
        internalProgress = view.findViewById(R.id.pbinternal);
        externalCard = view.findViewById(R.id.llStorageExternal);
        externalUsedText = view.findViewById(R.id.tvExternalUsed);
        externalProgress = view.findViewById(R.id.sdcardprogress);
        usbProgress = view.findViewById(R.id.usbcardprogress);
        shortcutsRecycler = view.findViewById(R.id.shortcuts_recycler);
        // Each HomeClickListener gets its own code: 0 to 3 here, and 4 and 5 for the storage cards
        // in updateStorageCards.
        emptyFileRemoverCard.setOnClickListener(new HomeClickListener(this, 0));
        noDeviceCard.setOnClickListener(new HomeClickListener(this, 1));
        settingsButton.setOnClickListener(new HomeClickListener(this, 2));
        deviceCard.setOnClickListener(new HomeClickListener(this, 3));
        // The cache is read here to capture homeRoot, and refreshRoots reads it again.
        storageRoots = DocumentsApplication.getRootsCache(getActivity());
        homeRoot = storageRoots.homeRoot;
        refreshRoots();
    }
}
