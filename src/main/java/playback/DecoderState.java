package playback;

import android.media.MediaCodec;

// === Decoder state shared with the drainer coroutine ===
public final class DecoderState {
    // Set to true to gracefully stop the drainer coroutine
    public boolean stopRequested;
    // True while we're waiting for the single "first picture" to appear.
    public boolean firstFramePending;
    // Presentation time recorded when the first picture was armed
    public long lastPresentationTimeUs;
    public final MediaCodec codec;
    /**
     * Used to post the first-picture signal through its view model.
     */
    public final VideoDecoder owner;
    // Arms the first-picture check; cleared once it has been armed
    public boolean armed = true;
    /**
     * Reused for every dequeue; presentationTimeUs always comes from the most recently filled
     * buffer.
     */
    public final android.media.MediaCodec.BufferInfo bufferInfo = new android.media.MediaCodec.BufferInfo();

    public DecoderState(MediaCodec codec, VideoDecoder owner) {
        this.codec = codec;
        this.owner = owner;
    }

    /**
     * Drains the codec's output on the calling thread (OutputDrainLambda's body) until
     * stopRequested is set or the codec fails.
     */
    public final void drainOutput() {
        new OutputDrainLambda(this, null).invokeSuspend(kotlin.Unit.INSTANCE);
    }

}
