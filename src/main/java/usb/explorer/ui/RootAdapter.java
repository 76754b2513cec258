/*
 * Feeds an ExpandableListView with storage roots sorted into titled groups. buildGroups places
 * each RootInfo in a category by the first test it passes, merges the categories into Storage,
 * Library and Folders groups, and replaces the contents of the groups list in place. The group and
 * child getters then index into that list, with ids equal to positions and hasStableIds false.
 * getGroupView fills a header layout with the group title, and getChildView binds a RootItem's
 * icon and title, plus its summary for network storage only. The constructor runs buildGroups
 * once, and calling it again swaps the contents of the same list object.
 */
package usb.explorer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.RootInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.ui.NumberProgressBar;

import app.fragments.BookmarkRootItem;
import app.fragments.ListItem;
import app.fragments.RootItem;
import drawer.RootGroup;

public final class RootAdapter extends BaseExpandableListAdapter
{
    /**
     * Kept final and mutated by buildGroups, so any holder of this reference sees the rebuilt
     * groups.
     */
    public final ArrayList<RootGroup> groups = new ArrayList<RootGroup>();

    public RootAdapter(Collection<RootInfo> roots)
    {
        super();

        buildGroups(roots);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public final void buildGroups(Collection<RootInfo> roots)
    {
        // Filled locally and copied into the field at the end, so the field changes in one
        // clear-and-add step.
        final ArrayList<RootGroup> groups = new ArrayList<RootGroup>();

        // Local
        final List<RootItem> local = new ArrayList<RootItem>();
        final List<RootItem> phone = new ArrayList<RootItem>();
        // Library
        final List<RootItem> library = new ArrayList<RootItem>();
        final List<RootItem> media = new ArrayList<RootItem>();
        final List<RootItem> nonmedia = new ArrayList<RootItem>();
        // Folders
        final List<RootItem> folder = new ArrayList<RootItem>();
        final List<RootItem> bookmarkedFolder = new ArrayList<RootItem>();
        
        final List<RootItem> secondLocal = new ArrayList<RootItem>();
        final List<RootItem> secondPhone = new ArrayList<RootItem>();
        final List<RootItem> usb = new ArrayList<RootItem>();

        // Because of the else-if chain, each root lands in at most one list, chosen by the first
        // check it passes; a root that is both home and USB goes to local. Roots that pass no
        // check are dropped.
        for (RootInfo root : roots)
        {
            if (root.isHome())
            {
                local.add(new RootItem(root));
            }
            else if (root.isPhoneStorage())
            {
                phone.add(new RootItem(root));
            }
            else if (root.isUsbStorage()) {
                usb.add(new RootItem(root));
            }
            else if (RootInfo.isLibraryMedia(root))
            {
            	media.add(new RootItem(root));
            }
            else if (RootInfo.isLibraryNonMedia(root))
            {
            	nonmedia.add(new RootItem(root));
            }
            else if (RootInfo.isFolder(root))
            {
                folder.add(new RootItem(root));
            }

            else if (RootInfo.isBookmark(root))
            {
                bookmarkedFolder.add(new BookmarkRootItem(root));
            }
            else if (RootInfo.isStorage(root)) {
                // Among the remaining storage roots, non-secondary ones go to secondLocal and
                // secondary ones go to secondPhone.
                if(! root.isSecondaryStorage()) {
                	secondLocal.add(new RootItem(root));
                } else {
                	secondPhone.add(new RootItem(root));
                }

            }
       

        }
       
   

        // The Storage group is created only when home, phone or non-secondary storage roots exist.
        // Its order is home, then non-secondary storage, secondary storage, USB and finally phone.
        if (local.isEmpty() == false || phone.isEmpty() == false || secondLocal.isEmpty() == false)
        {
            local.addAll(secondLocal);
        	local.addAll(secondPhone);
        	local.addAll(usb);
        	local.addAll(phone);
            groups.add(new RootGroup("Storage", local));

        }
        
 
        
        // Library lists media roots before non-media ones, and the group appears when either list
        // has an entry.
        if (media.isEmpty() == false || nonmedia.isEmpty() == false)
        {
            library.addAll(media);
            library.addAll(nonmedia);
            groups.add(new RootGroup("Library", library));
        }
        else if(library.isEmpty() == false)
        {
            groups.add(new RootGroup("Library", library));
        }

        // Bookmarks are appended after plain folders and are shown only when at least one plain
        // folder exists.
        if (folder.isEmpty() == false)
        {
            folder.addAll(bookmarkedFolder);
            groups.add(new RootGroup("Folders", folder));

        }


       
        this.groups.clear();
        this.groups.addAll(groups);
    }

    @Override
	public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
	public int getGroupCount()
    {
        return groups.size();
    }

    @Override
	public long getGroupId(int groupPosition)
    {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
	public boolean hasStableIds()
    {
        return false;
    }

    @Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        final String title = ((RootGroup) getGroup(groupPosition)).title;

        final View view;
        // A recycled header view is reused as it is, and only its title text is reset.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_header, parent, false);
        }

        final TextView titleView = (TextView) view.findViewById(android.R.id.title);
        titleView.setText(title);

        return view;
    }

    @Override
	public int getChildrenCount(int groupPosition)
    {
        return ((RootGroup) groups.get(groupPosition)).items.size();
    }

    @Override
	public Object getChild(int groupPosition, int childPosition)
    {
        return ((RootGroup) groups.get(groupPosition)).items.get(childPosition);
    }

    @Override
	public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final ListItem item = (ListItem) getChild(groupPosition, childPosition);
        final View view;

        if (convertView != null) {
            view = convertView;
        } else {
            // A new view is inflated from the item's own resId, while a recycled convertView is
            // reused as given.
            view = LayoutInflater.from(parent.getContext()).inflate(item.resId, parent, false);
        }

        // Every child built by buildGroups is a RootItem or a BookmarkRootItem, so this cast holds
        // for the lists' contents.
        final RootItem rootItem = ((RootItem) item);

        final ImageView iconView= (ImageView) view.findViewById(android.R.id.icon);
       
        final TextView titleView = (TextView) view.findViewById(android.R.id.title);
        final TextView iconSummary = (TextView) view.findViewById(android.R.id.summary);
        final NumberProgressBar bar = (NumberProgressBar) view.findViewById(android.R.id.progress);


        
        final Context context = view.getContext();

        final RootInfo root = rootItem.root;
       
        iconView.setImageDrawable(root.loadDrawerIcon(context));
        titleView.setText(root.title);
       
        
	        // The summary is shown only for network storage with non-empty text; every other row
	        // hides it, which clears any state left on a recycled view.
	        if(root.isNetworkStorage())
	        {
	            final String sum = root.summary;
	            iconSummary.setText(sum);
	            iconSummary.setVisibility(TextUtils.isEmpty(sum) ? View.GONE: View.VISIBLE);
	        }
	        else
	        {
	        	iconSummary.setVisibility(View.GONE);
	        }
            
        return view;
    }
}
