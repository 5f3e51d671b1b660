package app.listui;

import app.diff.MessageDto;

/**
 * Diffs a single item on each side. It is the same item and content only when the two values are
 * equal, whatever the positions.
 */
public final class SingleItemDiffCallback extends MessageDto {

    public final int oldValue;
    public final int newValue;

    public SingleItemDiffCallback(int oldValue, int newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public final boolean isItemSame(int oldItemPosition, int newItemPosition) {
        return this.oldValue == this.newValue;
    }

    @Override
    public final boolean isContentSame(int oldItemPosition, int newItemPosition) {
        return this.oldValue == this.newValue;
    }

    @Override
    public final int newSize() {
        return 1;
    }

    @Override
    public final int oldSize() {
        return 1;
    }
}
