package playback;

import com.theeasiestway.opus.Opus;

import app.callback.p_2;

import java.util.concurrent.ConcurrentLinkedQueue;

import o2.w_2;

// Decodes queued Opus packets into PCM until the state is released
public final class DecodeLoopLambda extends a2.g_2 implements p_2 {
    public final AudioPlaybackState decoder;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DecodeLoopLambda lambda = (DecodeLoopLambda) create((w_2) scope, (y1.e_2) continuation);
        v1.j_2 unit = v1.j_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.serenegiant.utils.a_2.P0(result);
        // Runs until release() sets released. Release also clears both queues, so leftover packets
        // are dropped.
        while (!decoder.released) {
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
                if (packet != null && !decoder.paused && decoder.playing) {
                    // Convert raw Opus packet -> PCM
                    Opus opusDecoder = decoder.opusDecoder;
                    byte[] pcm = opusDecoder.a(packet, decoder.decodeBuffer);
                    // A null result adds nothing to pcmQueue; the packet is already consumed
                    // either way.
                    if (pcm != null) {
                        decoder.pcmQueue.add(pcm);
                    }
                }
            } catch (Exception ex) {
                // A failing packet is skipped and the loop continues with the next one.
                ex.toString();
            }
        }
        return v1.j_2.a;
    }

    public DecodeLoopLambda(AudioPlaybackState decoder, y1.e_2 continuation) {
        super(continuation);
        this.decoder = decoder;
    }

    @Override
    public final y1.e_2 create(Object value, y1.e_2 continuation) {
        return new DecodeLoopLambda(decoder, continuation);
    }
}
