/*
 * Keeps four untyped slots whose meaning is fixed by the constructor that filled them, and each
 * method casts the slots to the types that constructor stored. The WorkDatabase constructor gives
 * WorkProgress access: second inserts, third deletes by work spec id, fourth deletes every row,
 * and each runs in its own transaction. The USB constructor gives a blocking bulk channel whose
 * read and write share one staging buffer. The other constructors build a controller factory, an
 * animator list, pools, condition trackers and an emoji metadata index; a method called on a
 * holder built another way fails at a cast or on a null slot.
 */
package work.state;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import androidx.appcompat.widget.AnimatorEndListener;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiEntry;
import androidx.emoji2.text.EmojiNode;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import anim.StateAnimatorTuple;
import app.storage.DeviceManager;
import component.TargetComponentFactory;
import db.WorkDatabase;
import di.InstanceSource;
import flatbuffer.EntryTable;
import flatbuffer.MetadataTable;
import ids.UuidFactory;
import inject.InstanceFactory;
import kotlin.jvm.internal.Intrinsics;
import launcher.LauncherController;
import launcher.LauncherIntentFactory;
import lazy.LazyDefaults;
import providers.ValueProvider;
import solver.ObjectPool;
import solver.Variable;
import trackers.BroadcastTracker;
import trackers.CallbackStateTracker;
import trackers.ReceiverStateTracker;
import trackers.StateTracker;
import usb.UsbChannel;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class DelegatingHolder implements InstanceFactory, UsbChannel {
    /**
     * Only first is final, so every constructor path, early returns included, must assign it
     * exactly once; slots a path skips stay null.
     */
    public final Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public DelegatingHolder(InstanceSource eventLoop, InstanceSource watchdog, ValueProvider timeProvider) {
        this.first = eventLoop;
        this.second = watchdog;
        this.third = timeProvider;
        this.fourth = LazyDefaults.DEFAULT;
    }

    // The mode selects which set of values this holder starts with.
    public DelegatingHolder(int mode) {
        // Mode 2 fills three pools built with identical arguments plus a 32-slot Variable array.
        // Mode 7 builds the list and shared listener that trackAnimator expects. Any other mode
        // leaves all four slots null.
        if (mode != 2) {
            if (mode != 7) {
                this.first = null;
                return;
            }
            this.first = new ArrayList();
            this.second = null;
            this.third = null;
            // The listener is given this holder, and trackAnimator attaches this one instance to
            // every animator it records.
            this.fourth = new AnimatorEndListener(this, 6);
            return;
        }
        this.first = new ObjectPool(256, 0);
        this.second = new ObjectPool(256, 0);
        this.third = new ObjectPool(256, 0);
        this.fourth = new Variable[32];
    }

    /**
     * Requires a mode-7 holder. The listener is attached before the tuple is appended, and the
     * list keeps tuples in tracking order, repeats included.
     */
    public final void trackAnimator(int[] fromToValues, ValueAnimator animator) {
        StateAnimatorTuple wrapper = new StateAnimatorTuple(fromToValues, animator);
        animator.addListener((Animator.AnimatorListener) this.fourth);
        ((ArrayList) this.first).add(wrapper);
    }

    /**
     * Needs the WorkDatabase constructor, where third is the kind-0 delete. A null id
     * binds SQL NULL, which equals no row.
     */
    public final void deleteByName(String id) {
        WorkDatabase database = (WorkDatabase) this.first;
        // The check runs before a statement is acquired, so a rejected call never binds or holds a
        // statement.
        database.assertNotSuspendingTransaction();
        // The finally block hands this statement back with release whether or not the delete
        // succeeds.
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.third).acquire();
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        // setTransactionSuccessful is reached only when the delete returns normally; if it throws,
        // endTransaction closes the transaction without that mark and the delete is rolled back.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            ((SharedSQLiteStatement) this.third).release(statement);
        }
    }

    public final void deleteAll() {
        WorkDatabase database = (WorkDatabase) this.first;
        database.assertNotSuspendingTransaction();
        // Same sequence as deleteByName, but the kind-1 statement has no parameter, so nothing is
        // bound.
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.fourth).acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            ((SharedSQLiteStatement) this.fourth).release(statement);
        }
    }

    /**
     * Requires the WorkDatabase constructor. Insert and commit share one transaction, so an insert
     * that throws is rolled back.
     */
    public final void insertProgress(WorkProgressEntry progress) {
        WorkDatabase database = (WorkDatabase) this.first;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.second).insert(progress);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Requires the USB constructor. The in request in third is queued on staging with its limit
     * set to dest.remaining(), so staging's capacity must be at least that or limit throws
     * IllegalArgumentException. synchronized stops read and write from using staging and
     * requestWait at the same time.
     */
    @Override
    public final synchronized int read(ByteBuffer dest) throws IOException {
        int max = dest.remaining();
        ((Buffer) this.fourth).clear();
        ((Buffer) this.fourth).limit(max);
        if (!((UsbRequest) this.third).queue((ByteBuffer) this.fourth, max)) {
            throw new IOException("Error queueing request.");
        }
        UsbRequest request = ((UsbDeviceConnection) this.first).requestWait();
        // requestWait returns whichever queued request finished; any other request means this
        // read's data did not arrive, so nothing is copied.
        if (request != ((UsbRequest) this.third)) {
            throw new IOException("requestWait failed! Request: " + request);
        }
        ((Buffer) this.fourth).flip();
        // flip can only lower the limit below max, so the copy fits into dest; that limit is the
        // count returned.
        dest.put((ByteBuffer) this.fourth);
        return ((ByteBuffer) this.fourth).limit();
    }

    @Override
    public final Object get() {
        // Each call asks every source again and returns a new LauncherController built from the
        // first three values, so no controller is shared between calls.
        Context context = (Context) ((InstanceSource) this.first).get();
        TargetComponentFactory targetActivityComponentFactory = (TargetComponentFactory) ((InstanceSource) this.second).get();
        LauncherIntentFactory launcherIntentFactory = (LauncherIntentFactory) ((InstanceSource) this.third).get();
        UuidFactory uuidFactory = (UuidFactory) ((InstanceSource) this.fourth).get();
        return new LauncherController(context, targetActivityComponentFactory, launcherIntentFactory);
    }

    /**
     * Requires the USB constructor. put copies all of buf's remaining bytes into staging and moves
     * buf to its limit; the out request in second is queued for that count. After the wait buf is
     * set to its start position plus staging's position. Example: buf at position 10 with limit 30
     * copies 20 bytes, staging ends at 20, and buf is set to 30. A staging buffer smaller than the
     * remaining bytes makes put throw BufferOverflowException.
     */
    @Override
    public final synchronized int write(ByteBuffer buf) throws IOException {
        int remaining = buf.remaining();
        int position = buf.position();
        ((Buffer) this.fourth).clear();
        ((ByteBuffer) this.fourth).put(buf);
        if (!((UsbRequest) this.second).queue((ByteBuffer) this.fourth, remaining)) {
            throw new IOException("Error queueing request.");
        }
        UsbRequest request = ((UsbDeviceConnection) this.first).requestWait();
        if (request != ((UsbRequest) this.second)) {
            throw new IOException("requestWait failed! Request: " + request);
        }
        ((Buffer) buf).position(((ByteBuffer) this.fourth).position() + position);
        return ((ByteBuffer) this.fourth).position();
    }

    /**
     * Supplies deleteByName, deleteAll and insertProgress; third and fourth are WorkProgressQuery
     * kinds 0 and 1.
     */
    public DelegatingHolder(WorkDatabase database) {
        this.first = database;
        this.second = new WorkEntityInserter(this, database, 4);
        this.third = new WorkProgressQuery(database, 0);
        this.fourth = new WorkProgressQuery(database, 1);
    }

    /**
     * Every tracker gets the application context, not the given one, and each lookup is
     * null-checked. From API level 24 the third slot gets the callback-based tracker, below that
     * the receiver-based one.
     */
    public DelegatingHolder(Context context, DeviceManager taskExecutor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        BroadcastTracker firstTracker = new BroadcastTracker(applicationContext, taskExecutor, 0);
        Context applicationContext2 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "context.applicationContext");
        BroadcastTracker secondTracker = new BroadcastTracker(applicationContext2, taskExecutor, 1);
        Context applicationContext3 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "context.applicationContext");
        StateTracker stateTracker = Build.VERSION.SDK_INT >= 24 ? new CallbackStateTracker(applicationContext3, taskExecutor) : new ReceiverStateTracker(applicationContext3, taskExecutor);
        Context applicationContext4 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext4, "context.applicationContext");
        BroadcastTracker thirdTracker = new BroadcastTracker(applicationContext4, taskExecutor, 2);
        this.first = firstTracker;
        this.second = secondTracker;
        this.third = stateTracker;
        this.fourth = thirdTracker;
    }

    public DelegatingHolder(Typeface typeface, MetadataTable list) {
        this.fourth = typeface;
        this.first = list;
        this.third = new EmojiNode(1024);
        // An absent field 6 (offset 0) means zero entries. Example: offset 8 at table position 100
        // gives start 108; an int 20 stored there puts the vector at 128, whose int is the length.
        // Two chars per entry leave room for a surrogate pair each.
        int listOffset = list.offset(6);
        int length;
        if (listOffset != 0) {
            int vectorStart = listOffset + list.position;
            int vector = list.buffer.getInt(vectorStart) + vectorStart;
            length = list.buffer.getInt(vector);
        } else {
            length = 0;
        }
        this.second = new char[length * 2];
        // The same vector length is read again as the loop bound, so the loop stays inside the
        // char array.
        int countOffset = list.offset(6);
        int count;
        if (countOffset != 0) {
            int vectorStart = countOffset + list.position;
            int vector = list.buffer.getInt(vectorStart) + vectorStart;
            count = list.buffer.getInt(vector);
        } else {
            count = 0;
        }
        // Store each entry's codepoint and index the entry by its codepoints.
        for (int i = 0; i < count; i++) {
            EmojiEntry metadata = new EmojiEntry(this, i);
            EntryTable table = metadata.getTable();
            int codepointOffset = table.offset(4);
            // Field 4 holds the codepoint, 0 when absent. toChars writes one or two chars from
            // i*2, so entry 3 starts at index 6 and a single-char codepoint leaves index 7 as the
            // zero char.
            Character.toChars(codepointOffset != 0 ? table.buffer.getInt(codepointOffset + table.position) : 0, (char[]) this.second, i * 2);
            // Entries whose getCodepointsLength() is not positive are rejected, so the index call never receives an
            // end of -1.
            boolean hasCodepoints = metadata.getCodepointsLength() > 0;
            Preconditions.checkArgument(hasCodepoints, "invalid metadata codepoint length");
            ((EmojiNode) this.third).put(metadata, 0, metadata.getCodepointsLength() - 1);
        }
    }

    /**
     * A bulk channel for read and write: first is the connection, second the out request, third
     * the in request, and fourth the staging buffer both transfers use.
     */
    public DelegatingHolder(UsbDeviceConnection connection, UsbRequest outRequest, UsbRequest inRequest, ByteBuffer staging) {
        this.first = connection;
        this.second = outRequest;
        this.third = inRequest;
        this.fourth = staging;
    }
}
