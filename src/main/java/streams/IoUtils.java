/*
 * Turns a DocumentStack into a byte blob and back with data streams, and closes cursors without
 * throwing. writeToBlob and readFromBlob keep one field order: version, root flag, the root's
 * authority and id when the flag is set, document count, then each document as DocumentInfo writes
 * and reads it.
 */
package streams;

import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentStack;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/**
 * Saved document stacks as blobs, and quiet closing.
 */
public final class IoUtils {
    /**
     * readFromBlob refuses any blob whose first int differs from this, so a change to the layout
     * needs a new value here.
     */
    static final int VERSION = 1;

    private IoUtils() {
    }

    /** The stack as bytes: version, root (authority and id, or none), then each document. */
    public static byte[] writeToBlob(DocumentStack stack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(VERSION);
        out.writeBoolean(stack.root != null);
        if (stack.root != null) {
            out.writeUTF(stack.root.authority);
            out.writeUTF(stack.root.rootId);
        }
        // The count goes before the documents so the reading loop knows how many to read; an empty
        // stack writes just 0.
        out.writeInt(stack.size());
        for (DocumentInfo doc : stack) {
            doc.write(out);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** Replaces the stack's content with the one in blob; an unknown or broken blob throws. */
    public static void readFromBlob(byte[] blob, DocumentStack stack) throws IOException {
        if (blob == null) throw new IOException("No stack");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
        int version = in.readInt();
        if (version != VERSION) throw new IOException("Unknown stack version " + version);
        // The reset comes after the null and version checks, so those failures leave the stack as
        // it was; a blob cut short fails later with an EOFException, after the stack was reset and
        // partly refilled.
        stack.reset();
        if (in.readBoolean()) {
            stack.root = new RootInfo();
            stack.root.authority = in.readUTF();
            stack.root.rootId = in.readUTF();
        }
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            DocumentInfo doc = new DocumentInfo();
            doc.read(in);
            stack.add(doc);
        }
    }

    /**
     * A null cursor is skipped and a RuntimeException from close is dropped.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
