/*
 * Holds the state of an alert dialog, that is its texts, icons, button messages and list adapter,
 * with the views they fill and the layout resources read from the theme's alert dialog style.
 * Button listeners are stored as Messages from a DialogHandler bound to the dialog, so a click can
 * be sent as a message that the handler turns back into a listener call. The static helpers search
 * a view tree for text editors, center a button, toggle scroll indicators and choose between two
 * candidate panels, inflating ViewStubs on demand.
 */
package app.usb.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import common.AlertDialogStyle;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

public final class AlertDialogController {
    public final BaseDialog dialog;
    public final Window window;
    public final Context context;
    public final int alertDialogLayoutRes;
    public final int singleChoiceItemLayoutRes;
    public final int buttonIconDimen;
    public final int listItemLayoutRes;
    public final int listLayoutRes;
    public final boolean showTitle;
    public final DialogHandler dialogHandler;
    public final ButtonClickListener buttonHandler = new ButtonClickListener(this, 0);
    public CharSequence message;
    public ListAdapter listAdapter;
    public ListView listView;
    public TextView subtitleView;
    public TextView messageView;
    public View customView;
    public View contentPanel;
    public CharSequence title;
    public ImageView iconView;
    public Drawable icon;
    public int iconId;
    public CharSequence positiveText;
    public Message positiveMessage;
    public Drawable positiveIcon;
    public Button positiveButton;
    public CharSequence negativeText;
    public Drawable negativeIcon;
    public Message negativeMessage;
    public Button negativeButton;
    public CharSequence neutralText;
    public Drawable neutralIcon;
    public Message neutralMessage;
    public Button neutralButton;
    public NestedScrollView scrollView;
    public boolean handleDismiss = false;
    public int checkedItem = 0;
    public int checkedItemIndex = -1;

    /**
     * whichButton must be BUTTON_NEUTRAL, BUTTON_NEGATIVE or BUTTON_POSITIVE, otherwise
     * IllegalArgumentException is thrown. A listener becomes a message for the dialog handler,
     * with what set to that id. A null listener clears the message, and setting a button also
     * clears its icon.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // The message comes from the handler's pool, with what set to the button id and obj set to
        // the listener, matching the cases DialogHandler dispatches on.
        Message buttonMessage = null;
        if (listener != null) {
            buttonMessage = this.dialogHandler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralText = text;
                this.neutralMessage = buttonMessage;
                this.neutralIcon = null;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeText = text;
                this.negativeMessage = buttonMessage;
                this.negativeIcon = null;
                return;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveText = text;
                this.positiveMessage = buttonMessage;
                this.positiveIcon = null;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public AlertDialogController(Context context, BaseDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // The handler keeps only a weak reference, so it does not keep the dialog alive.
        this.dialogHandler = new DialogHandler(dialog);
        // Attribute indices follow the order of AlertDialogStyle.alertDialogAttrs. The values at 2 and 5
        // are read but discarded.
        TypedArray attributes = context.obtainStyledAttributes(null, AlertDialogStyle.alertDialogAttrs, R.attr.alertDialogStyle, 0);
        this.alertDialogLayoutRes = attributes.getResourceId(0, 0);
        attributes.getResourceId(2, 0);
        this.listLayoutRes = attributes.getResourceId(4, 0);
        attributes.getResourceId(5, 0);
        this.singleChoiceItemLayoutRes = attributes.getResourceId(7, 0);
        this.listItemLayoutRes = attributes.getResourceId(3, 0);
        // The title is shown unless the style sets this attribute to false; a missing resource id
        // reads as 0.
        this.showTitle = attributes.getBoolean(6, true);
        this.buttonIconDimen = attributes.getDimensionPixelSize(1, 0);
        // recycle returns the TypedArray to its pool, so no attribute may be read after this.
        attributes.recycle();
        // The feature must be requested before content is set.
        dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Depth-first: the view itself is checked, then each descendant from the last child to the
     * first, stopping at the first editor found.
     */
    public static boolean hasTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;
                int childCount = group.getChildCount();

                while(childCount > 0) {
                    --childCount;
                    if (hasTextEditor(group.getChildAt(childCount))) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Precondition: the button sits in a LinearLayout.
     */
    public static void setCenteredWeight(Button button) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.weight = 0.5F;
        // The params are set back so the change triggers a new layout.
        button.setLayoutParams(layoutParams);
    }

    /**
     * An indicator is VISIBLE or INVISIBLE, which keeps its space. The top indicator shows when
     * content can scroll up, the bottom one when it can scroll down.
     */
    public static void updateScrollIndicators(View content, View topIndicator, View bottomIndicator) {
        int visibility;
        if (topIndicator != null) {
            // -1 asks whether the content can scroll toward its top, 1 toward its bottom; a null
            // indicator is skipped.
            if (content.canScrollVertically(-1)) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }

            topIndicator.setVisibility(visibility);
        }

        if (bottomIndicator != null) {
            if (content.canScrollVertically(1)) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }

            bottomIndicator.setVisibility(visibility);
        }

    }

    /**
     * Returns preferred if given, else fallback, inflating whichever one is a ViewStub. When
     * preferred wins, fallback is detached from its parent, so only one stays in the layout. With
     * both null the result is null, and any other non-ViewGroup fails the cast.
     */
    public static ViewGroup ensureViewGroup(View preferred, View fallback) {
        if (preferred == null) {
            return (ViewGroup)(fallback instanceof ViewStub ? ((ViewStub)fallback).inflate() : fallback);
        } else {
            if (fallback != null) {
                ViewParent parent = fallback.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(fallback);
                }
            }

            if (preferred instanceof ViewStub) {
                preferred = ((ViewStub)preferred).inflate();
            }

            return (ViewGroup)preferred;
        }
    }
}
