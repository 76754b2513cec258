/*
 * A mutable record for one window panel, keyed by feature id. It holds the panel's views, menu and
 * themed context, along with its open, created, prepared, expanded and frozen flags and any saved
 * state bundle.
 */
package app.usb.ui;

import android.os.Bundle;
import android.view.View;

import menu.MenuListPresenter;
import menu.MenuState;

import theme.ThemedContext;

public final class PanelState {
    public final int featureId;
    public int titleRes;
    public int titleView;
    public int listPanel;

    public MenuListPresenter menuView;
    public MenuState menu;
    public ThemedContext themedContext;
    public DialogContentLayout contentLayout;
    public View contentView;
    public View shownView;
    public boolean isOpen;
    public boolean wasCreated;
    public boolean isPrepared;
    public boolean isExpanded;
    public boolean isFrozen;
    public Bundle savedState;

    public PanelState(int featureId) {
        this.featureId = featureId;
        // A new panel starts not created; the other flags start false by default.
        this.wasCreated = false;
    }
}
