/*
 * Shows each DocumentStack as one list row: the stack's root icon, then a breadcrumb title from
 * the root title through the stack's documents. DocumentLoaderCallbacks assigns stacks, and null
 * counts as an empty list.
 */
package app.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentStack;

public final class DocumentStackAdapter extends BaseAdapter {

    public List stacks;
    public final DocumentListFragment fragment;

    public DocumentStackAdapter(DocumentListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int getCount() {
        // With a null list, the count is 0.
        return stacks != null ? stacks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null guard here; the list asks only for positions below getCount.
        return stacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((DocumentStack) stacks.get(position)).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        // A recycled row is reused, and only a missing one is inflated.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_doc_list, parent, false);
        }
        final ImageView mimeIcon =  convertView.findViewById(R.id.icon_mime);
        final TextView title =  convertView.findViewById(android.R.id.title);
        final View line2 = convertView.findViewById(R.id.line2);

        final DocumentStack stack = (DocumentStack) stacks.get(position);
        mimeIcon.setImageDrawable(stack.root.loadIcon(context));
        final Drawable arrow = ContextCompat.getDrawable(context, R.drawable.ic_breadcrumb_arrow);
        // Bounds must be set, or the ImageSpan has no size to draw the arrow at.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(stack.root.title);
        // Walks from index size-2 down to 0, and index size-1 is never appended. For size 3 the
        // title reads root title, arrow, item 1, arrow, item 0. Each placeholder character is
        // drawn as the arrow image by the ImageSpan that covers it.
        for (int i = stack.size() - 2; i >= 0; i--) {
            final int pos = builder.length();
            builder.append("\u232a");
            builder.setSpan(new ImageSpan(arrow), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(((DocumentInfo) stack.get(i)).displayName);
        }
        title.setText(builder);
        // Middle ellipsis keeps both the root and the last name visible on long paths.
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // The item layout may not have line2, so it is checked for null first.
        if (line2 != null) {
            line2.setVisibility(View.GONE);
        }
        return convertView;
    }

}
