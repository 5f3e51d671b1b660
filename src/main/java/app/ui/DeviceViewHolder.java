/*
 * Row holder that keeps its e_2 binding and uses the view from binding.g() as the item view.
 */
package app.ui;

import androidx.appcompat.app.e_2;
import androidx.recyclerview.widget.RecyclerView;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    
    public final e_2 binding;

    public DeviceViewHolder(e_2 binding) {
        super(binding.g());
        this.binding = binding;
    }
}
