/*
 * Serves USB mass-storage devices through the StorageProvider logic by replacing the volume map
 * with partitions of connected devices. onCreate registers a receiver for attach, detach and
 * permission broadcasts and then calls updateRoots, which asks permission for new mass-storage
 * devices or connects those already allowed. connectDevice finds bulk endpoints, claims the
 * interface, mounts the stick and records one root per partition in roots; getVolumes reads roots,
 * and getFile adds a per-id cache of resolved files.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Root;
import android.util.Log;
import android.util.LruCache;

import androidx.collection.ArrayMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.storage.DeviceManager;
import app.usb.ui.ActionReceiver;
import compat.ReceiverCompat;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.DocumentsApplication;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import usb.DeviceRoot;
import usb.stick.MassStorageStick;

/**
 * Documents provider for USB mass-storage devices attached over OTG: one root per partition.
 * Documents are served like the local-storage provider's, with the partitions as its volumes.
 */
public class UsbStorageProvider extends StorageProvider {
    /**
     * updateRoots sends its permission requests with this action, scoped to this package, and
     * onCreate registers for it.
     */
    public static final String ACTION_USB_PERMISSION = "otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.action.USB_PERMISSION";
    /**
     * The default root columns; unlike the parent's projection it has no MIME types column.
     */
    public static final String[] defaultProjection = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON,
            Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES, Root.COLUMN_CAPACITY_BYTES};
    /**
     * Keyed by root id: the device name for the first partition, then name#1, name#2 for the
     * others.
     */
    public final ArrayMap<String, DeviceRoot> roots = new ArrayMap<>();
    // Document id to file, cleared when a device goes
    public final LruCache<String, File> fileCache = new LruCache<>(100);

    /** The root id of a device: its name on the bus. */
    public static String getRootId(UsbDevice device) {
        return device.getDeviceName();
    }

    @Override
    public boolean onCreate() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // From API 34 the app's own permission action needs an export flag
        if (Build.VERSION.SDK_INT > 33) {
            ReceiverCompat.register(getContext(), new ActionReceiver(this, 5), filter);
        } else {
            getContext().registerReceiver(new ActionReceiver(this, 5), filter);
        }
        // Devices already attached at start are handled here, not only on later broadcasts.
        updateRoots();
        return true;
    }

    UsbManager getUsbManager() {
        return (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
    }

    /** The device's mass-storage interface, or null. */
    static UsbInterface getStorageInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            // The first interface of the mass-storage class is used.
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) return device.getInterface(i);
        }
        return null;
    }

    /** Asks permission for, or connects, each attached mass-storage device. */
    public void updateRoots() {
        UsbManager manager = getUsbManager();
        for (UsbDevice device : manager.getDeviceList().values()) {
            // Skips devices without such an interface and those whose first-partition root is
            // already present, so repeated calls do not reconnect a device.
            if (getStorageInterface(device) == null || roots.containsKey(getRootId(device))) continue;
            if (manager.hasPermission(device)) {
                connectDevice(device);
            } else {
                // The answer comes back as the USB_PERMISSION broadcast, with the device and the grant
                Intent request = new Intent(ACTION_USB_PERMISSION).setPackage(getContext().getPackageName());
                // From API 31 a PendingIntent must declare mutability; it is mutable so the system
                // can add the device and the grant to the reply.
                int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
                manager.requestPermission(device, PendingIntent.getBroadcast(getContext(), 0, request, flags));
            }
        }
        // Sent after every pass, even when nothing changed; connectDevice does not notify by
        // itself.
        notifyRootsChanged();
    }

    /** Opens a permitted device and adds its partitions to roots. */
    public void connectDevice(UsbDevice device) {
        UsbInterface storage = getStorageInterface(device);
        UsbEndpoint out = null, in = null;
        // The loop ends at once when the device has no storage interface, leaving both endpoints
        // null.
        for (int i = 0; storage != null && i < storage.getEndpointCount(); i++) {
            UsbEndpoint endpoint = storage.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            // Only bulk endpoints count, and the last one of each direction is kept.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) out = endpoint;
            else in = endpoint;
        }
        if (out == null || in == null) {
            Log.w("UsbStorageProvider", "No bulk endpoints on " + device.getDeviceName());
            return;
        }
        UsbDeviceConnection connection = getUsbManager().openDevice(device);
        // With force set, claimInterface detaches any kernel driver from the interface first.
        if (connection == null || !connection.claimInterface(storage, true)) {
            Log.w("UsbStorageProvider", "Cannot open " + device.getDeviceName());
            return;
        }
        MassStorageStick stick = new MassStorageStick(new DeviceManager(connection, out, in));
        try {
            stick.mount();
        } catch (IOException e) {
            Log.w("UsbStorageProvider", "Cannot mount " + device.getDeviceName(), e);
            // On a mount failure the connection is closed and no root is added.
            connection.close();
            return;
        }
        for (int i = 0; i < stick.partitions.size(); i++) {
            // Partition 0 takes the bare device name, which is the key updateRoots checks before
            // connecting again.
            roots.put(getRootId(device) + (i == 0 ? "" : "#" + i), new DeviceRoot(device, stick.partitions.get(i)));
        }
    }

    /** Tells the roots cache and the views that the roots changed. */
    public void notifyRootsChanged() {
        // Both the app broadcast and the content change carry the roots URI of the USB authority,
        // so only observers of these roots are told.
        Uri rootsUri = DocumentsContract.buildRootsUri(RootInfo.USB_AUTHORITY);
        getContext().sendBroadcast(new Intent(DocumentsApplication.ACTION_ROOTS_CHANGED, rootsUri).setPackage(getContext().getPackageName()));
        getContext().getContentResolver().notifyChange(rootsUri, null, false);
    }

    /** Root id to partition folder. */
    @Override
    public Map<String, File> getVolumes() {
        Map<String, File> volumes = new LinkedHashMap<>();
        for (Map.Entry<String, DeviceRoot> root : roots.entrySet()) {
            volumes.put(root.getKey(), root.getValue().directory);
        }
        return volumes;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // Free and total space come from the partition folder through File, not StatFs as in the
        // parent.
        MatrixCursor result = new MatrixCursor(projection != null ? projection : defaultProjection);
        for (Map.Entry<String, File> volume : getVolumes().entrySet()) {
            File dir = volume.getValue();
            result.newRow().add(Root.COLUMN_ROOT_ID, volume.getKey())
                    .add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD)
                    .add(Root.COLUMN_ICON, R.drawable.ic_root_storage)
                    .add(Root.COLUMN_TITLE, getContext().getString(R.string.root_usb_storage))
                    .add(Root.COLUMN_DOCUMENT_ID, volume.getKey() + ":")
                    .add(Root.COLUMN_AVAILABLE_BYTES, dir.getUsableSpace())
                    .add(Root.COLUMN_CAPACITY_BYTES, dir.getTotalSpace());
        }
        return result;
    }

    @Override
    public File getFile(String documentId) throws FileNotFoundException {
        // A cached file is reused only while it still exists; otherwise the parent's lookup runs,
        // throwing for an unknown root or missing file, and its result replaces the entry.
        File file = fileCache.get(documentId);
        if (file == null || !file.exists()) {
            file = super.getFile(documentId);
            fileCache.put(documentId, file);
        }
        return file;
    }
}
