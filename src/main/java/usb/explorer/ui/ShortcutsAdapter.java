/*
 * Binds a list of RootInfo shortcuts to RecyclerView rows. onCreateViewHolder inflates a shortcut
 * row into a RootViewHolder. onBindViewHolder stores the position and root in the holder and sets
 * the title, and for positions 0, 1 and 2 it shows an image, video or audio icon with a file count
 * from MediaStore. The adapter keeps the list passed in rather than a copy, so changes to that
 * list show up through getItemCount and binding.
 */
package usb.explorer.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import recycler.AdapterBase;
import recycler.ViewHolderBase;

import java.util.ArrayList;

import config.AppSettings;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting.SettingsActivity;

public final class ShortcutsAdapter extends AdapterBase {
    public AppSettings settings;
    public final Context context;
    public final ArrayList<RootInfo> items;


    public ShortcutsAdapter(Activity act, ArrayList<RootInfo> roots) {
        this.context = act;
        this.items = roots;
        SettingsActivity.loadSettings();
    }

    @Override
    public void onBindViewHolder(ViewHolderBase viewHolderBase, int i) {
        RootViewHolder holder = (RootViewHolder) viewHolderBase;
        holder.position = i;
        // Read through the holder's adapter, which is this adapter for every holder made by
        // onCreateViewHolder.
        holder.root = holder.adapter.items.get(i);
        // A null entry returns before anything is reset, so the row keeps whatever a previous bind
        // left in it.
        if (holder.root == null) {
            return;
        }


        Cursor cur = null;
        // Only positions 0 to 2 set an icon and a file count. Other positions have both cleared,
        // since the view may be a recycled one.
        holder.icon.setImageDrawable(null);
        holder.size.setText("");
        if (holder.position == 0) {
            holder.icon.setImageResource(R.drawable.a_picture_icon);
            // The count is the number of rows the query returns, which is all images on external
            // storage since no selection is given.
            cur = holder.adapter.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            holder.size.setText(cur.getCount() + " Files");
        }
        if (holder.position == 1) {
            holder.icon.setImageResource(R.drawable.video_icon);
            cur = holder.adapter.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            holder.size.setText(cur.getCount() + " Files");
        }
        if (holder.position == 2) {
            holder.icon.setImageResource(R.drawable.a_music_icon2);
            cur = holder.adapter.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            holder.size.setText(cur.getCount() + " Files");
        }
        // At most one query runs per bind, so a single close releases it.
        if (cur != null) {
            cur.close();
        }



        String root = holder.root.title;
        holder.title.setText(root);
    }

    @Override
    public ViewHolderBase onCreateViewHolder(RecyclerView viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new RootViewHolder(this, inflater.inflate(R.layout.item_shortcuts_new, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
