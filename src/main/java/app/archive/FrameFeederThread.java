/*
 * Loops until running is cleared. Each pass peeks the owner's frameQueue without removing the head
 * and hands the frame to owner.sendArchiveFrame. The loop is paced to owner.settings archiver_fps:
 * frames without NV21 data wait before the send, measured from the previous such send, and frames
 * with NV21 data wait after the send, measured from the start of the pass.
 */
package app.archive;

import com.lanvira.android.encoder.model.VideoProcessingFrame;

import java.util.Date;

public final class FrameFeederThread extends Thread {
    /**
     * It is volatile, so a stop written by another thread is seen without locking. It is checked
     * again before sending, so a stop during the pacing sleep skips the send.
     */
    public volatile boolean running = true;
    public final VideoProcessingThread owner;

    public FrameFeederThread(VideoProcessingThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            long lastProcessed = 0L;

            while (this.running) {
                long past = System.currentTimeMillis();
                byte[] nv21ByteArray = null;
                VideoProcessingFrame frame = (VideoProcessingFrame) owner.frameQueue.peek();

                if (this.running && frame != null) {
                    try {
                        // Frames without NV21 data are paced to the archiver frame rate.
                        if (frame.getNv21ByteArray() == null) {
                            int fps = owner.settings.getArchiver_fps();
                            long now = new Date().getTime();
                            long dt = now - lastProcessed;
                            // Integer milliseconds per frame. For example, 25 fps gives 40 ms, so
                            // if 15 ms have passed since lastProcessed the thread sleeps 25 ms; 30
                            // fps gives 33 ms.
                            long interval = 1000 / fps;
                            if (dt < interval) {
                                // An interrupt during this sleep lands in the Throwable handler
                                // below along with the frame. Only the sleep at the end of the
                                // pass lets InterruptedException end run.
                                Thread.sleep(interval - dt);
                                lastProcessed = new Date().getTime();
                            } else {
                                lastProcessed = now;
                            }
                        }
                        if (this.running) {
                            owner.sendArchiveFrame(frame);
                        }
                    } catch (Throwable th) {
                        // A frame that fails is skipped.
                    }
                }

                if (frame != null) {
                    nv21ByteArray = frame.getNv21ByteArray();
                }
                if (nv21ByteArray != null) {
                    int interval = 1000 / owner.settings.getArchiver_fps();
                    long elapsed = System.currentTimeMillis() - past;
                    long intervalMs = interval;
                    if (elapsed < intervalMs) {
                        Thread.sleep(intervalMs - elapsed);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Rethrows the interrupt unchecked, which ends the thread.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
