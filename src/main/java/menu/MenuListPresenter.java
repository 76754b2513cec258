package menu;

import android.content.Context;

import androidx.appcompat.view.menu.ListMenuPresenter;

/**
 * Shows a panel's menu as a list of rows inflated from itemLayoutRes.
 */
public class MenuListPresenter extends ListMenuPresenter {
    public MenuListPresenter(Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
    }
}
