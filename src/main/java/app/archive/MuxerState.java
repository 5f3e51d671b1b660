/*
 * Bundles a MediaMuxer, a start time and a ReentrantLock. The context argument is only checked for
 * null and is not kept.
 */
package app.archive;

import android.content.Context;
import android.media.MediaMuxer;

import java.util.concurrent.locks.ReentrantLock;
import kotlin.jvm.internal.Intrinsics;

public final class MuxerState {

    public final ReentrantLock lock;
    public MediaMuxer muxer;
    public long startTimeUs;

    public MuxerState(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.lock = new ReentrantLock();
    }
}
