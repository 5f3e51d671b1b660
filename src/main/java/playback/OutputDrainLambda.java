package playback;

import android.media.MediaCodec;

import app.callback.p_2;

import o2.w_2;

// Drainer coroutine: renders decoded output buffers and reports the first picture
public final class OutputDrainLambda extends a2.g_2 implements p_2 {
    public final DecoderState state;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance from the captured state and runs its body once. The return is
        // always the unit value.
        OutputDrainLambda lambda = (OutputDrainLambda) create((w_2) scope, (y1.e_2) continuation);
        v1.j_2 unit = v1.j_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.serenegiant.utils.a_2.P0(result);
        DecoderState state = this.state;
        // Re-armed on every start, so after a restart the next index-1 buffer records a new
        // reference time.
        state.armed = true;
        MediaCodec.BufferInfo buffer = state.bufferInfo;
        try {
            while (!state.stopRequested) {
                // Waits up to 500 ms (500_000 us) per call, which bounds how long a stop request
                // can take to be noticed.
                int outIndex = state.codec.dequeueOutputBuffer(buffer, 500_000);
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        state.codec.getOutputFormat();
                    }
                    case MediaCodec.INFO_TRY_AGAIN_LATER -> { /* no-op */
                    }
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ->
                            { /* no-op */
                    }
                    case 1 -> {
                        // Buffer index 1 arms the first-picture check instead of being rendered
                        if (state.armed) {
                            state.firstFramePending = true;
                            state.lastPresentationTimeUs = buffer.presentationTimeUs;
                            state.armed = false;
                        }
                    }
                    default -> {
                        if (outIndex >= 0) {
                            // Flip the first-picture flag after we've rendered this buffer
                            state.codec.releaseOutputBuffer(outIndex, true);
                            // Fires only for a rendered buffer whose timestamp differs from the
                            // armed one, and only once per arming.
                            if (state.firstFramePending && state.lastPresentationTimeUs != buffer.presentationTimeUs) {
                                state.owner.comms.durationLive.postValue(Boolean.TRUE);
                                state.firstFramePending = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, such as the codec being stopped by VideoDecoder.stop, ends the loop
            // without being reported.
            ex.toString();
        }
        return v1.j_2.a;
    }

    public OutputDrainLambda(DecoderState state, y1.e_2 continuation) {
        super(continuation);
        this.state = state;
    }

    @Override
    public final y1.e_2 create(Object value, y1.e_2 continuation) {
        return new OutputDrainLambda(state, continuation);
    }
}
