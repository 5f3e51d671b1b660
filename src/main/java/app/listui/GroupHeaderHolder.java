package app.listui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.StreamListCellBinding;

/**
 * Holder for rows of FepuAdapter. The item view is the StreamListCellBinding root.
 */
public final class GroupHeaderHolder extends RecyclerView.ViewHolder {
    public final StreamListCellBinding binding;

    public GroupHeaderHolder(StreamListCellBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
