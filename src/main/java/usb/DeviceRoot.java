package usb;

import android.hardware.usb.UsbDevice;

import java.io.File;

/**
 * One mounted partition of an attached USB mass-storage device: the device and the partition's
 * top folder.
 */
public final class DeviceRoot {
    public final UsbDevice device;
    public final File directory;

    public DeviceRoot(UsbDevice device, File directory) {
        this.device = device;
        this.directory = directory;
    }
}
