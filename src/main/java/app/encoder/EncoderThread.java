package app.encoder;

import android.media.MediaCodec;

import app.archive.EncodedPacket;
import app.archive.PacketType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs one VideoEncoder: starts its codec, feeds it the raw frames of frameQueue and drains its
 * output, until the encoder is stopped, its end of stream comes out, or an END_OF_QUEUE packet is
 * taken. The codec is released and running cleared when the thread ends.
 */
public final class EncoderThread extends Thread {
    public final BlockingQueue frameQueue;
    public final VideoEncoder encoder;

    public EncoderThread(BlockingQueue frameQueue, VideoEncoder encoder) {
        super();
        this.frameQueue = frameQueue;
        this.encoder = encoder;
        setName("EncoderThread " + encoder.name);
    }

    @Override
    public final void run() {
        VideoEncoder encoder = this.encoder;
        try {
            if (!encoder.start()) {
                return;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputEnded = false;
            while (encoder.running) {
                EncodedPacket packet = null;
                try {
                    packet = (EncodedPacket) frameQueue.poll(10L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // checked again below
                }
                if (packet != null) {
                    if (packet.type == PacketType.END_OF_QUEUE) {
                        break;
                    }
                    if (!inputEnded) {
                        encoder.queueFrame(packet);
                    }
                } else if (encoder.endOfStreamRequested && !inputEnded) {
                    // The end of stream goes in once every queued frame is in the codec.
                    inputEnded = encoder.queueEndOfStream();
                }
                if (encoder.drain(info)) {
                    break;
                }
            }
        } catch (Throwable e) {
            encoder.reportError(e.toString());
        } finally {
            encoder.running = false;
            encoder.release();
            frameQueue.clear();
        }
    }
}
