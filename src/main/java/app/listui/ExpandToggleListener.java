/*
 * Click handler that expands or collapses the nested list inside one row, for one of two adapters
 * chosen by kind. Kind 0 handles FepuAdapter rows held by GroupHeaderHolder; any other kind
 * handles FepuGroupAdapter rows held by GroupItemHolder. Both branches read the row's flag from
 * the adapter's expanded list, show or hide the row's inner recycler, rotate the icMore arrow over
 * 200 ms, then flip the flag. The owner and holder must match the kind or the casts fail, and the
 * expanded list needs an entry at the index.
 */
package app.listui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.binding.CameraType;
import app.ui.binding.StreamListCellBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ExpandToggleListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final int index;
    public final RecyclerView.ViewHolder holder;

    /**
     * position is the row's index into the owner's expanded list.
     */
    public ExpandToggleListener(RecyclerView.Adapter owner, int position, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        int kind = this.kind;
        int position = this.index;
        RecyclerView.ViewHolder holder = this.holder;
        RecyclerView.Adapter owner = this.owner;
        if (kind == 0) {
            FepuAdapter fepuAdapterThis = (FepuAdapter) owner;
            GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;
            Intrinsics.checkNotNullParameter(fepuAdapterThis, "this$0");
            Intrinsics.checkNotNullParameter(headerHolder, "$holder");
            ArrayList<Boolean> arrayList = fepuAdapterThis.expanded;
            // Unboxing throws NullPointerException if the stored flag is null.
            boolean isExpanded = arrayList.get(position);
            StreamListCellBinding binding = headerHolder.binding;
            // Collapsing hides the recycler with GONE and turns the arrow back to 0 degrees.
            // Expanding shows the recycler and turns the arrow to -180 degrees.
            if (isExpanded) {
                binding.icMore.animate().rotation(0.0f).setDuration(200L).setInterpolator(new AccelerateDecelerateInterpolator());
                binding.recycler.setVisibility(View.GONE);
            }
            else {
                binding.recycler.setVisibility(View.VISIBLE);
                binding.icMore.animate().rotation(-180.0f).setDuration(200L).setInterpolator(new AccelerateDecelerateInterpolator());
            }
            // The flag flips after the views change, so a second tap undoes the first.
            arrayList.set(position, !arrayList.get(position));
        }
        else {
            FepuGroupAdapter fepuManagerAdapter = (FepuGroupAdapter) owner;
            GroupItemHolder groupHolder = (GroupItemHolder) holder;
            Intrinsics.checkNotNullParameter(fepuManagerAdapter, "this$0");
            Intrinsics.checkNotNullParameter(groupHolder, "$holder");
            ArrayList<Boolean> arrayList = fepuManagerAdapter.expanded;
            // Same steps as the kind-0 branch, but run on the group adapter's own expanded list
            // and the CameraType binding.
            boolean isExpanded = arrayList.get(position);
            CameraType profileSectionBinding = groupHolder.binding;
            if (isExpanded) {
                profileSectionBinding.icMore.animate().rotation(0.0f).setDuration(200L).setInterpolator(new AccelerateDecelerateInterpolator());
                profileSectionBinding.recycler.setVisibility(View.GONE);
            }
            else {
                profileSectionBinding.recycler.setVisibility(View.VISIBLE);
                profileSectionBinding.icMore.animate().rotation(-180.0f).setDuration(200L).setInterpolator(new AccelerateDecelerateInterpolator());
            }
            arrayList.set(position, !arrayList.get(position));
        }
    }
}
