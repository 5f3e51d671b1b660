/*
 * DiffUtil callback that compares two lists in one of two modes set at construction: mode 0 treats
 * items as FepuItem, any other mode as FepuGroup. FepuItems are the same item when their connected
 * values are equal, and have the same contents when their names are equal. FepuGroups are the same
 * item when their names match and both agree on whether any fepu has connected == 1; they have the
 * same contents when their group ids are equal. List sizes come straight from the stored lists.
 */
package app.listui;

import com.lanvira.android.viewer.model.FepuGroup;
import com.lanvira.android.viewer.model.FepuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class ListDiffCallback extends DiffUtil.Callback {
    public final int mode;
    public final List oldItems;
    public final List newItems;


    /**
     * Both branches run the same checks and assignments, so i changes only the comparisons. The
     * lists are kept by reference, so they must not change while DiffUtil runs.
     */
    public ListDiffCallback(ArrayList oldItems, List newItems, int i) {
        super();
        this.mode = i;
        if (i != 1) {
            Intrinsics.checkNotNullParameter(oldItems, "oldList");
            Intrinsics.checkNotNullParameter(newItems, "newList");
            this.oldItems = oldItems;
            this.newItems = newItems;
        }
        else {
            Intrinsics.checkNotNullParameter(oldItems, "oldList");
            Intrinsics.checkNotNullParameter(newItems, "newList");
            this.oldItems = oldItems;
            this.newItems = newItems;
        }
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        int mode = this.mode;
        // z starts true and is cleared only when a mismatch is found.
        boolean z = true;
        List newItems = this.newItems;
        List oldItems = this.oldItems;
        switch (mode) {
            case 0:
                // Only connected is compared, so any two items with equal connected values count
                // as the same item.
                if (((FepuItem) oldItems.get(oldItemPosition)).getConnected() != ((FepuItem) newItems.get(newItemPosition)).getConnected()) {
                    z = false;
                }
                return z;
            default:
                Iterator it = ((FepuGroup) oldItems.get(oldItemPosition)).getFepus().iterator();
                // value ends as 1 if any fepu in the old group has connected == 1, and 0
                // otherwise, including for an empty group; the loop never stops early.
                int value = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((FepuItem) next).getConnected() == 1) {
                        value = 1;
                    }
                }
                Iterator it2 = ((FepuGroup) newItems.get(newItemPosition)).getFepus().iterator();
                int newValue = 0;
                while (it2.hasNext()) {
                    Object next = it2.next();
                    if (((FepuItem) next).getConnected() == 1) {
                        newValue = 1;
                    }
                }
                // Example: groups with the same name whose fepus are old [0,0] and new [0,1] give
                // 0 versus 1, so this returns false.
                if (!Intrinsics.areEqual(((FepuGroup) oldItems.get(oldItemPosition)).getGroupname(), ((FepuGroup) newItems.get(newItemPosition)).getGroupname()) || value != newValue) {
                    z = false;
                }
                return z;
        }
    }


    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        int mode = this.mode;
        List newItems = this.newItems;
        List oldItems = this.oldItems;
        switch (mode) {
            case 0:
                // areEqual tolerates null, so two null names count as equal.
                return Intrinsics.areEqual(((FepuItem) oldItems.get(oldItemPosition)).getName(), ((FepuItem) newItems.get(newItemPosition)).getName());
            default:
                return ((FepuGroup) oldItems.get(oldItemPosition)).getGroupid() == ((FepuGroup) newItems.get(newItemPosition)).getGroupid();
        }
    }



    @Override
    public final int getNewListSize() {
        int mode = this.mode;
        List list = this.newItems;
        // Both cases return the same size; mode has no effect here.
        switch (mode) {
            case 0:
                return list.size();
            default:
                return list.size();
        }
    }

    @Override
    public final int getOldListSize() {
        int mode = this.mode;
        List list = this.oldItems;
        switch (mode) {
            case 0:
                return list.size();
            default:
                return list.size();
        }
    }
}
