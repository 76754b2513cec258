package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ShortcutClickListener;

/** Base of the app's recycler adapters: rows are made from the recycler alone, and a tapped row goes to clickListener. */
public abstract class AdapterBase extends RecyclerView.Adapter<ViewHolderBase> {
    public ShortcutClickListener clickListener;

    public abstract ViewHolderBase onCreateViewHolder(RecyclerView parent);

    @Override
    public final ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder((RecyclerView) parent);
    }
}
