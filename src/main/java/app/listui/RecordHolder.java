/*
 * Row holder that keeps an IconLabelBinding so bind code can reach its views; the binding root is
 * the item view.
 */
package app.listui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.IconLabelBinding;

public final class RecordHolder extends RecyclerView.ViewHolder {
    public final IconLabelBinding binding;

    public RecordHolder(IconLabelBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
