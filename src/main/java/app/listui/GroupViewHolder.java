/*
 * Row holder whose item view is the root of a MediaPlayerBinding cast to LinearLayout; the cast
 * fails if the root is some other type.
 */
package app.listui;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaPlayerBinding;

public final class GroupViewHolder extends RecyclerView.ViewHolder {
    public final MediaPlayerBinding binding;

    public GroupViewHolder(MediaPlayerBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
