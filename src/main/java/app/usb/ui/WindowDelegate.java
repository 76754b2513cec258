package app.usb.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import hosts.ReceiverHost;

/**
 * Keeps a window's panels (one state per feature id) and lets the back key close the open one.
 */
public class WindowDelegate implements ReceiverHost {
    public final Context context;
    public PanelState[] panels = new PanelState[0];

    public WindowDelegate(Context context) {
        this.context = context;
    }

    /** The state for featureId, made on first use. */
    public PanelState getPanelState(int featureId) {
        if (featureId >= this.panels.length) {
            PanelState[] grown = new PanelState[featureId + 1];
            System.arraycopy(this.panels, 0, grown, 0, this.panels.length);
            this.panels = grown;
        }
        if (this.panels[featureId] == null) {
            this.panels[featureId] = new PanelState(featureId);
        }
        return this.panels[featureId];
    }

    /**
     * Takes an open panel's layout off the screen and marks it closed and unprepared. With
     * doCallback, a context that is a window callback hears onPanelClosed.
     */
    public void closePanel(PanelState panel, boolean doCallback) {
        if (!panel.isOpen) {
            return;
        }
        if (panel.contentLayout != null && panel.contentLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.contentLayout.getParent()).removeView(panel.contentLayout);
        }
        panel.isOpen = false;
        panel.isPrepared = false;
        panel.shownView = null;
        if (doCallback && this.context instanceof Window.Callback) {
            ((Window.Callback) this.context).onPanelClosed(panel.featureId, null);
        }
    }

    /** Releasing the back key closes an open panel 0 and consumes the event; nothing else is handled. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && this.panels.length > 0 && this.panels[0] != null && this.panels[0].isOpen) {
            closePanel(this.panels[0], true);
            return true;
        }
        return false;
    }
}
