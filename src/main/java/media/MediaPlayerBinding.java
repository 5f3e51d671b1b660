package media;

import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the recording player (fragment_viewer_media_player), built by ViewerMediaPlayer: the
 * root and the VideoView that plays the file.
 */
public final class MediaPlayerBinding {
    public final ConstraintLayout root;
    public final VideoView mediaPlayer;

    // the trailing int only keeps this constructor's signature distinct; it is not stored
    public MediaPlayerBinding(ConstraintLayout root, VideoView mediaPlayer, int i) {
        this.root = root;
        this.mediaPlayer = mediaPlayer;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
