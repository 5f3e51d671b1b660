package playback;

import com.theeasiestway.opus.Opus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

// Decodes queued Opus packets into PCM until the state is released
public final class DecodeLoopLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AudioPlaybackState decoder;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DecodeLoopLambda lambda = (DecodeLoopLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Runs until release() sets stopped. Release also clears both queues, so leftover packets
        // are dropped.
        while (!decoder.stopped) {
            ConcurrentLinkedQueue packetQueue = decoder.packetQueue;
            try {
                if (packetQueue.isEmpty()) {
                    // Gentle spin to avoid hot loop
                    Thread.yield();
                    continue;
                }
                byte[] packet = (byte[]) packetQueue.poll();
                // Packets polled while paused or not playing are discarded rather than requeued,
                // so playback resumes from newer audio.
                // Decoding holds the state's lock, so release() can't free the decoder under it.
                synchronized (decoder) {
                    if (packet != null && !decoder.paused && decoder.initialized) {
                        // Convert raw Opus packet -> PCM
                        Opus opusDecoder = decoder.opus;
                        byte[] pcm = opusDecoder.a(packet, decoder.decodeBuffer);
                        // A null result adds nothing to pcmQueue; the packet is already consumed
                        // either way.
                        if (pcm != null) {
                            decoder.pcmQueue.add(pcm);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failing packet is skipped and the loop continues with the next one.
                ex.toString();
            }
        }
        return Unit.INSTANCE;
    }

    public DecodeLoopLambda(AudioPlaybackState decoder, Continuation continuation) {
        super(2, continuation);
        this.decoder = decoder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DecodeLoopLambda(decoder, continuation);
    }
}
