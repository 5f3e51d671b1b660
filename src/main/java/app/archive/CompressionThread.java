/*
 * Takes raw frames one at a time from a single-slot queue, maps each packet's type to a
 * ColorFormat, and hands size, rotation, format and data to the HardwareStreamEncoder. After each
 * frame it feeds, it sleeps so frames go out no faster than the encoder settings' frame rate.
 * Clearing running ends the loop, after which the queue is emptied and released.
 */
package app.archive;

import app.media2.StreamController;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CompressionThread extends Thread {
    public ArrayBlockingQueue  queue;
    public volatile boolean    running;

    public final HardwareStreamEncoder processor;

    @Override
    public final void run() {
        while(running) {
            long startTime = System.currentTimeMillis();

            EncodedPacket packet = null;
            try {
                // The 100 ms timeout lets the loop notice a cleared running flag even when no
                // frames arrive.
                packet = (EncodedPacket) queue.poll(100L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }

            // Checking running again means a frame taken just as stop was requested never reaches
            // the encoder.
            if (running && packet != null) {
                try {
                    boolean isFrameReferenced = false;
                    // NV21 stays the format for YUV_VIDEO_NV21; a type matching none of the checks
                    // leaves isFrameReferenced false, so that packet is skipped without feeding or
                    // sleeping.
                    ColorFormat colorFormat= ColorFormat.NV21;

                    PacketType packetType = packet.type;
                    if (packetType == PacketType.YUV_VIDEO_NV21) {
                        isFrameReferenced = true;
                    }
                    if (packetType == PacketType.YUV_VIDEO_NV12) {
                        colorFormat = ColorFormat.NV12;
                        isFrameReferenced = true;
                    }
                    if (packetType == PacketType.YUV_VIDEO_I420) {
                        colorFormat = ColorFormat.I420;
                        isFrameReferenced = true;
                    }
                    if (packetType == PacketType.YUV_VIDEO_YV12) {
                        colorFormat = ColorFormat.YV12;
                        isFrameReferenced = true;
                    }
                    if (packetType == PacketType.RGB) {
                        colorFormat = ColorFormat.RGB;
                        isFrameReferenced = true;
                    }
                    if (packetType == PacketType.RGBA) {
                        colorFormat = ColorFormat.RGBA;
                        isFrameReferenced = true;
                    }
                    if (packetType == PacketType.YUV_VIDEO_YUYV) {
                        colorFormat = ColorFormat.YUYV;
                        isFrameReferenced = true;
                    }

                    if (isFrameReferenced) {
                        processor.feedFrame(
                                packet.width,
                                packet.height, packet.rotation,
                                colorFormat, packet.data
                        );

                        // Keep the configured frame rate, waiting at least 10 ms
                        long delay = (long) (1000 / processor.settings.getFps());
                        long executionTime = (System.currentTimeMillis() - startTime);
                        if (executionTime < delay) {
                            // Example at 25 fps: delay starts at 40 ms; a 15 ms feed leaves a 25
                            // ms sleep, while a 50 ms feed drops to the 10 ms floor.
                            delay -= executionTime;
                        } else {
                            delay = 10;
                        }
                        Thread.sleep(delay);
                    }
                } catch (Throwable e) {
                }
            }
        }

        queue.clear();
        this.queue = null;
    }

    public CompressionThread(StreamController vm, HardwareStreamEncoder vdp) {
        super();
        this.processor = vdp;
        CompressionThread.class.getSimpleName();
        // With capacity one, at most one frame waits here between polls.
        this.queue = new ArrayBlockingQueue(1);
        this.setName("CompressionThread");
    }

}
