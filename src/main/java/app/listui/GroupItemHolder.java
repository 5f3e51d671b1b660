/*
 * Row holder that keeps a CameraType binding, whose root becomes the item view;
 * ExpandToggleListener pairs it with FepuGroupAdapter.
 */
package app.listui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CameraType;

public final class GroupItemHolder extends RecyclerView.ViewHolder {
    public final CameraType binding;

    public GroupItemHolder(CameraType binding) {
        super(binding.root);
        this.binding = binding;
    }
}
