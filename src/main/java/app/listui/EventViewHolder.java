/*
 * Row holder for EventListAdapter that keeps the inflated binding so bind code can reach its child
 * views; the binding root is the item view.
 */
package app.listui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViewHolderBinding;

public final class EventViewHolder extends RecyclerView.ViewHolder {
    public final ViewHolderBinding binding;

    public EventViewHolder(ViewHolderBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
