/*
 * Starts playback once the media player reports it is prepared, by calling start() on the
 * VideoView held in the ViewerMediaPlayer's binding. That binding must still be set at that
 * moment, or checkNotNull throws.
 */
package app.viewer.ui;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.lanvira.android.viewer.view.ViewerMediaPlayer;

import media.MediaPlayerBinding;
import kotlin.jvm.internal.Intrinsics;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ViewerMediaPlayer player;

    public VideoPreparedListener(ViewerMediaPlayer viewerMediaPlayer) {
        this.player = viewerMediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int defaultValue = ViewerMediaPlayer.DEFAULT_VALUE;
        ViewerMediaPlayer viewerMediaPlayer = this.player;
        Intrinsics.checkNotNullParameter(viewerMediaPlayer, "this$0");
        MediaPlayerBinding mediaPlayerBinding = viewerMediaPlayer.binding;
        Intrinsics.checkNotNull(mediaPlayerBinding);
        ((VideoView) mediaPlayerBinding.mediaPlayer).start();
    }
}
