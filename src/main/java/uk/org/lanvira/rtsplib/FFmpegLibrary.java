package uk.org.lanvira.rtsplib;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Surface;
import android.widget.ImageView;

import androidx.annotation.Keep;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import app.rtsp.ColorFormat;
import app.rtsp.FrameListener;
import app.rtsp.HwDecoder;
import app.rtsp.RtspConfig;
import app.rtsp.RtspThread;

/**
 * Wrapper class around the native functions
 */
public class FFmpegLibrary {
    @Keep
    // Get a new reference to the native library
    private native int NativeGetHandle();

    // Tell native code we want to start a new stream
    @Keep
    private native void NativeConnectToStream(
        String in_uri,
        int w,
        int h,
        boolean force_tcp,
        boolean has_audio,
        boolean low_latency,
        int rtp_port,
        int timeout_ms
    );

    // Stop a stream for a session
    @Keep
    private native void NativeStopStream(int id);

    @Keep
    private native void NativeEnableNV21Callback(int session, boolean enabled);

    // Handle returned by the native library
    public int handle = 1;

    // Surface to display the stream on
    public Surface surface = null;

    // Listener receiving NV21 frames
    public FrameListener listener = null;

    // surfaceSink for video frames sent to the onscreen surface
    public HwDecoder surfaceSink = null;
    // Frame sink for frames sent to the listener
    public HwDecoder decoderSink = null;

    // Software decoder
    public SoftwareDecoder decoder = null;

    // If running in surface mode then send frames to the hardware decoders
    public boolean surfaceMode = false;
    // If running in software mode then send frames to the FFmpeg decoder
    public boolean softwareMode = false;
    // Set when started in raw mode
    public boolean rawMode = false;

    // Store a frame count for PTS
    public long frameCount = 0;

    // Mode the stream was started in
    public int mode = 3;

    // Debug dump of the received H.264 stream
    public final Boolean dumpEnabled = false;
    public FileOutputStream dumpStream = null;

    public FFmpegLibrary() {
        try {
            // A failed load is swallowed, and the NativeGetHandle call below then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("rtsplib_ffmpeg_wrapper");
        } catch(Throwable e) {
            e.toString();
        }
        handle  = NativeGetHandle();
    }

    // Connect the native library to a stream at 352x288
    public static void connectToStream(
        final FFmpegLibrary library,
        final String in_uri,
        final boolean force_tcp,
        final boolean has_audio,
        final boolean low_latency,
        final int rtp_port,
        final int timeout_ms
    ) {
        // Width and height are always 352 by 288; only the other settings come from the caller.
        library.NativeConnectToStream(in_uri, 352, 288, force_tcp, has_audio, low_latency, rtp_port, timeout_ms);
    }

    public final void startStream(int session, int in_mode, String in_uri) {
        // Remember the requested mode
        mode = in_mode;

        // Mode 1 is raw, 2 is software and 3 is surface; any other value leaves the three flags as
        // they were.
        if (in_mode == 1) {
            surfaceMode = false;
            softwareMode = false;
            rawMode = true;
        }
        if (in_mode == 2) {
            surfaceMode = false;
            softwareMode = true;
            rawMode = false;
        }
        if (in_mode == 3) {
            surfaceMode = true;
            softwareMode = false;
            rawMode = false;
        }

        /*
         * Put all the configuration variables into one object
         */
        final RtspConfig config = new RtspConfig();
        config.port = session;
        config.url = in_uri;
        config.library = this;
        // TCP is forced in surface and software mode, and audio is enabled only in raw mode.
        config.forceTcp = (surfaceMode || softwareMode) ? true : false;
        config.audioEnabled = rawMode ? true : false;
        // Low latency needs raw mode and a listener that is already set before this call.
        config.lowLatency = rawMode && listener != null ? true : false;
        config.timeoutMs = handle;

        final RtspThread handler = new RtspThread(this, config);
        handler.keepAlive = true;
        handler.start();
    }

    /*
     * Called when the native code has encoded video data to send
     */
    @Keep
    public void JNI_NALCallback(final byte[] data, final int width, final int height) {
        // Debug dump of the encoded H264 stream
        try {
            // dumpEnabled is a final false, so this block runs only if that constant is changed.
            if (dumpEnabled) {
                if (dumpStream == null) {
                    dumpStream = new FileOutputStream(
                        Environment.getExternalStorageDirectory().getPath()
                            + "/onvif.264");
                }
                dumpStream.write(data);
                dumpStream.flush();
            }
        } catch(Throwable e) {
            e.toString();
        }

        // check if we need to set up the surface decoder
        if (surfaceMode && surfaceSink == null) {
            // Decoders are created on the first NAL, when width and height are first known; later
            // size changes do not recreate them.
            surfaceSink = new HwDecoder(width, height, surface, null);
        }

        // check if we need to set up the listener decoder
        if (surfaceMode && decoderSink == null) {
            // Until a listener is set, every NAL checks again and no listener decoder exists.
            if (listener != null) {
                decoderSink = new HwDecoder(width, height, null, listener);
            }
        }

        // check if we need to set up the software decoder
        if (softwareMode && decoder == null) {
            // The view is taken as it stands at the first NAL; setting view later does not reach
            // this decoder.
            decoder = new SoftwareDecoder(width, height, view);
        }

        if (surfaceMode) {
            if (surfaceSink != null) {
                surfaceSink.queueFrame(data, frameCount);
            }

            if (decoderSink != null) {
                decoderSink.queueFrame(data, frameCount);
            }

            // frameCount is the PTS shared by both hardware decoders and counts only in surface
            // mode.
            frameCount++;
        }

        if (softwareMode) {
            if (decoder != null) {
                decoder.decode(data);
            }
        }
    }

    @Keep
    public void JNI_VideoCallbackNV21(final byte[] data, final int width, final int height) {
        // Frames are dropped while no listener is set.
        if (listener != null) {
            listener.onFrame(data, width, height, ColorFormat.NV21);
        }
    }

    public Bitmap frame = null;
    public ImageView view = null;

    @Keep
    public void JNI_VideoCallbackRGB(final byte[] bytes, final int width, final int height) {
        // The bitmap is sized from the first frame only; each later frame must still hold
        // width*height*4 bytes of that size, e.g. 405,504 for 352x288.
        if (frame == null) {
            this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        frame.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));

        // The ImageView is updated on its UI thread through post; the same Bitmap is reused for
        // every frame.
        view.post(
            new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(frame);
                }
            }
        );
    }

    public final void stopStream() {
        NativeStopStream(handle);

        if (surfaceSink != null) {
            surfaceSink.stop();
        }

        if (decoderSink != null) {
            decoderSink.stop();
        }
    }
}
