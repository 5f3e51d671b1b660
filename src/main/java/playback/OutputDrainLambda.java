/*
 * Pulls decoded frames out of a MediaCodec and renders every output buffer, using the shared
 * DecoderState for the stop flag, the codec and the first-picture flags. The loop runs on
 * whichever thread calls invokeSuspend; DecoderState.drainOutput calls it directly, and
 * VideoDecoder.stop ends it by setting stopRequested. When a later buffer shows a new presentation
 * time, one TRUE is posted through the owner's view model.
 */
package playback;

import android.media.MediaCodec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

// Drainer coroutine: renders decoded output buffers and reports the first picture
public final class OutputDrainLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DecoderState state;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance bound to the same state and runs its body at once, so the call
        // returns only after draining has stopped.
        OutputDrainLambda lambda = (OutputDrainLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        DecoderState state = this.state;
        // Re-arming on entry means each drain run waits for its own first picture.
        state.armed = true;
        MediaCodec.BufferInfo buffer = state.bufferInfo;
        try {
            while (!state.stopRequested) {
                // Waits up to half a second (the timeout is in microseconds), so a stop request is
                // seen within about that long when no output arrives.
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
                        // Buffer index 1 arms the first-picture check and is rendered as well
                        if (state.armed) {
                            state.firstFramePending = true;
                            state.lastPresentationTimeUs = buffer.presentationTimeUs;
                            state.armed = false;
                        }
                        state.codec.releaseOutputBuffer(outIndex, true);
                    }
                    default -> {
                        if (outIndex >= 0) {
                            // Flip the first-picture flag after we've rendered this buffer
                            state.codec.releaseOutputBuffer(outIndex, true);
                            // Example: armed at 40000 us, a buffer also at 40000 us posts nothing;
                            // the next one at 73000 us posts TRUE once and clears the pending
                            // flag.
                            if (state.firstFramePending && state.lastPresentationTimeUs != buffer.presentationTimeUs) {
                                state.owner.comms.durationLive.postValue(Boolean.TRUE);
                                state.firstFramePending = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any codec exception lands outside the loop, so it ends draining for this run.
            ex.toString();
        }
        return Unit.INSTANCE;
    }

    public OutputDrainLambda(DecoderState state, Continuation continuation) {
        super(2, continuation);
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new OutputDrainLambda(state, continuation);
    }
}
