package app.media;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the server list (viewer_item_server_cell): the root LinearLayout and the server name.
 */
public final class MediaPlayerBinding {
    public final LinearLayout root;
    public final TextView textView;

    // the trailing int only keeps this constructor's signature distinct; it is not stored
    public MediaPlayerBinding(LinearLayout root, TextView textView, int i) {
        this.root = root;
        this.textView = textView;
    }

    public final LinearLayout getRoot() {
        return this.root;
    }
}
