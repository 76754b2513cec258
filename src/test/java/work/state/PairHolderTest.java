/*
 * Tests the roles PairHolder takes from its constructors and factories: an operation-state holder
 * that updates LiveData and a future, a first-separator string splitter, JSON string quoting into
 * ByteOptions, an ArraySet filter, a task-completion listener, a font-result poster, a billing
 * broadcast receiver, and the starting values of modes 8 and 11.
 */
package work.state;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.*;
import androidx.collection.ArraySet;
import androidx.lifecycle.StateLiveData;
import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;
import bytes.ByteOptions;
import callbacks.FontCallback;
import codec.TextCodec;
import com.google.android.gms.tasks.TaskCompletionSource;
import fonts.FontLookupResult;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import parsing.ParserState;
import tasks.TaskTracker;

@RunWith(RobolectricTestRunner.class)
public class PairHolderTest {
    @Test
    public void updatesBeforeThePostShareOnePostAndSuccessCompletesTheResult() throws Exception {
        // In mode 0 first is a StateLiveData and second a SettableFuture, and updateState feeds
        // both.
        PairHolder holder = new PairHolder(0);
        List<Object> seen = new ArrayList<>();
        ((StateLiveData<Object>) holder.first).observeForever(seen::add);
        Operation.State.SUCCESS success = Operation.SUCCESS;
        holder.updateState(success);
        // The future is complete right after updateState, but the observer sees the state only
        // after the main looper runs, so the LiveData update is posted.
        assertSame(success, ((SettableFuture) holder.second).get());
        idleMainLooper();
        assertEquals(List.of(success), seen);
    }

    @Test
    public void aFailureFailsTheResultWithItsThrowable() throws Exception {
        PairHolder holder = new PairHolder(1);
        IllegalStateException cause = new IllegalStateException("broken");
        holder.updateState(new Operation.State.FAILURE(cause));
        // A FAILURE state fails the future, and get wraps the state's own throwable in
        // ExecutionException.
        assertSame(cause, assertThrows(ExecutionException.class, ((SettableFuture) holder.second)::get).getCause());
    }

    @Test
    public void splitsAtTheFirstSeparatorOnly() {
        // Only the first '=' splits, giving "a" and "b=c"; with no separator the second part is
        // null.
        PairHolder pair = PairHolder.splitFirst("a=b=c", '=');
        assertEquals("a b=c", pair.first + " " + pair.second);
        assertNull(PairHolder.splitFirst("abc", '=').second);
    }

    @Test
    public void quotesEachStringAsAJsonLiteralWithoutTheLeadingQuote() {
        // Includes a quote, a newline and U+2028, each of which has to be escaped.
        String[] args = {"a\"b\n", "x\u2028y"};
        PairHolder pair = PairHolder.quoteAll(args);
        // quoteAll keeps its own copy of the array, so changing the caller's array afterwards does
        // not reach pair.first.
        args[0] = "changed";
        assertEquals("a\"b\n", ((String[]) pair.first)[0]);
        ByteOptions options = (ByteOptions) pair.second;
        // Each byte string is the JSON-escaped text with its closing quote but no opening one.
        assertEquals("a\\\"b\\n\"", new String(options.byteStrings[0].data, StandardCharsets.UTF_8));
        assertEquals("x\\u2028y\"", new String(options.byteStrings[1].data, StandardCharsets.UTF_8));
    }

    @Test
    public void containsLooksInTheArraySet() {
        ArraySet<String> names = new ArraySet<>();
        names.add("kept");
        PairHolder filter = new PairHolder("owner", names);
        assertTrue(filter.contains("kept"));
        assertFalse(filter.contains("other"));
    }

    @Test
    public void aCompletedTaskLeavesTheTracker() {
        TaskTracker tracker = new TaskTracker();
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        tracker.pendingSources.add(source);
        // Used as the completion listener, the holder takes its source out of the tracker's
        // pending set when the task completes.
        source.getTask().addOnCompleteListener(new PairHolder(tracker, source));
        source.setResult(1);
        idleMainLooper();
        assertTrue(tracker.pendingSources.isEmpty());
    }

    @Test
    public void postsTheTypefaceOrTheFailureStatusOnTheHandler() {
        List<Object> told = new ArrayList<>();
        FontCallback callback = new FontCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                told.add(typeface);
            }
            @Override
            public void onTypefaceRequestFailed(int reason) {
                told.add(reason);
            }
        };
        PairHolder holder = new PairHolder(callback, new Handler(Looper.getMainLooper()));
        // A result with a typeface reaches onTypefaceRetrieved; one with a null typeface reaches
        // onTypefaceRequestFailed with its status, here -3. Both are posted and come out in order
        // once the looper idles.
        holder.postResult(new FontLookupResult(Typeface.SERIF, 0));
        holder.postResult(new FontLookupResult(null, -3));
        idleMainLooper();
        assertEquals(List.of(Typeface.SERIF, -3), told);
    }

    @Test
    public void theBillingReceiverIsRegisteredUntilUnregisteredAndASecondUnregisterIsHarmless() {
        Application context = RuntimeEnvironment.getApplication();
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        List<Object> told = new ArrayList<>();
        // The constructor registers the purchases-updated receiver right away, and the listener
        // gets the response code and the number of purchases, here "0 1".
        PairHolder manager = new PairHolder(context, (result, purchases) -> told.add(result.responseCode + " " + purchases.size()), null);
        assertTrue(shadowOf(context).hasReceiverForIntent(update));
        context.sendBroadcast(update.putExtra("RESPONSE_CODE", 0).putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"productId\":\"p\"}"))));
        idleMainLooper();
        assertEquals(List.of("0 1"), told);
        manager.unregisterReceiver();
        // A second unregister does not throw, and the receiver stays gone.
        manager.unregisterReceiver();
        assertFalse(shadowOf(context).hasReceiverForIntent(update));
    }

    @Test
    public void modesEightAndElevenStartWithTheirValues() {
        // Mode 8 starts with an empty string and an empty list; mode 11 starts with a UTF-8
        // TextCodec and a ParserState.
        PairHolder eight = new PairHolder(8);
        assertEquals(Arrays.asList("", new ArrayList<>()), Arrays.asList(eight.first, eight.second));
        PairHolder eleven = new PairHolder(11);
        assertEquals(StandardCharsets.UTF_8, ((TextCodec) eleven.first).charset);
        assertTrue(eleven.second instanceof ParserState);
    }
}
