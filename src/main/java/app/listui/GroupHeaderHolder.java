package app.listui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CameraType;

/**
 * Holder for rows of FepuAdapter. The item view is the CameraType root.
 */
public final class GroupHeaderHolder extends RecyclerView.ViewHolder {
    public final CameraType binding;

    public GroupHeaderHolder(CameraType binding) {
        super(binding.root);
        this.binding = binding;
    }
}
