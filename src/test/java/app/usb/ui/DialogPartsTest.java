/*
 * Tests the dialog framework's parts on their own, under Robolectric with the app theme: button
 * routing in AlertDialogController, outside-touch and back-key handling in DialogContentLayout,
 * the key forwarder, the message handler, the static view helpers and the adapter. Each test
 * builds its parts directly, setting fields such as positiveButton by hand instead of inflating a
 * full dialog. Posted work, such as the dismiss after a click, takes effect only once the main
 * looper is idled.
 */
package app.usb.ui;

import static app.usb.ui.AlertDialogController.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import panel.MessagePanel;
import theme.ThemedContext;

@RunWith(RobolectricTestRunner.class)
public class DialogPartsTest {
    /**
     * Wrapping the application in AppTheme lets the views and layouts resolve the theme attributes
     * they need.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void positiveButtonReachesItsListenerThenDismisses() {
        BaseDialog dialog = new BaseDialog(context, 0);
        AlertDialogController controller = new AlertDialogController(dialog.getContext(), dialog, dialog.getWindow());
        Object[] heard = new Object[2];
        // -1 is DialogInterface.BUTTON_POSITIVE; the listener must receive the dialog itself and
        // that value.
        controller.setButton(-1, "OK", (d, which) -> { heard[0] = d; heard[1] = which; });
        controller.positiveButton = new Button(context);
        // The shared buttonHandler works out from the clicked view which button's listener to
        // call.
        controller.positiveButton.setOnClickListener(controller.buttonHandler);
        dialog.show();
        controller.positiveButton.performClick();
        // The listener call and the dismiss are posted, so they happen only when the looper runs.
        idleMainLooper();
        assertArrayEquals(new Object[] {dialog, -1}, heard);
        assertFalse(dialog.isShowing());
        assertEquals(R.layout.abc_alert_dialog_material, controller.alertDialogLayoutRes);
        assertEquals(R.layout.abc_select_dialog_material, controller.listLayoutRes);
        assertEquals(R.layout.select_dialog_singlechoice_material, controller.singleChoiceItemLayoutRes);
        // 0 is not a button value, so setButton rejects it.
        assertThrows(IllegalArgumentException.class, () -> controller.setButton(0, "x", null));
    }

    @Test
    public void outsideTouchClosesPanelZeroAndKeysGoToTheHostFirst() {
        WindowDelegate host = new WindowDelegate(context);
        DialogContentLayout layout = new DialogContentLayout(host, new ThemedContext(context, R.style.AppTheme));
        // Gives the layout 300 by 300 bounds, against which the touches below are judged.
        layout.layout(0, 0, 300, 300);
        PanelState panel = host.getPanelState(0);
        panel.isOpen = true;
        // A down at x 305 still counts as inside and is not intercepted; at 306 it is intercepted
        // and closes panel 0.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 305, 10, 0)));
        assertTrue(panel.isOpen);
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 306, 10, 0)));
        assertFalse(panel.isOpen);
        int[] heard = new int[1];
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener((v, code, event) -> ++heard[0] > 0);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        panel.isOpen = true;
        // While the panel is open, the host takes the back key up and closes the panel, so the
        // view's key listener never sees it; once the panel is closed, the same key reaches the
        // listener.
        assertTrue(layout.dispatchKeyEvent(backUp));
        assertEquals(0, heard[0]);
        assertFalse(panel.isOpen);
        assertTrue(layout.dispatchKeyEvent(backUp));
        assertEquals(1, heard[0]);
        layout.setBackgroundResource(R.drawable.abc_ic_ab_back_material);
        assertNotNull(layout.getBackground());
    }

    @Test
    public void forwardedBackKeyCancelsTheDialog() {
        BaseDialog dialog = new BaseDialog(context, 0);
        dialog.show();
        idleMainLooper();
        KeyEventForwarder forwarder = new KeyEventForwarder(dialog);
        // The down must come first; only the matching up cancels the dialog and reports the key as
        // handled.
        forwarder.superDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(forwarder.superDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void panelHandlerShowsTextOnlyForActionOne() {
        MessagePanel panel = new MessagePanel(new TextView(context));
        panel.mode = 1;
        DialogHandler handler = new DialogHandler(panel, 0);
        // Actions 0 to 3 each carry text, yet only action 1's line ends up in the view.
        for (int action = 0; action < 4; action++) {
            Message message = handler.obtainMessage();
            message.getData().putInt("action", action);
            message.getData().putString("text", "line" + action);
            handler.handleMessage(message);
        }
        // A message with an empty bundle is ignored and leaves the text as it was.
        handler.handleMessage(handler.obtainMessage());
        assertEquals("line1", panel.textView.getText().toString());
        panel.showMessage(1, "more");
        // showMessage appends on a new line rather than replacing the text.
        assertEquals("line1\nmore", panel.textView.getText().toString());
    }

    @Test
    public void staticHelpers() {
        LinearLayout row = new LinearLayout(context);
        FrameLayout inner = new FrameLayout(context);
        row.addView(inner);
        // hasTextEditor searches nested groups, so the EditText placed inside inner is found from
        // row.
        assertFalse(hasTextEditor(row));
        inner.addView(new EditText(context));
        assertTrue(hasTextEditor(row));
        Button button = new Button(context);
        row.addView(button);
        setCenteredWeight(button);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        // Gravity 1 is Gravity.CENTER_HORIZONTAL, and the button is given half weight.
        assertTrue(params.gravity == 1 && params.weight == 0.5f);
        View content = new View(context) {
            @Override public boolean canScrollVertically(int direction) { return direction > 0; }
        };
        View top = new View(context), bottom = new View(context);
        // The content scrolls only downwards, so the top indicator is made INVISIBLE and the
        // bottom one VISIBLE.
        updateScrollIndicators(content, top, bottom);
        assertTrue(top.getVisibility() == View.INVISIBLE && bottom.getVisibility() == View.VISIBLE);
        FrameLayout preferred = new FrameLayout(context);
        // A given preferred group wins, and the fallback view is detached from its parent.
        assertSame(preferred, ensureViewGroup(preferred, inner));
        assertNull(inner.getParent());
        ViewStub stub = new ViewStub(context, R.layout.abc_alert_dialog_button_bar_material);
        row.addView(stub);
        // With no preferred group, a ViewStub fallback is inflated in place, so the result sits in
        // row.
        ViewGroup inflated = ensureViewGroup(null, stub);
        assertSame(row, inflated.getParent());
        assertNull(ensureViewGroup(null, null));
    }

    @Test
    public void stableIdAdapterShowsItsItemsWithPositionIds() {
        StableIdAdapter adapter = new StableIdAdapter(context, android.R.layout.simple_list_item_1);
        adapter.addAll("a", "b");
        assertTrue(adapter.hasStableIds());
        // Item ids equal positions, so item 1 has id 1 and its view shows b.
        assertEquals(1L, adapter.getItemId(1));
        assertEquals("b", ((TextView) adapter.getView(1, null, new FrameLayout(context)).findViewById(android.R.id.text1)).getText().toString());
    }
}
