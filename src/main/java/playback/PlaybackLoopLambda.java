package playback;

import android.media.AudioTrack;

import app.callback.p_2;

import java.util.concurrent.ConcurrentLinkedQueue;

import o2.w_2;

// Writes decoded PCM chunks to the AudioTrack until the state is released
public final class PlaybackLoopLambda extends a2.g_2 implements p_2 {
    public final AudioPlaybackState decoder;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PlaybackLoopLambda lambda = (PlaybackLoopLambda) create((w_2) scope, (y1.e_2) continuation);
        v1.j_2 unit = v1.j_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.serenegiant.utils.a_2.P0(result);
        while (!decoder.released) {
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
                // Chunks taken while paused or not playing are dropped, the same as in the decode
                // loop.
                if (buffer != null && !decoder.paused && decoder.playing) {
                    // Write PCM to AudioTrack (blocking)
                    AudioTrack audioTrack = decoder.audioTrack;
                    // audioTrack is set to null by release(), so chunks arriving after teardown
                    // are skipped.
                    if (audioTrack != null) {
                        audioTrack.write(buffer, 0, buffer.length);
                    }
                }
            } catch (Exception e) {
                // Exceptions, including an interrupted sleep, skip the current chunk and keep
                // looping until released.
                e.toString();
            }
        }
        return v1.j_2.a;
    }

    public PlaybackLoopLambda(AudioPlaybackState decoder, y1.e_2 continuation) {
        super(continuation);
        this.decoder = decoder;
    }

    @Override
    public final y1.e_2 create(Object value, y1.e_2 continuation) {
        return new PlaybackLoopLambda(decoder, continuation);
    }
}
