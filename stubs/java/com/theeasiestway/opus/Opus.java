/*
 * Stand-in for com.theeasiestway.opus.Opus (android-opus-codec with its JNI libopus, not served by
 * the registry): the same encoder and decoder calls, under the R8 names the app calls them by,
 * handed on to Concentus, a pure-Java port of libopus. The app's value holders stand for the
 * library's Constants: androidx.customview.widget.a_2 for SampleRate, Bitrate, Complexity,
 * FrameSize and Application (field a), app.stats.FpsCounter for Channels (mono). PCM is 16-bit
 * little-endian, as AudioRecord and AudioTrack use it.
 */
package com.theeasiestway.opus;

import androidx.customview.widget.a_2;

import app.stats.FpsCounter;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

public class Opus {
    /**
     * The largest packet the encoder writes (libopus' recommended maximum).
     */
    private static final int MAX_PACKET = 4000;

    private OpusEncoder encoder;
    private int encoderChannels;
    private OpusDecoder decoder;
    private int decoderChannels;

    /**
     * encoderInit(sampleRate, channels, application).
     */
    public synchronized int d(a_2 sampleRate, FpsCounter channels, a_2 application) {
        try {
            encoderChannels = FpsCounter.CHANNELS;
            encoder = new OpusEncoder(sampleRate.a, encoderChannels, toApplication(application.a));
            return 0;
        } catch (OpusException e) {
            encoder = null;
            return -1;
        }
    }

    /**
     * encoderSetBitrate(bitrate), in bit/s.
     */
    public synchronized int e(a_2 bitrate) {
        if (encoder == null) {
            return -1;
        }
        encoder.setBitrate(bitrate.a);
        return 0;
    }

    /**
     * encoderSetComplexity(complexity), 0 to 10.
     */
    public synchronized int f(a_2 complexity) {
        if (encoder == null) {
            return -1;
        }
        encoder.setComplexity(complexity.a);
        return 0;
    }

    /**
     * One frame of frameSize samples a channel into an Opus packet; null when the encoder is not
     * set up or the frame is refused (Opus takes 2.5 to 60 ms frames).
     */
    public synchronized byte[] encode(byte[] pcm, a_2 frameSize) {
        if (encoder == null) {
            return null;
        }
        try {
            byte[] packet = new byte[MAX_PACKET];
            int length = encoder.encode(pcm, 0, frameSize.a, packet, 0, packet.length);
            return Arrays.copyOf(packet, length);
        } catch (OpusException e) {
            return null;
        }
    }

    public synchronized void encoderRelease() {
        encoder = null;
    }

    /**
     * decoderInit(sampleRate, channels).
     */
    public synchronized int b(a_2 sampleRate, FpsCounter channels) {
        try {
            decoderChannels = FpsCounter.CHANNELS;
            decoder = new OpusDecoder(sampleRate.a, decoderChannels);
            return 0;
        } catch (OpusException e) {
            decoder = null;
            return -1;
        }
    }

    /**
     * decode(bytes, frameSize): one Opus packet into PCM, at most frameSize samples a channel; null
     * when the decoder is not set up or the packet is broken.
     */
    public synchronized byte[] a(byte[] bytes, a_2 frameSize) {
        if (decoder == null) {
            return null;
        }
        try {
            byte[] pcm = new byte[frameSize.a * decoderChannels * 2];
            int samples = decoder.decode(bytes, 0, bytes.length, pcm, 0, frameSize.a, false);
            return Arrays.copyOf(pcm, samples * decoderChannels * 2);
        } catch (OpusException e) {
            return null;
        }
    }

    public synchronized void decoderRelease() {
        decoder = null;
    }

    private static OpusApplication toApplication(int value) {
        switch (value) {
            case 2048:
                return OpusApplication.OPUS_APPLICATION_VOIP;
            case 2051:
                return OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY;
            default:
                return OpusApplication.OPUS_APPLICATION_AUDIO;
        }
    }
}
