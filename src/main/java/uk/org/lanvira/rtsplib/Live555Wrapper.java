package uk.org.lanvira.rtsplib;

import android.view.Surface;

import androidx.annotation.Keep;

import app.rtsp.FrameListener;
import app.rtsp.HwDecoder;
import app.rtsp.Live555Thread;

public final class Live555Wrapper {
    @Keep
    private final native int NativeStart(
        String in_uri,
        int w,
        int h,
        boolean force_tcp,
        String surface_local
    );

    @Keep
    private final native int NativeStop();

    @Keep
    private final native int NativePlay(float in_scale);

    @Keep
    private final native int NativePause();

    // Set up the native library's event environment; RunCLib then runs its event loop on the
    // calling thread until the stream is stopped.
    @Keep
    public final native void InitCLib();

    @Keep
    public final native void RunCLib();



    public boolean enabled;
    public FrameListener listener;
    public Surface surface;

    public Live555Wrapper() {
        try {
            System.loadLibrary("rtsplib_live555_wrapper");
        } catch(Throwable e) {
            e.toString();
        }
    }

    /*
     * Called by the native code with each NAL unit. NAL units are
     * collected until a new frame starts, then the collected frame
     * is queued to the decoders.
     */
    @Keep
    public final void JNI_NALCallback(final byte[] input, final long wall_clock, final long frame_clock, final long ignored, final long end) {
        // A NAL unit larger than the frame buffer cannot be collected
        if (input.length > buffer.length - 4) {
            return;
        }

        // The collected frame no longer fits, start again with this NAL
        if (bufferLength + 4 + input.length > buffer.length) {
            bufferLength = 0;
            pts = 0;
            lastFrameClock = 0;
        }

        // H.264 Annex B start code 00 00 00 01 before each NAL.
        buffer[bufferLength++] = 0;
        buffer[bufferLength++] = 0;
        buffer[bufferLength++] = 0;
        buffer[bufferLength++] = 1;

        // Still the same frame, keep collecting
        if (wall_clock != 0 && frame_clock != 0
                && (pts == 0 || pts == wall_clock)
                && (lastFrameClock == 0 || lastFrameClock == frame_clock)) {
            System.arraycopy(input, 0, buffer, bufferLength, input.length);
            bufferLength += input.length;
            pts = wall_clock;
            lastFrameClock = frame_clock;
            return;
        }

        // Is this the end of a frame
        if (wall_clock == 0 && frame_clock == 0) {
            System.arraycopy(input, 0, buffer, bufferLength, input.length);
            bufferLength += input.length;
        } else {
            bufferLength -= 4;
        }

        // Extract the usable frame in _usable
        final byte[] usable = new byte[bufferLength];
        System.arraycopy(buffer, 0, usable, 0, bufferLength);

        final long framePts = pts;
        // Reset the buffer with the first NAL
        bufferLength = 0;
        // A NAL with clocks starts the next frame; an end marker leaves the buffer empty.
        if (wall_clock != 0 && frame_clock != 0) {
            buffer[bufferLength++] = 0;
            buffer[bufferLength++] = 0;
            buffer[bufferLength++] = 0;
            buffer[bufferLength++] = 1;
            System.arraycopy(input, 0, buffer, bufferLength, input.length);
            bufferLength += input.length;
            pts = wall_clock;
            lastFrameClock = frame_clock;
        }

        // Frames are still collected while disabled, but they are not queued.
        if (!enabled) {
            return;
        }

        if (sink != null) {
            // The timestamp is the wall_clock recorded for the frame's own NAL units.
            sink.queueFrame(usable, framePts);
        }

        if (sink_local != null) {
            sink_local.queueFrame(usable, framePts);
        }
    }

    public final Live555Thread handler = new Live555Thread(this);

    public HwDecoder sink;

    public HwDecoder sink_local = null;

    public long pts = 0;
    public long lastFrameClock = 0;

    /**
     * One buffer of 1,000,000 bytes is reused for every frame.
     */
    public final byte[] buffer = new byte[1000000];
    public int bufferLength = 0;

    public static final void startStream(final Live555Wrapper vlc, final String in_uri, final int in_mode, final boolean force_tcp, final String surface_local) {
        // Create a session for this uri
        vlc.NativeStart(in_uri, in_mode, 0, force_tcp, surface_local);
    }

    /*
     * Called by the native code with the size of the video
     */
    @Keep
    public final void JNI_SIZECallback(int w, int h, int ts) {
        // Each size report replaces the surface decoder; while disabled it becomes null.
        if (sink != null) {
            sink.stop();
        }
        sink = enabled ? new HwDecoder(w, h, surface, null) : null;

        // Short pause before creating the listener's decoder
        try {
            Thread.sleep(100);
        } catch (final Exception e) {
            // Not bothered
        }

        HwDecoder local = null;
        if (enabled && listener != null) {
            local = new HwDecoder(w, h, null, listener);
        }
        // sink_local keeps its previous decoder until the new one is built, including during the
        // 100 ms pause.
        if (sink_local != null) {
            sink_local.stop();
        }
        sink_local = local;
    }

    // Stop a stream for a session
    public final void stopStream() {
        NativeStop();

        if (sink != null) {
            sink.stop();
        }

        if (sink_local != null) {
            sink_local.stop();
        }
    }
}
