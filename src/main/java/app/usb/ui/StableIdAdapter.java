/*
 * An ArrayAdapter that starts with an empty list, fills android.R.id.text1 in each row and reports
 * each item's position as its id.
 */
package app.usb.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class StableIdAdapter extends ArrayAdapter {
    public StableIdAdapter(Context context, int resource) {
        super(context, resource, android.R.id.text1, new java.util.ArrayList());
    }

    @Override
    public final long getItemId(int position) {
        // Ids follow positions rather than items.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
