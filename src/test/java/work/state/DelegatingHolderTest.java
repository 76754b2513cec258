/*
 * Tests several roles of DelegatingHolder, each chosen by a different constructor: a work-progress
 * store on a WorkDatabase, a set of broadcast-driven state trackers, an animator tracker, an emoji
 * index built from flatbuffer metadata, a launcher-controller provider and a USB request channel.
 * Each test builds the holder through one constructor and checks its fields or calls.
 */
package work.state;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.animation.ValueAnimator;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.hardware.usb.*;
import android.os.Looper;
import androidx.emoji2.text.flatbuffer.*;
import androidx.emoji2.text.EmojiNode;
import androidx.work.Data;
import app.storage.DeviceManager;
import component.TargetComponentFactory;
import db.WorkDatabase;
import flatbuffer.MetadataTable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.Executors;
import launcher.LauncherController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import providers.ValueProvider;
import trackers.*;

@RunWith(RobolectricTestRunner.class)
public class DelegatingHolderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins each spec id with the integer "p" from its progress data (-1 when missing), ordered by
     * id, so "a3b2" means spec a holds 3 and spec b holds 2.
     */
    private static String specs(WorkDatabase db) {
        StringBuilder ids = new StringBuilder();
        try (Cursor cursor = db.query("SELECT work_spec_id, progress FROM WorkProgress ORDER BY 1", null)) {
            while (cursor.moveToNext()) {
                ids.append(cursor.getString(0)).append(Data.fromByteArray(cursor.getBlob(1)).getInt("p", -1));
            }
        }
        return ids.toString();
    }

    @Test
    public void storesReplacesAndDeletesWorkProgress() {
        WorkDatabase db = new WorkDatabase(context, null);
        DelegatingHolder store = new DelegatingHolder(db);
        // Each entry's first letter is the spec id and its digit the progress; spec a is inserted
        // twice and the second row replaces the first, leaving a3.
        for (String entry : new String[] {"a1", "b2", "a3"}) store.insertProgress(new WorkProgressEntry(entry.substring(0, 1), new Data.Builder().putInt("p", entry.charAt(1) - '0').build()));
        assertEquals("a3b2", specs(db));
        // A null name matches no row, so nothing is deleted.
        store.deleteByName(null);
        assertEquals("a3b2", specs(db));
        store.deleteByName("a");
        assertEquals("b2", specs(db));
        store.deleteAll();
        assertEquals("", specs(db));
    }

    @Test
    public void aThrowingDeleteStillEndsTheTransaction() {
        WorkDatabase db = new WorkDatabase(context, null);
        DelegatingHolder store = new DelegatingHolder(db);
        store.insertProgress(new WorkProgressEntry("a", Data.EMPTY));
        // The trigger aborts every delete on WorkProgress, so deleteAll must throw.
        db.getOpenHelper().getWritableDatabase().execSQL("CREATE TRIGGER keep BEFORE DELETE ON WorkProgress BEGIN SELECT RAISE(ABORT, 'kept'); END");
        assertThrows(SQLiteException.class, store::deleteAll);
        // Even after the exception no transaction is left open, which is why the later
        // deleteByName works once the trigger is dropped.
        assertFalse(db.inTransaction());
        db.getOpenHelper().getWritableDatabase().execSQL("DROP TRIGGER keep");
        store.deleteByName("a");
        assertEquals("", specs(db));
    }

    /**
     * Idling the main looper runs the registered receivers before the test reads tracker state.
     */
    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackersKeepTheStateTheirBroadcastsTell() {
        DelegatingHolder trackers = new DelegatingHolder(context, new DeviceManager(Executors.newSingleThreadExecutor()));
        // The first tracker follows power connected and disconnected, the second goes false on
        // battery low, the fourth goes true on storage OK, and the third is a callback-based
        // tracker.
        StateTracker charging = (StateTracker) trackers.first;
        broadcast(Intent.ACTION_POWER_CONNECTED);
        broadcast(Intent.ACTION_BATTERY_OKAY);
        assertEquals(true, charging.state);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(false, charging.state);
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertEquals(false, ((StateTracker) trackers.second).state);
        broadcast(Intent.ACTION_DEVICE_STORAGE_OK);
        assertEquals(true, ((StateTracker) trackers.fourth).state);
        assertTrue(trackers.third instanceof CallbackStateTracker);
    }

    @Test
    public void anEndedAnimatorStopsBeingTheRunningOne() {
        // With this constructor first holds the list of tracked animators and third the one
        // counted as running.
        DelegatingHolder tracker = new DelegatingHolder(7);
        ValueAnimator running = ValueAnimator.ofInt(0, 1), other = ValueAnimator.ofInt(0, 1);
        tracker.trackAnimator(new int[] {1}, running);
        tracker.trackAnimator(new int[] {2}, other);
        assertEquals(2, ((ArrayList) tracker.first).size());
        tracker.third = running;
        other.start();
        other.end();
        // Ending an animator that is not in third leaves third alone; ending the one stored there
        // clears it.
        assertSame(running, tracker.third);
        running.start();
        running.end();
        assertNull(tracker.third);
    }

    /**
     * Builds metadata where each entry's first int is the item id and the rest are its codepoints.
     * An empty entry array writes list offset 0, so the list field is left out of the buffer.
     */
    private static MetadataTable metadata(int[][] entries) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int[] items = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            int codepoints = MetadataItem.createCodepointsVector(builder, Arrays.copyOfRange(entries[i], 1, entries[i].length));
            items[i] = MetadataItem.createMetadataItem(builder, entries[i][0], false, (short) 0, (short) 0, (short) 0, (short) 0, codepoints);
        }
        int list = entries.length == 0 ? 0 : MetadataList.createListVector(builder, items);
        builder.finish(MetadataList.createMetadataList(builder, 1, list, 0));
        return new MetadataTable(builder.dataBuffer());
    }

    @Test
    public void indexesEachEmojiByItsCodepointsAndReadsMissingFieldsAsZero() {
        // The second field gets two chars per item: the UTF-16 form of the first two ids, and two
        // zero chars for the item whose id is 0, which flatbuffers reads back as zero.
        DelegatingHolder index = new DelegatingHolder(Typeface.DEFAULT, metadata(new int[][] {{0x1F600, 0x1F600}, {0x1F1EB, 0x1F1EB, 0x1F1F7}, {0, 0x41}}));
        assertArrayEquals("\uD83D\uDE00\uD83C\uDDEB\0\0".toCharArray(), (char[]) index.second);
        EmojiNode root = (EmojiNode) index.third;
        // The tree is keyed by codepoint, one level per codepoint, so the two-codepoint item sits
        // two levels deep with data index 1.
        assertEquals(1, root.children.get(0x1F1EB).children.get(0x1F1F7).data.index);
        assertEquals(2, root.children.get(0x41).data.index);
        // With no items the char array is empty rather than missing.
        assertEquals(0, ((char[]) new DelegatingHolder(Typeface.DEFAULT, metadata(new int[0][])).second).length);
        // An item with no codepoints is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DelegatingHolder(Typeface.DEFAULT, metadata(new int[][] {{0x41}})));
    }

    @Test
    public void getBuildsANewLauncherControllerFromItsSources() {
        TargetComponentFactory components = new TargetComponentFactory() {};
        // The cast to ValueProvider picks the three-source constructor; the first two suppliers
        // give the context and the component factory.
        DelegatingHolder provider = new DelegatingHolder(() -> context, () -> components, (ValueProvider) () -> null);
        LauncherController controller = (LauncherController) provider.get();
        assertTrue(controller.context == context && controller.targetComponentFactory == components);
        // Each get call builds a new controller instead of caching one.
        assertNotSame(controller, provider.get());
    }

    @Test
    public void readsWhatTheInRequestReceivesAndRejectsAnotherRequest() throws IOException {
        UsbDeviceConnection connection = Shadow.newInstanceOf(UsbDeviceConnection.class);
        UsbRequest out = new UsbRequest(), in = new UsbRequest();
        out.initialize(connection, null);
        in.initialize(connection, null);
        // The channel wraps an OUT request, an IN request and a 16-byte buffer on the same
        // shadowed connection.
        DelegatingHolder channel = new DelegatingHolder(connection, out, in, ByteBuffer.allocate(16));
        shadowOf(connection).writeIncomingData(new byte[] {1, 2, 3, 4});
        ByteBuffer dest = ByteBuffer.allocate(3);
        // Four bytes are waiting but dest has room for 3, so the read stops at dest's remaining
        // space.
        assertEquals(3, channel.read(dest));
        assertArrayEquals(new byte[] {1, 2, 3}, dest.array());
        // Once the OUT request is initialised again on the connection, the next read no longer
        // gets its answer from the IN request and must throw IOException.
        out.initialize(connection, null);
        assertThrows(IOException.class, () -> channel.read(ByteBuffer.allocate(1)));
    }
}
