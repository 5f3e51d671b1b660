/*
 * DiffUtil callback for one-element old and new lists that compares two stored ints. When they are
 * equal the single item counts as unchanged; otherwise DiffUtil treats it as removed and
 * re-inserted.
 */
package app.listui;

import androidx.recyclerview.widget.DiffUtil;

public final class SingleItemDiffCallback extends DiffUtil.Callback {

    public final int oldValue;
    public final int newValue;

    public SingleItemDiffCallback(int oldValue, int newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions are ignored, since both are always 0 for one-item lists.
        return this.oldValue == this.newValue;
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return this.oldValue == this.newValue;
    }

    @Override
    public final int getNewListSize() {
        return 1;
    }

    @Override
    public final int getOldListSize() {
        return 1;
    }
}
