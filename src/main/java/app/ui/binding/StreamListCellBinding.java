package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one gateway row of the stream list (stream_list_fepu_cell), built by FepuAdapter: the
 * gateway name, the expand arrow, the online icon and the nested list of its streams.
 */
public final class StreamListCellBinding {
    public final ConstraintLayout root;
    /**
     * fepu_tv.
     */
    public final TextView title;
    /**
     * ic_more: the expand arrow, turned while the row is expanded.
     */
    public final ImageView icMore;
    public final ImageView iconOnline;
    /**
     * stream_recycler: the gateway's streams, shown while the row is expanded.
     */
    public final RecyclerView recycler;

    public StreamListCellBinding(ConstraintLayout root, TextView fepuTv, ImageView icMore, ImageView iconOnline,
                                 RecyclerView streamRecycler) {
        this.root = root;
        this.title = fepuTv;
        this.icMore = icMore;
        this.iconOnline = iconOnline;
        this.recycler = streamRecycler;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
