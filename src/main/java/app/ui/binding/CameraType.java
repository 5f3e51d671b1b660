package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one group row of the stream list (stream_list_group_cell), built by FepuGroupAdapter:
 * the group name, the expand arrow, the online icon and the nested list of the group's gateways.
 * (Not app.camera.CameraType, the camera kind.)
 */
public final class CameraType {
    public final ConstraintLayout root;
    /**
     * fepu_recyclerview: the group's gateways, shown while the row is expanded.
     */
    public final RecyclerView recycler;
    /**
     * group_tv.
     */
    public final TextView title;
    /**
     * ic_more: the expand arrow, turned while the row is expanded.
     */
    public final ImageView icMore;
    public final ImageView iconOnline;

    public CameraType(ConstraintLayout root, RecyclerView fepuRecyclerview, TextView groupTv, ImageView icMore,
                      ImageView iconOnline) {
        this.root = root;
        this.recycler = fepuRecyclerview;
        this.title = groupTv;
        this.icMore = icMore;
        this.iconOnline = iconOnline;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
