/*
 * Passes camera frames from capture threads to this dedicated thread, which paces them to the
 * configured frame rate and forwards them to a CameraListener. queueImage copies an Image's three
 * planes into one buffer and converts them to I420 through Companion, while queueFrame wraps a
 * caller's byte array as it stands. Both push into a one-slot queue, so a new frame replaces any
 * waiting one. run peeks that slot without removing it, so the latest frame is resent on each pass
 * until a newer one arrives. Once the held frame is older than maxFrameAgeMs, sendStreamFrame
 * sends the fallback bitmap instead, converted to YUV once and cached.
 */
package app.archive;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import androidx.customview.widget.a_2;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.model.VideoProcessingFrame;
import com.lanvira.android.encoder.videoprocessing.VideoProcessingThread$Companion;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import app.camera.CameraId;
import app.camera.CameraListener;
import app.camera.ScaleMode;
import app.fps.FpsCounter;
import kotlin.Pair;

/**
 * Stream processing. Dedicated thread.
 */
public final class VideoProcessingThread extends Thread {
    /**
     * Its YUV420888toI420ForBodyCamBigRearLen call does the plane conversion in queueImage.
     */
    public static final VideoProcessingThread$Companion Companion = new VideoProcessingThread$Companion();
    /**
     * Receives stream frames through onFrameData and archive frames through onEncodedFrame.
     */
    public final CameraListener listener;
    /**
     * Fallback picture sent in place of frames older than maxFrameAgeMs; when null, such stale
     * frames are simply not sent.
     */
    public final android.graphics.Bitmap bitmap;
    /**
     * YUV form of bitmap, built on the first stale frame and reused for every later one.
     */
    public byte[] convertedBytes = null;

    /**
     * Acts only while Archiver.instance exists and is muxing, and drops frames older than
     * maxFrameAgeMs instead of substituting the bitmap.
     */
    public void sendArchiveFrame(final VideoProcessingFrame frame) {
        final Archiver archiver = Archiver.instance;
        if (archiver != null && archiver.muxing) {
            if ((new Date().getTime() - frame.getTime()) > maxFrameAgeMs) {
                return;
            }

            // Only 180 reaches the listener; 90 and 270 are applied to the bytes below, so the
            // listener gets 0 for them.
            final int rotation = (frame.getRotationDegree() == 180) ? 180 : 0;
            // Frames holding a byte array are forwarded unchanged, with a size taken from the same
            // crop rule as convertFrame.
            if (frame.getNv21ByteArray() != null) {
                final Pair oWH = computeOutputSize(frame.getInputWidth(), frame.getInputHeight(), frame.getScale(), frame.getRotationDegree());
                final int inputWidth = ((Number) oWH.getFirst()).intValue();
                final int oHeight = ((Number) oWH.getSecond()).intValue();
                final byte[] bytes = frame.getNv21ByteArray();
                listener.onEncodedFrame(inputWidth, oHeight, rotation, frame.getTime(), frame.getImageType(), bytes);
            } else {
                // The converted frame is stored on the frame itself, so a frame seen again is not
                // converted twice; this path uses the thread's own scale, not the frame's.
                if (frame.getArchplane() != null && frame.getArchFrame() == null) {
                    final EncoderSettings es = this.settings;
                    es.getArchiver_width();
                    es.getArchiver_height();
                    frame.setArchFrame(this.convertFrame(frame, this.scale, false));
                    final VideoProcessingFrame.VideoFrame so = frame.getArchFrame();
                    frame.setArchBytes(so.getBytes());
                    if (frame.getRotationDegree() == 90) {
                        final byte[] bo = frame.getArchBytes();
                        // Height and width are passed in swapped order, because convertFrame
                        // already reports post-rotation dimensions.
                        frame.setArchBytes(a_2.D(frame.getArchFrame().getHeight(), frame.getArchFrame().getWidth(), bo));
                    } else if (frame.getRotationDegree() == 270) {
                        final byte[] bo = frame.getArchBytes();
                        frame.setArchBytes(a_2.C(frame.getArchFrame().getHeight(), frame.getArchFrame().getWidth(), bo));
                    }
                }
                // Width and height come from the converted frame, which already reflects any 90 or
                // 270 degree swap.
                final VideoProcessingFrame.VideoFrame so2 = frame.getArchFrame();
                final int oWidth = so2.getWidth();
                final VideoProcessingFrame.VideoFrame so3 = frame.getArchFrame();
                final int oHeight2 = so3.getHeight();
                final ColorFormat outType = frame.getImageType();
                final byte[] byteArray = frame.getArchBytes();
                listener.onEncodedFrame(oWidth, oHeight2, rotation, frame.getTime(), outType, byteArray);
            }
        }

    }

    /**
     * Sends a frame to onFrameData, substituting the bitmap when the frame is stale; this runs on
     * every loop pass of run.
     */
    public void sendStreamFrame(final VideoProcessingFrame frame) {
        // flagBitmap tells the listener the fallback path ran, even when it failed; bitmapBytes
        // forces the NV21 type.
        boolean flagBitmap = false;
        boolean bitmapBytes = false;
        // For example, a frame stamped 12000 ms ago exceeds the 10000 ms limit and is replaced.
        if ((new Date().getTime() - frame.getTime()) > maxFrameAgeMs) {
            final android.graphics.Bitmap bmp = this.bitmap;
            if (bmp == null) {
                return;
            }
            try {
                if (this.convertedBytes == null) {
                    final int w = bmp.getWidth(), h = bmp.getHeight();
                    final int[] argb = new int[w * h];
                    bmp.getPixels(argb, 0, w, 0, 0, w, h);
                    // w*h luma bytes plus half that for interleaved chroma; 640x480 gives 307200 +
                    // 153600 = 460800.
                    final byte[] yuv = new byte[w * h * 3/2];
                    int yIndex = 0, uvIndex = w * h;
                    int R, G, B, Y, U, V;
                    int index = 0;
                    for (int j = 0; j < h; j++) {
                        for (int i = 0; i < w; i++) {
                            R = (argb[index] & 0xff0000) >> 16;
                            G = (argb[index] & 0xff00) >> 8;
                            B = (argb[index] & 0xff) >> 0;
                            // downsample to YUV420
                            Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                            // Integer fixed-point RGB to YUV: adding 128 rounds, and shifting by 8
                            // divides by 256.
                            U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                            V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                            // Clamped to 0..255 because the byte cast would otherwise wrap values
                            // outside that range.
                            yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                            // Chroma is written as a V then U pair once per 2x2 block, giving NV21
                            // order after the luma plane.
                            if (j % 2 == 0 && index % 2 == 0) {
                                yuv[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                                yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                            }
                            index++;
                        }
                    }
                    this.convertedBytes = yuv;
                }
                final byte[] bytes = this.convertedBytes;
                frame.setStreamBytes(bytes);
                // The stream frame takes the bitmap's size, and rotation is cleared so no rotation
                // is applied to it.
                frame.setStreamFrame(new VideoProcessingFrame.VideoFrame(bytes, bmp.getWidth(), bmp.getHeight()));
                frame.setRotationDegree(0);
                flagBitmap = true;
                bitmapBytes = true;
            } catch (final Exception e) {
                // On failure the stale frame's own data is still sent, but flagged as the bitmap
                // path.
                e.toString();
                flagBitmap = true;
            }
        }

        // Same rule as the archive path: 90 and 270 are baked into the bytes.
        final int rotation = (frame.getRotationDegree() == 180) ? 180 : 0;

        // Only frames with a byte array and no prepared stream frame take this branch; a
        // substituted bitmap always goes to the else branch.
        if (frame.getNv21ByteArray() != null && frame.getStreamFrame() == null) {
            final Pair oWH = computeOutputSize(frame.getInputWidth(), frame.getInputHeight(), frame.getScale(), frame.getRotationDegree());
            final int inputWidth = ((Number) oWH.getFirst()).intValue();
            final int oHeight = ((Number) oWH.getSecond()).intValue();
            final byte[] bytes = frame.getNv21ByteArray();
            listener.onFrameData(inputWidth, oHeight, rotation, frame.getTime(), frame.getImageType(), flagBitmap, bytes);
        } else {

            // Converted once per frame with the frame's own scale; later passes reuse the stored
            // result.
            if (frame.getStreamplane() != null && frame.getStreamFrame() == null) {
                final EncoderSettings es = this.settings;
                es.getWidth();
                es.getHeight();
                frame.setStreamFrame(this.convertFrame(frame, frame.getScale(), true));
                final VideoProcessingFrame.VideoFrame so = frame.getStreamFrame();
                frame.setStreamBytes(so.getBytes());
                if (frame.getRotationDegree() == 90) {
                    final byte[] bo = frame.getStreamBytes();
                    frame.setStreamBytes(a_2.D(frame.getStreamFrame().getHeight(), frame.getStreamFrame().getWidth(), bo));
                } else if (frame.getRotationDegree() == 270) {
                    final byte[] bo = frame.getStreamBytes();
                    frame.setStreamBytes(a_2.C(frame.getStreamFrame().getHeight(), frame.getStreamFrame().getWidth(), bo));
                }
            }
            final VideoProcessingFrame.VideoFrame so2 = frame.getStreamFrame();
            final int oWidth = so2.getWidth();
            final VideoProcessingFrame.VideoFrame so3 = frame.getStreamFrame();
            final int oHeight2 = so3.getHeight();
            // Bitmap bytes were built in NV21 layout above, so the frame's own type would mislabel
            // them.
            final ColorFormat outType = bitmapBytes ? ColorFormat.NV21 : frame.getImageType();
            final byte[] byteArray = frame.getStreamBytes();
            listener.onFrameData(oWidth, oHeight2, rotation, frame.getTime(), outType, flagBitmap, byteArray);
        }
    }

    /**
     * Supplies output width, height, fps and the current camera to every size and pacing decision.
     */
    public final EncoderSettings settings;
    /**
     * Volatile so the run loop and the queue methods on other threads see it being cleared.
     */
    public volatile boolean running;
    public final ScaleMode scale;
    /**
     * Ticked once per incoming image or frame, including ones later dropped.
     */
    public final FpsCounter inputTracker;
    /**
     * Age in milliseconds after which a frame is treated as stale.
     */
    public final int maxFrameAgeMs = 10000;
    /**
     * Capacity 1: producers evict the waiting frame, and run only peeks, so the slot always holds
     * the newest frame.
     */
    public final ArrayBlockingQueue<VideoProcessingFrame> frameQueue;
    /**
     * Scratch buffers reused across queueImage calls and reallocated only when the needed size
     * changes.
     */
    public byte[] tempBuffer, outputBuffer, planeBuffer;
    /**
     * Given this thread at construction and started at once, before this thread itself is started.
     */
    public final FrameFeederThread frameFeeder;

    public VideoProcessingThread(final CameraListener listener,
                                 final EncoderSettings settings,
                                 final Bitmap bitmap) {
        super();
        this.setName("VideoProcessingThread");
        this.listener = listener;
        this.settings = settings;
        this.bitmap = bitmap;
        this.running = true;
        this.inputTracker = new FpsCounter("Input");
        this.scale = new ScaleMode();
        this.frameQueue = new ArrayBlockingQueue<VideoProcessingFrame>(1);
        this.frameFeeder = new FrameFeederThread(this);
        // Only the feeder is started here; run begins when the caller starts this thread.
        this.frameFeeder.start();
    }


    /**
     * Picks the crop rect by rotation and reports swapped dimensions for 90 and 270; for example,
     * a 640x480 rect at 90 degrees yields a 480x640 frame while the bytes stay in rect order.
     */
    public VideoProcessingFrame.VideoFrame convertFrame(final VideoProcessingFrame frame, final ScaleMode scale, final boolean isStream) {
        final android.graphics.Rect originRect;
        final int width, height;
        final EncoderSettings es = this.settings;
        if ((frame.getRotationDegree() == 90 || frame.getRotationDegree() == 270)) {
            originRect = a_2.e(frame.getInputWidth(), frame.getInputHeight(), es.getWidth(), es.getHeight(), scale);
            height = originRect.width();
            width = originRect.height();

        } else {
            originRect = a_2.d(frame.getInputWidth(), frame.getInputHeight(), es.getWidth(), es.getHeight(), scale);
            height = originRect.height();
            width = originRect.width();
        }

        final byte[] bytes;
        // The branches differ only in which plane list feeds the conversion.
        if (isStream) {
            final java.util.ArrayList<VideoProcessingFrame.ImagePlane> imagePlanes = frame.getStreamplane();
            bytes = a_2.L(originRect, imagePlanes, frame.getInputFormat());
        } else {
            final java.util.ArrayList<VideoProcessingFrame.ImagePlane> imagePlanes = frame.getArchplane();
            bytes = a_2.L(originRect, imagePlanes, frame.getInputFormat());
        }

        final VideoProcessingFrame.VideoFrame vr = new VideoProcessingFrame.VideoFrame(bytes, width, height);
        return vr;

    }

    /**
     * Output size for a frame: with a 1280x720 rect, rotation 270 gives (720, 1280) and rotation 0
     * gives (1280, 720); values are boxed, so callers read them through Number.
     */
    public final Pair computeOutputSize(final int inputWidth, final int inputHeight, final ScaleMode scale, final int rotationDegree) {
        final EncoderSettings es = this.settings;

        final int height, width;
        if (rotationDegree == 90 || rotationDegree == 270) {
            final android.graphics.Rect r = a_2.e(inputWidth, inputHeight, es.getWidth(), es.getHeight(), scale);
            width = r.height();
            height = r.width();
        } else {
            final android.graphics.Rect r = a_2.d(inputWidth, inputHeight, es.getWidth(), es.getHeight(), scale);
            width = r.width();
            height = r.height();
        }

        return new Pair(width, height);
    }

    /**
     * Converts a camera Image to I420 and queues it, closing the image once its data is copied, or
     * at once when not running.
     */
    public void queueImage(final android.media.Image image, final int rotationDegree, final ScaleMode scale) {
        System.currentTimeMillis();
        if (this.running) {
            this.inputTracker.tick();

            //process YUV420888andRotate

            final ArrayBlockingQueue<VideoProcessingFrame> queue = this.frameQueue;
            final long inTime = System.currentTimeMillis();
            final int inputFormat = image.getFormat();
            final int inputWidth = image.getWidth();
            final int inputHeight = image.getHeight();

            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer yBuffer = planes[0].getBuffer();
            final ByteBuffer uBuffer = planes[1].getBuffer();
            final ByteBuffer vBuffer = planes[2].getBuffer();
            // The planes are copied back to back as Y, U, V into planeBuffer, which is reused
            // while the total size matches.
            final int ySize = yBuffer.remaining();
            final int uSize = uBuffer.remaining();
            final int vSize = vBuffer.remaining();

            final int totalSize = ySize + uSize + vSize;

            if (planeBuffer == null || planeBuffer.length != totalSize) {
                planeBuffer = new byte[totalSize];
            }
            int currentPos = 0;
            yBuffer.get(planeBuffer, currentPos, ySize);
            currentPos += ySize;
            uBuffer.get(planeBuffer, currentPos, uSize);
            currentPos += uSize;
            vBuffer.get(planeBuffer, currentPos, vSize);

            final byte[] nv21ROT = planeBuffer;
            int rotate = rotationDegree;
            boolean doublebadbusiness;

            // For the back camera when a_2.t() holds, rotation is shifted by 270 degrees: 0 to
            // 270, 90 to 0, 180 to 90, 270 to 180.
            if (a_2.t() && this.settings.getCurrentCamera() == CameraId.BackCamera) {
                doublebadbusiness = true;
            } else {
                doublebadbusiness = false;
            }

            if (doublebadbusiness) {
                if (rotate == 0) {
                    rotate = 270;
                } else if (rotate == 90) {
                    rotate = 0;
                } else if (rotate == 180) {
                    rotate = 90;
                } else if (rotate == 270) {
                    rotate = 180;
                }
            }

            final Rect originRect;
            final EncoderSettings es = this.settings;
            // The crop rect follows the adjusted rotation, not the rotation passed in.
            if (rotate == 90 || rotate == 270 ) {
                originRect = a_2.e(inputWidth, inputHeight, es.getWidth(), es.getHeight(), scale);
            } else {
                originRect = a_2.d(inputWidth, inputHeight, es.getWidth(), es.getHeight(), scale);
            }

            byte[] bytesI420 = null;

            try {
                final int width;
                final int height;
                if (rotate == 90 || rotate == 270) {
                    width = originRect.height();
                    height = originRect.width();
                } else {
                    width = originRect.width();
                    height = originRect.height();
                }
                // Odd sizes round chroma up: 641x481 gives Y 308321 and U 321*241 = 77361.
                final int ySizeOut = width * height;
                final int uSizeOut = ((width + 1) / 2 * ((height + 1) / 2));
                final int vSizeOut = uSizeOut;
                bytesI420 = new byte[ySizeOut + uSizeOut + vSizeOut];

                // Sized from the input, not the crop: 1280x720 gives 921600 + 2*230400 = 1382400
                // bytes.
                final int length = (inputWidth + 1)/2 * ((inputHeight+1)/2) + inputWidth * inputHeight + (inputWidth + 1)/2 * ((inputHeight+1)/2);

                if (outputBuffer == null || outputBuffer.length != length) {
                    outputBuffer = new byte[length];
                }
                if (tempBuffer == null || tempBuffer.length != length) {
                    tempBuffer = new byte[length];
                }
                final int i420Y = 0;
                final int i420U = i420Y + originRect.width() * originRect.height();
                final int i420V = i420U + ((originRect.width() + 1)/2) * ((originRect.height() + 1)/2);

                // A result of -1 or any exception leaves bytesI420 null, and the frame is then
                // dropped without being queued.
                final int error = Companion.YUV420888toI420ForBodyCamBigRearLen(nv21ROT, outputBuffer, tempBuffer, inputWidth, inputHeight, originRect.width(), originRect.height(), rotate, bytesI420);
                if (error == -1)
                    bytesI420 = null;
            } catch (final Exception e) {
                bytesI420 = null;
            }

            // Closed before queuing; all data needed afterwards is already copied into
            // planeBuffer.
            image.close();


            if (bytesI420 != null) {

                // Rotation stored on the frame: in the back-camera case an input of 270 becomes 0,
                // otherwise an input of 180 becomes 0, and all others keep the adjusted value.
                int rotationAfterUnitex = rotate;
                boolean doubunbad;

                if (a_2.t() && this.settings.getCurrentCamera() == CameraId.BackCamera) {
                    doubunbad = true;
                } else {
                    doubunbad = false;
                }

                if (doubunbad) {
                    if (rotationDegree == 270) {
                        rotationAfterUnitex = 0;
                    }
                } else if (rotationDegree == 180) {
                    rotationAfterUnitex = 0;
                }

                final VideoProcessingFrame frame = new VideoProcessingFrame(null, null, null, null,
                        rotationAfterUnitex, null, null, inputFormat, ColorFormat.I420,
                        inputWidth, inputHeight, scale, inTime, bytesI420);

                // reschedule frame with oldest frame being removed
                try {
                    // Evicts the waiting frame so offer succeeds; if a race refills the slot,
                    // offer returns false and the new frame is lost.
                    if (queue.remainingCapacity() <= 0) {
                        final VideoProcessingFrame oldFrame = queue.remove();
                    }
                } catch (final Exception ex) {
                    // ignored
                }
                queue.offer(frame);
            }

        } else {
            image.close();
        }
    }

    /**
     * Loops until running is cleared, forwarding the slot's current frame and pacing each pass,
     * then empties the queue on exit.
     */
    @Override
    public final void run() {
        try {
            new Date().getTime();
            long lastFrame = 0L;
            while (this.running) {
                final long time = System.currentTimeMillis();
                byte[] bytes = null;
                final VideoProcessingFrame frame = this.frameQueue.peek();
                if (this.running && frame != null) {
                    try {
                        // Frames without a byte array are throttled to the fps setting; at 25 fps
                        // a pass 10 ms after the previous one sleeps 30 ms.
                        if (frame.getNv21ByteArray() == null) {
                            // throttle
                            final int fps = this.settings.getFps();
                            final long now = new Date().getTime();
                            final long diff = now - lastFrame;
                            final long targetDiff = 1000 / fps;
                            if (diff < targetDiff) {
                                Thread.sleep(targetDiff - diff);
                                lastFrame = new Date().getTime();
                            } else {
                                lastFrame = now;
                            }
                        }
                        if (this.running) {
                            sendStreamFrame(frame);
                        }
                    } catch (final Throwable error) {
                        // ignored
                    }
                }
                if (frame != null) {
                    bytes = frame.getNv21ByteArray();
                }
                // Frames with a byte array pace the whole pass instead: at 25 fps a pass taking 9
                // ms sleeps 40 - 10 = 30 ms.
                if (bytes != null) {
                    final int frameInterval = 1000 / this.settings.getFps();
                    final long elapsed = System.currentTimeMillis() - time + 1L;
                    final long targetDiff = frameInterval;
                    if (elapsed < targetDiff) {
                        Thread.sleep(targetDiff - elapsed);
                    }
                }
            }
            // Clears any frame left in the slot once the loop stops.
            this.frameQueue.clear();
        } catch (final InterruptedException e) {
            // Interruption ends the thread, rethrown unchecked because run cannot declare it.
            throw rethrow(e);
        }
    }

    /**
     * Synchronized so concurrent callers cannot interleave eviction and offer; the caller's array
     * is given to the frame directly with rotation 0.
     */
    public synchronized final void queueFrame(final int width, final int height, final ColorFormat imageType, final byte[] datas) {
        if (this.running) {
            this.inputTracker.tick();
            final int inputFormat = android.graphics.ImageFormat.NV21;
            final VideoProcessingFrame.VideoFrame archframe = new VideoProcessingFrame.VideoFrame(datas, width, height);
            final VideoProcessingFrame.VideoFrame streamframe = new VideoProcessingFrame.VideoFrame(datas, width, height);
            final int rotationDegree = 0;
            final VideoProcessingFrame frame = new VideoProcessingFrame(streamframe, archframe, datas, datas,
                    rotationDegree, null, null, inputFormat, imageType,
                    width, height, this.scale,
                    System.currentTimeMillis(), null);
            // reschedule frame with oldest frame being removed
            try {
                // Same eviction as in queueImage: the newest frame always takes the single slot.
                if (this.frameQueue.remainingCapacity() <= 0) {
                    this.frameQueue.remove();
                }

            } catch (final Exception ex) {
                // ignored
            }
            this.frameQueue.offer(frame);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception passes through unchanged; the
        // return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
