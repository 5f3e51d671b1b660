/*
 * Feeds NAL units into a MediaCodec and shuts it down, while DecoderState drives the output side.
 * NALs arriving before configured is set are cached, then replayed in arrival order ahead of the
 * next NAL once it is true. stop() flags the drainer, resets the first-picture state and releases
 * the codec, clearing configured so new NALs go back to the cache.
 */
package playback;

import android.media.MediaCodec;

import com.lanvira.android.viewer.model.NAL32DataBlock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import app.viewer.ui.ViewerViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class VideoDecoder {
    /**
     * The drainer posts the first-picture signal through this view model.
     */
    public final ViewerViewModel comms;
    public MediaCodec codec;
    public DecoderState decoderState;
    public final ArrayList nalCache;
    public boolean configured;

    public final void stop() {
        DecoderState state = this.decoderState;
        if (state != null) {
            Intrinsics.checkNotNull(state);
            state.stopRequested = true;
            // Re-arming and clearing the pending flag lets the next drain run start its
            // first-picture check afresh.
            state.armed = true;
            state.firstFramePending = false;
        }

        MediaCodec current = this.codec;
        if (current != null) {
            this.configured = false;

            if(current != null) {
                // IllegalStateException from a codec that is not running is ignored so release
                // still happens.
                try {
                    current.stop();
                } catch (IllegalStateException ignored){
                    ignored.toString();
                }
            }

            if(codec != null) {
                codec.release();
            }

            codec = null;
        }

    }

    public VideoDecoder(ViewerViewModel comms) {
        this.comms = comms;
        this.nalCache = new ArrayList();
    }

    public final void queueNal(byte[] nal_data) {
        Intrinsics.checkNotNullParameter(nal_data, "nal_data");
        if (!this.configured) {
            // Cached blocks get timestamp 0, so replayed input is queued with presentation time 0.
            this.nalCache.add(new NAL32DataBlock(nal_data, 0L, true));
        } else {
            if (!this.nalCache.isEmpty()) {
                Iterator iterator = this.nalCache.iterator();

                while(iterator.hasNext()) {
                    Object item = iterator.next();
                    Intrinsics.checkNotNullExpressionValue(item, "nalCache");
                    NAL32DataBlock block = (NAL32DataBlock)item;
                    byte[] data = block.getNal_data32();
                    long timeStamp = block.getTimeStamp();
                    block.getRender_frame();
                    this.queueInput(data, timeStamp);
                }

                this.nalCache.clear();
            }
            // Example: two NALs cached, then configured; the third call queues the two cached
            // ones, clears the cache, then queues the third.
            queueInput(nal_data, 0);
        }
    }

    public final void queueInput(byte[] data, long presentationTimeUs) {
        MediaCodec current = this.codec;
        Intrinsics.checkNotNull(current);
        // Waits up to half a second for a free input buffer; if none comes the index is negative
        // and the data is dropped without error.
        int idx = codec.dequeueInputBuffer(500_000L);
        if (idx >= 0) {
            current = this.codec;
            Intrinsics.checkNotNull(current);
            ByteBuffer buf = codec.getInputBuffer(idx);
            Intrinsics.checkNotNull(buf);
            buf.clear();
            buf.put(data);

            Intrinsics.checkNotNull(this.decoderState);
            MediaCodec target = this.codec;
            Intrinsics.checkNotNull(target);
            target.queueInputBuffer(idx, 0, data.length, presentationTimeUs, 0);
        }

    }
}
