package menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The menu a panel shows.
 */
public class MenuState extends MenuBuilder {
    public MenuState(Context context) {
        super(context);
    }
}
