/*
 * Row holder for StreamListAdapter that keeps the IconLabelBinding whose label and icon
 * onBindViewHolder sets.
 */
package app.listui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.IconLabelBinding;

public final class StreamHolder extends RecyclerView.ViewHolder {

    public final IconLabelBinding binding;

    public StreamHolder(IconLabelBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

}
