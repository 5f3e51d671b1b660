/*
 * Wraps an AVC MediaCodec decoder. The constructor configures it with a Surface and starts a
 * CodecReadThread that consumes its output. queueFrame feeds input buffers and stop shuts the
 * codec down. Both are synchronized and do nothing unless construction succeeded and stop has not
 * yet run. The read thread reads this object's bufferInfo, format, frameReceiver and stopped
 * fields.
 */
package app.rtsp;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class HwDecoder {

    public MediaCodec codec = null;
    public MediaFormat format = null;
    public ByteBuffer[] inputBuffers = null;
    /**
     * Filled by the read thread's dequeueOutputBuffer calls.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * 0 until the first frame is queued; that frame is flagged BUFFER_FLAG_CODEC_CONFIG and later
     * ones carry no flag.
     */
    public int codecConfigSent = 0;

    public boolean started = false;
    public boolean stopped = false;

    public CodecReadThread readThread = null;

    private final ArrayList<Object> renderedCallbacks = new ArrayList<>();

    /**
     * When null, decoded frames are rendered to the surface instead of copied out.
     */
    public FrameListener frameReceiver = null;

    public HwDecoder(int w, int h, Surface surface, FrameListener frameReceiver)
    {
        this.frameReceiver = frameReceiver;

        try {

            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);

            this.codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            this.codec.configure(format, surface, null, 0);
            this.codec.start();

            this.inputBuffers = this.codec.getInputBuffers();

            this.readThread = new CodecReadThread(this, this.codec);
            this.readThread.running = true;
            this.readThread.start();
            this.started = true;
        }
        catch (Throwable e) {

            e.toString();

            // On any setup failure the codec is released and started stays false, so queueFrame
            // and stop return at once.
            if(this.codec != null) {

                try {

                    this.codec.release();
                }
                catch (Throwable ignored) { }
            }
        }
    }

    public synchronized void stop()
    {
        if(!this.started) {

            return;
        }
        else if(this.stopped) {

            return;
        }

        this.stopped = true;

        // Stop read thread
        this.readThread.running = false;
        // The interrupt and the cleared flag end the read thread once its pending dequeue returns
        // or fails.
        this.readThread.interrupt();

        if(this.codec != null) {

            this.codec.stop();
            this.codec.release();

            this.started = false;
        }
    }

    public synchronized void queueFrame(byte[] frame, long ms)
    {
        if(!this.started) {

            return;
        }
        else if(this.stopped) {

            return;
        }

        boolean handled = false;

        // Retries while dequeueInputBuffer times out after two seconds, and ends once a buffer is
        // filled or dequeue throws.
        while(this.codec != null && !stopped && !handled) {

            int bufferIndex = -1;

            try {

                bufferIndex = this.codec.dequeueInputBuffer(2000000);
            }
            catch (Throwable e){ bufferIndex = -1; handled = true; }

            if(bufferIndex >= 0) {

                try {

                    this.inputBuffers[bufferIndex].clear();
                    // A frame that does not fit or fails to queue is dropped silently, and the
                    // loop still ends.
                    this.inputBuffers[bufferIndex].put(frame);

                    if (this.codecConfigSent == 0) {

                        this.codec.queueInputBuffer(bufferIndex, 0, frame.length, ms, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        this.codecConfigSent = 1;
                    }
                    else {

                        this.codec.queueInputBuffer(bufferIndex, 0, frame.length, ms, 0);
                    }
                }
                catch(Throwable e) { }

                handled = true;
            }
        }
    }
}
