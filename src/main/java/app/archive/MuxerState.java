package app.archive;

import android.content.Context;
import android.media.MediaMuxer;

import com.serenegiant.utils.a_2;

import java.util.concurrent.locks.ReentrantLock;

/**
 * muxer starts null and startTimeUs at 0. context is checked but not kept.
 */
public final class MuxerState {

    public final ReentrantLock lock;
    public MediaMuxer muxer;
    public long startTimeUs;

    public MuxerState(Context context) {
        a_2.t(context, "context");
        this.lock = new ReentrantLock();
    }
}
