/*
 * One BroadcastReceiver class serves five kinds of owner, chosen by the kind given at
 * construction, and onReceive casts target to the type that kind expects. Kind 0 forwards to a
 * ReceiverBinding and kind 1 hands the intent to an IntentHandler. Kind 2 rebuilds an install
 * state from extras for an update registry, and kind 3 refreshes the application's storage roots.
 * Kind 4 drives the home screen's USB cards and permission request, and any other kind keeps the
 * USB storage provider's roots in step with attach, detach and permission broadcasts. Kind and
 * target must agree, or the first broadcast fails with ClassCastException.
 */
package app.usb.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.collection.ArrayMap;

import app.fragments.HomeFragment;
import app.fragments.UpdateRootsTask;

import common.BackgroundTask;
import common.StorageRoots;

import com.google.android.play.core.install.InstallState;

import documents.DocumentUtils;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import logging.EventLogger;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.DocumentsApplication;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider.UsbStorageProvider;

import receivers.IntentHandler;

import settings.AppSettings;

import update.UpdateListenerRegistry;

import usb.DeviceRoot;

public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: 0 to 4 have their own cases, and every other value falls to
     * the storage-provider branch.
     */
    public final int kind;
    /**
     * Owner of this receiver; its runtime type must be the one the chosen kind casts to.
     */
    public final Object target;

    /**
     * Shortcut for kind 2, the update listener registry.
     */
    public ActionReceiver(UpdateListenerRegistry target) {
        super();
        this.kind = 2;
        this.target = target;
    }

    /**
     * General form; ReceiverBinding uses it with kind 0.
     */
    public ActionReceiver(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action;
        UsbDevice device;
        switch (this.kind) {
            case 0:
                ((ReceiverBinding)this.target).onBroadcast();
                return;
            case 1:
                // The Kotlin intrinsic throws NullPointerException at once if either argument is
                // null.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                ((IntentHandler)this.target).handle(intent);
                return;
            case 2:
                UpdateListenerRegistry registry = (UpdateListenerRegistry)this.target;
                EventLogger logger = registry.logger;
                // A broadcast naming another package is only logged, so the registry hears only
                // about this app's own updates.
                if (!context.getPackageName().equals(intent.getStringExtra("package.name"))) {
                    logger.log("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", intent.getStringExtra("package.name"));
                } else {
                    logger.log("List of extras in received intent:");
                    // getExtras() cannot be null here, since the package-name extra has just
                    // matched.
                    Iterator keys = intent.getExtras().keySet().iterator();

                    while(keys.hasNext()) {
                        String key = (String)keys.next();
                        logger.log("Key: %s; value: %s", key, intent.getExtras().get(key));
                    }

                    logger.log("List of extras in received intent needed by fromUpdateIntent:");
                    logger.log("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0));
                    logger.log("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0));
                    // Missing extras read as 0. The five values are packed into an InstallState,
                    // which is logged and then passed to the registry.
                    int installStatus = intent.getIntExtra("install.status", 0);
                    long bytesDownloaded = intent.getLongExtra("bytes.downloaded", 0L);
                    long totalBytesToDownload = intent.getLongExtra("total.bytes.to.download", 0L);
                    int errorCode = intent.getIntExtra("error.code", 0);
                    String packageName = intent.getStringExtra("package.name");
                    InstallState installState = InstallState.zza(installStatus, bytesDownloaded, totalBytesToDownload, errorCode, packageName);
                    logger.log("ListenerRegistryBroadcastReceiver.onReceive: %s", installState);
                    registry.notifyListeners(installState);
                }

                return;
            case 3:
                Uri data = intent.getData();
                DocumentsApplication application = (DocumentsApplication)this.target;
                // A data URI narrows the refresh to the roots of its authority, run on the shared
                // background executor; with no data, updateAll is called right here on the
                // receiving thread.
                if (data != null) {
                    String authority = data.getAuthority();
                    StorageRoots roots = application.roots;
                    new UpdateRootsTask(roots, authority).executeOn(BackgroundTask.executor, new Void[0]);
                } else {
                    application.roots.updateAll();
                }
                break;
            case 4:
                action = intent.getAction();
                // Kind 4 handles attach, detach and the reply to its own permission request; any
                // other action is ignored.
                boolean attached = "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action);
                if (attached) {
                    ((HomeFragment)this.target).deviceCard.setVisibility(View.VISIBLE);
                    ((HomeFragment)this.target).noDeviceCard.setVisibility(View.GONE);

                    UsbManager usbManager = (UsbManager) ((HomeFragment) this.target).getActivity().getSystemService(Context.USB_SERVICE);
                    // With no device extra, the attach only shows the device card.
                    device = (UsbDevice) intent.getParcelableExtra("device");

                    if (device != null) {
                        // With permission the USB root is read again at once; without it, a
                        // permission request is sent, and the reply comes back as the
                        // USB_PERMISSION action handled below.
                        if (usbManager.hasPermission(device)) {
                            // Re-detect USB root and update UI
                            HomeFragment homeFragment = ((HomeFragment) this.target);
                            // Set when the external root is taken as the USB root
                            int usbConnected = 0;
                            // If the provider reports no USB root, an external root whose title
                            // contains "usb" in any case is taken instead, e.g. a title "USB
                            // Drive".
                            homeFragment.usbRoot = homeFragment.storageRoots.getUsbRoot();

                            homeFragment.deviceCard.setVisibility(View.VISIBLE);
                            homeFragment.noDeviceCard.setVisibility(View.GONE);
                            if ((homeFragment.usbRoot == null)) {
                                homeFragment.externalRoot = homeFragment.storageRoots.getExternalRoot();
                                if (homeFragment.externalRoot != null) {
                                    if (homeFragment.externalRoot.title.toLowerCase().contains("usb")) {
                                        homeFragment.usbRoot = homeFragment.externalRoot;
                                        usbConnected = 1;

                                    }
                                }
                            }
                            if (homeFragment.usbRoot != null) {
                                // Used bytes are total minus available, e.g. 32 GB total with 8 GB
                                // free gives 24 GB used.
                                long usbUsed = homeFragment.usbRoot.totalBytes - homeFragment.usbRoot.availableBytes;
                                try {
                                    // The total in GB rounded to two places, as the home card shows it
                                    float roundedGB = Math.round(homeFragment.usbRoot.totalBytes / 1e7f) / 100f;

                                    // Used bytes go through the platform formatter and the total
                                    // through AppSettings.formatSize. For example, 31,457,280,000
                                    // bytes divided by 1e7 is 3145.728, which rounds to 3146 and
                                    // gives 31.46. Any exception leaves the text as "0 of 0".
                                    homeFragment.usbUsedText.setText(
                                            Formatter.formatFileSize(homeFragment.getActivity(), usbUsed) + " of " + AppSettings.formatSize(roundedGB)
                                    );
                                } catch (Exception e) {
                                    homeFragment.usbUsedText.setText("0" + " of " + "0");
                                    e.printStackTrace();

                                }

                                Long usbAvailable = homeFragment.usbRoot.availableBytes;
                                Long usbTotal = homeFragment.usbRoot.totalBytes;
                                // Integer percent: 8 GB available of 32 GB gives 25, so the bar
                                // shows 75 used. A total not yet known (0) shows nothing used.
                                Long availablePercent = usbTotal == 0 ? 100L : ((usbAvailable * 100L) / usbTotal);
                                // The bar is scaled to 100, so the progress is the used percent.
                                homeFragment.usbProgress.setMax(100);
                                homeFragment.usbProgress.setProgress((int) (100L - availablePercent));
                            }
                            // Storage cards are refreshed when the root came from getUsbRoot or
                            // none was found, and skipped when the external root was taken in its
                            // place.
                            if (usbConnected == 0) {
                                ((HomeFragment) this.target).updateStorageCards();
                            }


                        } else {
                            int flags;
                            // From API 31 a PendingIntent must state its mutability; FLAG_MUTABLE
                            // lets the system add the device and permission extras to the reply.
                            if (Build.VERSION.SDK_INT >= 31) {
                                flags = PendingIntent.FLAG_MUTABLE;
                                Intent permissionRequest = new Intent("otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.USB_PERMISSION");
                                // Setting the package makes the reply broadcast explicit, so only
                                // this app receives it.
                                permissionRequest.setPackage(((HomeFragment) this.target).getActivity().getPackageName());
                                PendingIntent permissionIntent = PendingIntent.getBroadcast(((HomeFragment) this.target).getActivity(), 0, permissionRequest, flags);
                                usbManager.requestPermission(device, permissionIntent);
                            } else {
                                flags = PendingIntent.FLAG_ONE_SHOT;  // mutable, so the extras are added
                                Intent permissionRequest = new Intent("otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.USB_PERMISSION");
                                permissionRequest.setPackage(((HomeFragment) this.target).getActivity().getPackageName());
                                PendingIntent permissionIntent = PendingIntent.getBroadcast(((HomeFragment) this.target).getActivity(), 0, permissionRequest, flags);

                                usbManager.requestPermission(device, permissionIntent);
                            }
                        }
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {

                    ((HomeFragment) this.target).deviceCard.setVisibility(View.GONE);
                    ((HomeFragment) this.target).noDeviceCard.setVisibility(View.VISIBLE);
                } else if ("otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.USB_PERMISSION".equals(action)) {
                    // When permission is granted, the device's name and manufacturer are logged; a
                    // denial logs the device, which prints null if the extra is missing.
                    synchronized (this) {
                        device = (UsbDevice) intent
                                .getParcelableExtra("device");

                        if (intent.getBooleanExtra(
                                "permission", false)) {

                            if (device != null) {
                                Log.e("J", device.getDeviceName() + "  " + device.getManufacturerName()
                                );
                            }
                        } else {
                            Log.d("HomeFragment", "permission denied for device "
                                    + device);
                        }
                    }
                }
                return;

            default:
                action = intent.getAction();
                device = (UsbDevice)intent.getParcelableExtra("device");
                // Any kind outside 0 to 4 expects a UsbStorageProvider as target.
                boolean isPermission = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.USB_PERMISSION".equals(action);
                Object host = this.target;
                if (isPermission) {
                    // On a granted permission the device is connected and roots are announced as
                    // changed. Observers of the device's root document are then notified, that
                    // document's id being the root id followed by a colon.
                    if (intent.getBooleanExtra("permission", false)) {
                        UsbStorageProvider provider = (UsbStorageProvider)host;
                        provider.connectDevice(device);
                        provider.notifyRootsChanged();
                        Context providerContext = provider.getContext();
                        Uri rootUri = DocumentUtils.buildDocumentUri("otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.usbstorage.documents", UsbStorageProvider.getRootId(device) + ":");
                        providerContext.getContentResolver().notifyChange(rootUri, null, false);
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    ((UsbStorageProvider)host).updateRoots();
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    // On detach, the provider's roots are searched in order for the entry whose
                    // DeviceRoot holds an equal device; if none matches, the method returns
                    // without touching the cache or roots.
                    UsbStorageProvider provider = (UsbStorageProvider)host;
                    ArrayMap<String, DeviceRoot> deviceRoots = provider.roots;
                    Iterator iterator = deviceRoots.entrySet().iterator();
                    Map.Entry entry;

                    // Find the root that belongs to the detached device
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        entry = (Map.Entry)iterator.next();
                    } while(!((DeviceRoot)entry.getValue()).device.equals(device));

                    Log.d("UsbStorageProvider", "remove rootId " + ((String)entry.getKey()));
                    // Only the first match is removed. The whole file cache is then cleared, not
                    // just this device's entries, and the roots are announced again.
                    deviceRoots.remove(entry.getKey());
                    provider.fileCache.evictAll();
                    provider.notifyRootsChanged();
                }
                return;
        }

    }
}
