/*
 * Holds two untyped values whose types depend on the constructor used, and each method casts them
 * to the types its own constructor stored. The static factories split a string in two and turn
 * strings into quoted, escaped UTF-8 byte names. Other forms push work state to LiveData and a
 * future, post font results to a Handler, unregister a billing receiver, drop a completion source
 * from a task tracker once its task completes, or test names against an ArraySet.
 */
package work.state;

import android.content.Context;
import android.os.Handler;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.collection.ArraySet;
import androidx.lifecycle.PostingLiveData;
import androidx.lifecycle.StateLiveData;
import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;

import billing.BillingReceiver;
import billing.PurchaseListener;
import bytes.ByteOptions;
import bytes.ByteQueue;
import bytes.ImmutableBytes;
import callbacks.FontCallback;
import codec.TextCodec;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import common.FontFailureRunnable;
import db.WorkDatabase;
import filters.NameFilter;
import fonts.FontLookupResult;
import fonts.ResultRunnable;
import json.JsonEscapes;
import parsing.ParserState;
import tasks.TaskTracker;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

public final class PairHolder implements OnCompleteListener, NameFilter {
    public Object first;
    public Object second;

    public PairHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Splits at the first separator only: "a=b=c" with '=' gives "a" and "b=c", a trailing "a="
     * gives "a" and "", and text without the separator gives the whole text and null.
     */
    public static PairHolder splitFirst(String text, char separator) {
        int index = text.indexOf(separator);
        if (index == -1) {
            return new PairHolder(text, (String) null);
        }
        return new PairHolder(text.substring(0, index), text.substring(index + 1));
    }

    public static PairHolder quoteAll(String... args) {
        try {
            // The cloned array becomes the holder's first value, so later writes to the caller's
            // array do not change it.
            String[] copies = args.clone();
            ImmutableBytes[] encoded = new ImmutableBytes[copies.length];
            // One queue serves every string; each pass drains it fully, so no bytes carry over to
            // the next name.
            ByteQueue buffer = new ByteQueue();
            for (int index = 0; index < copies.length; index++) {
                String text = copies[index];
                String[] replacements = JsonEscapes.REPLACEMENT_CHARS;
                // Write the string as a quoted, escaped JSON literal.
                buffer.writeByte(34);
                int length = text.length();
                int last = 0;
                for (int i = 0; i < length; i++) {
                    char c = text.charAt(i);
                    // ASCII chars are looked up in the replacement table, U+2028 and U+2029 get
                    // explicit escapes, and every other char is written unchanged.
                    String replacement = c < 128 ? replacements[c] : c == 8232 ? "\\u2028" : c == 8233 ? "\\u2029" : null;
                    if (replacement != null) {
                        // Unescaped runs are flushed as one slice; for "ab" followed by an escaped
                        // char at index 2, slice 0 to 2 is written, then the replacement, and last
                        // becomes 3.
                        if (last < i) {
                            buffer.writeUtf8(last, i, text);
                        }
                        buffer.writeUtf8(0, replacement.length(), replacement);
                        last = i + 1;
                    }
                }
                if (last < length) {
                    buffer.writeUtf8(last, length, text);
                }
                buffer.writeByte(34);
                // Drop the leading quote; the rest becomes the encoded name.
                buffer.readByte();
                try {
                    encoded[index] = new ImmutableBytes(buffer.readImmutableBytes(buffer.size));
                } catch (EOFException e) {
                    throw new AssertionError(e);
                }
            }
            // copies and encoded share indices, so encoded name i belongs to string i.
            return new PairHolder(copies, ByteOptions.of(encoded));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The new state is stored under liveData.dataLock. The postValueRunnable is posted only when
     * pendingData held PostingLiveData.NOT_SET before this call, so several updates made before it
     * runs share one post.
     */
    public final void updateState(Operation.State state) {
        StateLiveData liveData = (StateLiveData) this.first;
        boolean wasUnset;
        synchronized (liveData.dataLock) {
            wasUnset = liveData.pendingData == PostingLiveData.NOT_SET;
            liveData.pendingData = state;
        }
        if (wasUnset) {
            ArchTaskExecutor.getInstance().postToMainThread(liveData.postValueRunnable);
        }
        // A SUCCESS state completes second with that state, and a FAILURE state fails it with its
        // throwable. Any other state leaves second unchanged.
        if (state instanceof Operation.State.SUCCESS) {
            ((SettableFuture) this.second).set((Operation.State.SUCCESS) state);
        } else if (state instanceof Operation.State.FAILURE) {
            Operation.State.FAILURE failure = (Operation.State.FAILURE) state;
            ((SettableFuture) this.second).setException(failure.getThrowable());
        }
    }

    /**
     * Status 0 posts the value to the callback, any other status posts a failure carrying that
     * status; both run on the Handler's thread.
     */
    public final void postResult(FontLookupResult result) {
        int status = result.status;
        if (status == 0) {
            FontCallback callback = (FontCallback) this.first;
            ((Handler) this.second).post(new ResultRunnable(this, callback, result.value, 0));
        } else {
            FontCallback callback = (FontCallback) this.first;
            ((Handler) this.second).post(new FontFailureRunnable(this, callback, status, 5));
        }
    }

    public PairHolder(Context context, PurchaseListener purchasesUpdatedListener, ClientStateListener billingClientStateListener) {
        this.first = context;
        this.second = new BillingReceiver((PairHolder) this, purchasesUpdatedListener, billingClientStateListener);
    }

    public final void unregisterReceiver() {
        BillingReceiver receiver = (BillingReceiver) this.second;
        Context context = (Context) this.first;
        // The flag is cleared after unregistering, so a second call only logs instead of
        // unregistering twice.
        if (receiver.registered) {
            context.unregisterReceiver((BillingReceiver) receiver.manager.second);
            receiver.registered = false;
        } else {
            zzb.zzj("BillingBroadcastManager", "Receiver is not registered.");
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Requires a holder made with a tracker first and a completion source second; the removal
        // runs under the tracker's lock, the same lock other code must hold to touch
        // pendingSources.
        TaskTracker tracker = (TaskTracker) this.first;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.second;
        synchronized (tracker.lock) {
            tracker.pendingSources.remove(taskCompletionSource);
        }
    }

    /**
     * The order is swapped here: the collection goes to first, which contains reads when it is an
     * ArraySet.
     */
    public PairHolder(Object obj, Collection collection) {
        this.first = collection;
        this.second = obj;
    }

    /**
     * Works only on holders whose first value is an ArraySet.
     */
    @Override
    public final boolean contains(String str) {
        return ((ArraySet) this.first).contains(str);
    }

    public PairHolder(WorkDatabase database) {
        this.first = database;
        this.second = new WorkEntityInserter(this, database, 3);
    }

    // The mode selects which pair of values this holder starts with.
    public PairHolder(int mode) {
        // Mode 7 leaves both values null. Mode 8 uses an empty string and an empty list. Mode 11
        // uses a UTF-8 codec and parser state. Any other mode starts with a fresh StateLiveData and
        // result.
        if (mode != 7) {
            if (mode != 8) {
                if (mode != 11) {
                    this.first = new StateLiveData();
                    this.second = SettableFuture.create();
                    // The constructor reports IN_PROGRESS itself; because that state is neither
                    // SUCCESS nor FAILURE, the future stays unset.
                    updateState(Operation.IN_PROGRESS);
                    return;
                }
                this.first = new TextCodec(Charset.forName("UTF-8"));
                this.second = new ParserState();
                return;
            }
            this.first = "";
            this.second = new ArrayList<>();
        }
    }
}
