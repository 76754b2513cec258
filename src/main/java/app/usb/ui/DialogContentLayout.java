/*
 * A content frame that gives its WindowDelegate first claim on key events and closes panel 0 when
 * a touch begins outside its bounds. The background is loaded through AppCompat resources.
 */
package app.usb.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ContentFrameLayout;

import theme.ThemedContext;

public final class DialogContentLayout extends ContentFrameLayout {
    public final WindowDelegate host;

    public DialogContentLayout(WindowDelegate host, ThemedContext context) {
        super(context, null);
        this.host = host;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The frame's own dispatch runs only when the host returns false.
        return this.host.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        boolean outside = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            // A 5-pixel margin around the bounds still counts as inside. For example, on a
            // 300-pixel-wide view x = 304 stays inside, while x = 306 closes the panel and the
            // down event is consumed.
            if (x < -5 || y < -5 || x > this.getWidth() + 5 || y > this.getHeight() + 5) {
                outside = true;
            }

            if (outside) {
                this.host.closePanel(this.host.getPanelState(0), true);
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        // AppCompatResources resolves vector and themed drawables on older platform versions too.
        this.setBackgroundDrawable(AppCompatResources.getDrawable(this.getContext(), resId));
    }
}
