/*
 * Row holder that keeps an IconLabelBinding and uses its root as the item view; RecordAdapter
 * writes into its label.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.IconLabelBinding;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public final IconLabelBinding binding;

    public ProfileViewHolder(IconLabelBinding IconLabelBinding) {
        super(IconLabelBinding.root);
        this.binding = IconLabelBinding;
    }
}
