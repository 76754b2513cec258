package usb;

import android.hardware.usb.UsbDevice;

/**
 * One mounted partition of an attached USB mass-storage device.
 */
public final class DeviceRoot {
    public final UsbDevice device;

    public DeviceRoot(UsbDevice device) {
        this.device = device;
    }
}
