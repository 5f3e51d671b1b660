/*
 * Feeds decoded PCM from the shared AudioPlaybackState's pcmQueue into its AudioTrack, the
 * consumer end of a pipeline whose producer is DecodeLoopLambda. It polls until release() sets
 * stopped, and because the write blocks, the track's buffer paces the loop.
 */
package playback;

import android.media.AudioTrack;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

// Writes decoded PCM chunks to the AudioTrack until the state is released
public final class PlaybackLoopLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AudioPlaybackState decoder;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PlaybackLoopLambda lambda = (PlaybackLoopLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        while (!decoder.stopped) {
            ConcurrentLinkedQueue pcmQueue = decoder.pcmQueue;
            try {
                if (pcmQueue.isEmpty()) {
                    // brief sleep to avoid busy-looping when underrun
                    int state = decoder.playState;
                    if (state == android.media.AudioTrack.PLAYSTATE_STOPPED || state == android.media.AudioTrack.PLAYSTATE_PAUSED) {
                        Thread.sleep(1);
                    } else {
                        Thread.sleep(0);
                    }
                    continue;
                }
                byte[] buffer = (byte[]) pcmQueue.poll();
                // Chunks polled while paused or before initialization are dropped, not requeued.
                if (buffer != null && !decoder.paused && decoder.initialized) {
                    // Write PCM to AudioTrack (blocking)
                    AudioTrack audioTrack = decoder.audioTrack;
                    // release() nulls audioTrack after clearing the queues, so a chunk polled just
                    // before may find no track.
                    if (audioTrack != null) {
                        audioTrack.write(buffer, 0, buffer.length);
                    }
                }
            } catch (Exception e) {
                // Errors are swallowed per chunk, keeping the loop alive until stopped.
                e.toString();
            }
        }
        return Unit.INSTANCE;
    }

    public PlaybackLoopLambda(AudioPlaybackState decoder, Continuation continuation) {
        super(2, continuation);
        this.decoder = decoder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaybackLoopLambda(decoder, continuation);
    }
}
