/*
 * Holds the views of one shortcut row, along with the RootInfo and position that
 * ShortcutsAdapter.onBindViewHolder writes into it on each bind. The constructor wires a row click
 * listener that receives this holder and the adapter.
 */
package usb.explorer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.RowClickListener;

import recycler.ViewHolderBase;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;

/**
 * Wrapper around {@link View} that contains a {@link RootInfo}.
 */
public final class RootViewHolder extends ViewHolderBase {
	public  int position;

    public final ShortcutsAdapter adapter;
	public final ImageView icon;
    public final TextView title;
    public final TextView size;


    public  RootInfo root;

    public RootViewHolder(final ShortcutsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        itemView.setOnClickListener(new RowClickListener(4, this, adapter));

        icon = (ImageView) itemView.findViewById(android.R.id.icon);
        title = (TextView) itemView.findViewById(android.R.id.title);
        // The size view shows the MediaStore file count for the first three positions and is blank
        // for all others.
        size= (TextView) itemView.findViewById(R.id.tvSize);

    }
}
