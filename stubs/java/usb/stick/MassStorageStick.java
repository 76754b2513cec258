/*
 * Stand-in for a USB mass-storage stick and the driver that reads its file system (no such
 * device or library can be had here). mount() talks to the stick over the bulk channel it is
 * given (one bulk-only command block out, its 13-byte status in; a failed transfer fails the
 * mount) and then presents one partition whose files live in a folder on this machine: the
 * system property "usb.stick.dir", else "usb-stick" in the temporary folder.
 */
package usb.stick;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import usb.UsbChannel;

public final class MassStorageStick {
    public final UsbChannel channel;
    public final List<File> partitions = new ArrayList<>();

    public MassStorageStick(UsbChannel channel) {
        this.channel = channel;
    }

    /** Sends TEST UNIT READY, reads its status and presents the partition. */
    public void mount() throws IOException {
        ByteBuffer command = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
        command.putInt(0x43425355).putInt(1).putInt(0).put((byte) 0).put((byte) 0).put((byte) 6);
        command.rewind();
        channel.write(command);
        channel.read(ByteBuffer.allocate(13));
        File folder = new File(System.getProperty("usb.stick.dir", new File(System.getProperty("java.io.tmpdir"), "usb-stick").getPath()));
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("No folder " + folder);
        partitions.add(folder);
    }
}
