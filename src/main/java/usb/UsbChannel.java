package usb;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A bulk channel to a USB device: read fills the buffer from the device, write sends the buffer's
 * remaining bytes; both return the number of bytes moved.
 */
public interface UsbChannel {
    int read(ByteBuffer dst) throws IOException;

    int write(ByteBuffer src) throws IOException;
}
