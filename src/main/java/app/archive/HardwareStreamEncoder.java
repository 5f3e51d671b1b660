/*
 * Turns camera frames into a live stream. encodeFrame copies each frame into an EncodedPacket for
 * the CompressionThread queue. feedFrame converts a frame to the layout hwEncoder wants, records
 * its microsecond timestamp in session.pendingVideo and offers it to hwEncoder. The encoder
 * reports back through the EncoderListener methods, and onFrameEncoded first sends queued audio
 * older than the next pending video timestamp, then the coded frame. restartEncoder, run by the
 * constructor and after a "no cbr" error, drains a throwaway encoder to fill the session's SPS/PPS
 * and then builds the encoder that feeds the stream.
 */
package app.archive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.encoder.model.AudioTimePacket;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.videoprocessing.Archiver$Companion;

import app.background.UiTask;
import app.camera.CameraController;
import app.encoder.EncoderListener;
import app.encoder.EncoderThread;
import app.encoder.VideoEncoder;
import app.fps.FpsCounter;
import app.media2.FrameType;
import app.media2.LessThanPredicate;
import app.media2.StreamController;
import app.media2.StreamSocket;
import kotlin.jvm.internal.Ref;

import java.text.SimpleDateFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareStreamEncoder implements EncoderListener {

    /**
     * Output width, height, bitrate, fps and codec choice. restartEncoder configures each encoder
     * from them, and feedFrame scales every frame to this width and height.
     */
    public final EncoderSettings settings;
    public final StreamController session;

    /**
     * This is never set here. When it is set, encodeFrame casts it to CameraController to draw
     * preview bitmaps, so only such an object may be assigned.
     */
    public CameraControl previewHost;
    /**
     * Null while stopped. startWorker and stopWorker create and clear it, and encodeFrame checks
     * it before offering packets.
     */
    public CompressionThread workerThread;
    public boolean isH265;
    public VideoEncoder hwEncoder;
    /**
     * Sequence number sent with each coded video frame, starting at 0 and incremented after each
     * send. Audio frames are always sent with 0.
     */
    public int frameCounter;

    /**
     * Scratch buffer the size of the input frame, kept only while frames arrive with rotation 180.
     * scaleAndRotateI420 sets it to null for every other rotation.
     */
    public byte[] flipBuffer;
    /**
     * Sized to the input frame by rotateNv12ToI420 and rotateNv21ToI420 and reallocated only when
     * that size changes, so frames of equal size reuse it.
     */
    public byte[] rotateBufferA;
    /**
     * Sized to the output frame and shared by all three conversion methods; a change of output
     * size reallocates it.
     */
    public byte[] rotateBufferB;

    public final FpsCounter startFpsCounter;
    public final FpsCounter endFpsCounter;

    /**
     * Called for each coded frame. A key frame goes out as IFRAME and sets session.pausingQueues;
     * every other frame goes out as PFRAME. Queued audio timed below the next pending video
     * timestamp is sent before the video, so it leaves the socket first.
     */
    @Override
    public final void onFrameEncoded(byte[] data, boolean keyFrameReceived, long frameTime) {
        FrameType frameType = FrameType.PFRAME;
        if (keyFrameReceived) {
            frameType = FrameType.IFRAME;
            StreamController controller = this.session;
            if (!controller.pausingQueues) {
                controller.pausingQueues = true;
            }
        }

        ArrayBlockingQueue pendingVideo = this.session.pendingVideo;
        Long timestamp = null;

        // pendingVideo holds feedFrame timestamps in insertion order. Entries matched by
        // LessThanPredicate for frameTime are removed. If the head then equals frameTime, it is
        // consumed and the following entry, if any, becomes the limit for the audio flush.
        if (!pendingVideo.isEmpty()) {

            LessThanPredicate predicate = new LessThanPredicate(frameTime);
            pendingVideo.removeIf(predicate);

            Long first = (Long) pendingVideo.peek();
            // When the head differs from frameTime, timestamp stays null and no audio is flushed
            // for this frame.
            if (first != null && first.longValue() == frameTime) {
                pendingVideo.remove();
                timestamp = (Long) pendingVideo.peek();
            }
        }
        else {
            // The queue is empty on this branch, so peek returns null and no audio is flushed.
            timestamp = (Long) pendingVideo.peek();
        }

        Long ts = timestamp;
        if (ts != null) {
            StreamController controller = this.session;
            long pts = ts.longValue();
            AudioTimePacket packet = null;

            // Audio packets are taken from the head while their time is below pts. For example,
            // pts 1000 with audio at 900, 950 and 1200 sends 900 and 950 and stops at 1200, which
            // stays queued. Packets are removed even with no viewer connected, so they are dropped
            // rather than held.
            synchronized (controller.queueLock) {
                while (true) {
                    Object item = controller.pendingAudio.peek();
                    packet = (AudioTimePacket) item;

                    if (packet == null || packet.getTime() >= pts) {
                        break;
                    }

                    if (!controller.pendingAudio.isEmpty()) {
                        controller.pendingAudio.remove();
                    }

                    if (controller.viewerConnected) {
                        // fepuId must parse as a decimal int, or Integer.parseInt throws
                        // NumberFormatException out of this callback.
                        StreamController.sendStreamData(
                                controller.socket,
                                Integer.parseInt(controller.fepuId),
                                controller.streamId,
                                0,
                                packet.getData(),
                                FrameType.AUDIO
                        );
                    }
                }
            }
        }

        StreamSocket streamSocket = this.session.socket;
        // Video is sent whether or not a viewer is connected, and a null socket throws here.
        Intrinsics.checkNotNull(streamSocket);
        StreamController.sendStreamData(
                streamSocket,
                Integer.parseInt(this.session.fepuId),
                this.session.streamId,
                this.frameCounter++,
                data,
                frameType
        );
        // endFpsCounter counts frames leaving the encoder, while startFpsCounter in encodeFrame
        // counts frames entering.
        this.endFpsCounter.tick();
    }

    @Override
    public final void onErrorMessage(String errorMessage) {
        // A "no cbr" report turns off the CBR preference and rebuilds the encoder. restartEncoder
        // then finds checkCBR false and starts the new encoder without cbrMode.
        if (Intrinsics.areEqual(errorMessage, "no cbr")) {
            PreferencesHelper prefs = this.session.preferences;
            prefs.changeCBR(false);
            prefs.changeCBRSupported();
            restartEncoder();
        } else {
            this.session.callback.showTextMessage(errorMessage);
        }
    }

    @Override
    public final void onSpsReceived(byte[] spsData) {
        // Overwrites session.spsBytes, which restartEncoder first filled from its throwaway
        // encoder.
        this.session.spsBytes = spsData;
    }

    @Override
    public final void onPpsReceived(byte[] ppsData) {
        // Overwrites session.ppsBytes in the same way onSpsReceived overwrites the SPS.
        this.session.ppsBytes = ppsData;
    }

    @Override
    public final void onKeyFrameReceived(byte[] data) {
        // Keeps nothing from the key frame; key frames are recognised in onFrameEncoded through
        // keyFrameReceived.
        this.session.getClass();
    }

    /**
     * Does nothing while a worker exists. running is set under the thread's monitor before start,
     * the same monitor encodeFrame holds when it checks the flag.
     */
    public final void startWorker() {
        if (this.workerThread == null) {
            CompressionThread thread = new CompressionThread(this.session, this);
            this.workerThread = thread;
            synchronized (thread) {
                thread.running = true;
            }

            Thread t = this.workerThread;
            Intrinsics.checkNotNull(t);
            t.start();
        }
    }

    /**
     * running is cleared under the monitor first, so encodeFrame stops offering frames. The
     * thread is then interrupted and dropped, and a later startWorker builds a new one.
     */
    public final void stopWorker() {
        CompressionThread thread = this.workerThread;
        if (thread != null) {
            synchronized (thread) {
                thread.running = false;
            }

            Thread t = this.workerThread;
            Intrinsics.checkNotNull(t);
            // No join follows, so the old thread may still be finishing when startWorker creates
            // the next one.
            t.interrupt();
            this.workerThread = null;
        }
    }

    /**
     * Runs only while a viewer is connected. The frame is scaled and rotated to the settings size
     * in the layout chosen from hwEncoder.colorFormat, stamped, recorded in pendingVideo and
     * offered to hwEncoder. If a conversion returns null or throws, the frame is dropped before
     * any timestamp is recorded.
     */
    public final void feedFrame(int width, int height, int rotation, ColorFormat inputColorFormat, byte[] frameBytes) throws InterruptedException {
        Intrinsics.checkNotNullParameter(inputColorFormat, "frame_type");

        StreamController session = this.session;
        if (session.viewerConnected) {
            // streamActive is read and cleared together, so only the first frame after it is set
            // asks the encoder for a key frame.
            boolean streamActive = session.streamActive;
            session.streamActive = false;

            VideoEncoder encoder = this.hwEncoder;
            Intrinsics.checkNotNull(encoder);
            ColorFormat colorFormat = ColorFormat.UNKNOWN;
            int hwColorFormat = encoder.colorFormat;

            ColorFormat hwColorFormat2;
            // Codes 19 and 20 map to I420, codes 21, 39 and 2130706688 map to NV12, and any other
            // code falls back to I420.
            if (hwColorFormat == 19 || hwColorFormat == 20) {
                hwColorFormat2 = ColorFormat.I420;
            } else if (hwColorFormat == 21 || hwColorFormat == 39 || hwColorFormat == 2130706688) {
                hwColorFormat2 = ColorFormat.NV12;
            } else {
                hwColorFormat2 = ColorFormat.I420;
            }
            Intrinsics.checkNotNull(hwColorFormat2);
            byte[] processedFrameBytes = frameBytes;

            try {
                EncoderSettings settings = this.settings;

                // NV21 and NV12 input have their own converters. Any other input format, RGB or
                // UNKNOWN included, is handed to scaleAndRotateI420 as if it were I420.
                if (inputColorFormat == ColorFormat.NV21) {
                    Intrinsics.checkNotNull(frameBytes);
                    processedFrameBytes = this.rotateNv21ToI420(frameBytes, width, height, settings.getWidth(), settings.getHeight(), rotation, hwColorFormat2);
                }
                else if (inputColorFormat == ColorFormat.NV12) {
                    Intrinsics.checkNotNull(frameBytes);
                    processedFrameBytes = this.rotateNv12ToI420(frameBytes, width, height, settings.getWidth(), settings.getHeight(), rotation, hwColorFormat2);
                }
                else {
                    Intrinsics.checkNotNull(frameBytes);
                    processedFrameBytes = this.scaleAndRotateI420(frameBytes, width, height, settings.getWidth(), settings.getHeight(), rotation, hwColorFormat2);
                }

                if (processedFrameBytes == null) {
                    return;
                }
            } catch (Exception e) {
                e.toString();
                return;
            }

            EncodedPacket packet = new EncodedPacket();
            // Wall-clock milliseconds times 1000, so 5 ms becomes 5000. onFrameEncoded later
            // compares these values with frameTime and with audio packet times.
            packet.timestamp = System.currentTimeMillis() * 1000;

            if (hwColorFormat2 == ColorFormat.NV21) {
                packet.setType(PacketType.YUV_VIDEO_NV21);
            }
            if (hwColorFormat2 == ColorFormat.NV12) {
                packet.setType(PacketType.YUV_VIDEO_NV12);
            }
            if (hwColorFormat2 == ColorFormat.I420) {
                packet.setType(PacketType.YUV_VIDEO_I420);
            }
            if (hwColorFormat2 == ColorFormat.YV12) {
                packet.setType(PacketType.YUV_VIDEO_YV12);
            }
            if (hwColorFormat2 == ColorFormat.RGB) {
                packet.setType(PacketType.RGB);
            }
            if (hwColorFormat2 == ColorFormat.RGBA) {
                packet.setType(PacketType.RGBA);
            }
            if (hwColorFormat2 == ColorFormat.YUYV) {
                packet.setType(PacketType.YUV_VIDEO_YUYV);
            }

            packet.data = processedFrameBytes;

            long ts = packet.timestamp;
            ArrayBlockingQueue pendingVideo = session.pendingVideo;
            try {
                // ArrayBlockingQueue.add throws when the queue is full; in that case every older
                // timestamp is discarded so the new one still fits. The timestamp is recorded even
                // if the encoder is not running or the offer below times out.
                pendingVideo.add(ts);
            } catch (Exception e) {
                pendingVideo.clear();
                pendingVideo.add(ts);
            }

            System.currentTimeMillis();
            VideoEncoder encoder2 = this.hwEncoder;
            Intrinsics.checkNotNull(encoder2);

            if (encoder2.running) {
                if (streamActive) {
                    encoder2.keyFrameRequested = true;
                }
                // Waits up to 100 ms for queue space and drops the frame if none frees up. An
                // interrupt during the wait propagates to the caller.
                encoder2.frameQueue.offer(packet, 100L, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Blocks the calling thread until the throwaway encoder stops. That can take up to 10000 polls
     * of 50 ms, about 500 s.
     */
    public final void restartEncoder() {
        EncoderSettings settings = this.settings;
        boolean h265 = settings.getH265();
        this.isH265 = h265;

        // Key frame interval passed to configure: 1800 normally, and 5 when Build.MANUFACTURER
        // equals the string below.
        int keyFrameInterval = 1800;
        if (Intrinsics.areEqual(Build.MANUFACTURER, "A-gold")) {
            keyFrameInterval = 5;
        }

        if (this.hwEncoder != null) {
            VideoEncoder encoderToDrain = this.hwEncoder;
            if (encoderToDrain != null) {
                // The previous encoder only gets end-of-stream; nothing waits for it before the
                // new one replaces it in hwEncoder.
                encoderToDrain.signalEndOfStream();
            }
        }

        // A first encoder without listener is run to completion to obtain SPS/PPS.
        VideoEncoder drainEncoder = new VideoEncoder();
        this.hwEncoder = drainEncoder;
        drainEncoder.configure(settings.getWidth(), settings.getHeight(), settings.getKbps(), settings.getFps(), keyFrameInterval, h265, "STREAM_HWEncoder");

        VideoEncoder drainEncoder2 = this.hwEncoder;
        Intrinsics.checkNotNull(drainEncoder2);
        drainEncoder2.listener = null;

        VideoEncoder drainEncoder3 = this.hwEncoder;
        Intrinsics.checkNotNull(drainEncoder3);
        new EncoderThread(drainEncoder3.frameQueue, drainEncoder3).start();

        if (!h265) {
            VideoEncoder h264Encoder = this.hwEncoder;
            Intrinsics.checkNotNull(h264Encoder);
            h264Encoder.enqueueEmptyFrames();
        } else {
            VideoEncoder h265Encoder = this.hwEncoder;
            Intrinsics.checkNotNull(h265Encoder);
            h265Encoder.enqueueEmptyFrames();
        }

        VideoEncoder h265Encoder1 = this.hwEncoder;
        Intrinsics.checkNotNull(h265Encoder1);
        h265Encoder1.signalEndOfStream();

        VideoEncoder doneEncoder = this.hwEncoder;
        Intrinsics.checkNotNull(doneEncoder);

        // Polls every 50 ms until the encoder clears running or 10000 polls pass. At poll 100,
        // about 5 s in, an END_OF_QUEUE packet is offered once to its queue. Any exception, an
        // interrupt included, is ignored, so the wait cannot be cut short.
        int timeoutCounter = 0;
        while (true) {
            boolean keepWaiting = doneEncoder.running && timeoutCounter < 10000;
            if (!keepWaiting) break;

            try {
                Thread.sleep(50L);
                if (++timeoutCounter == 100) {
                    EncodedPacket packet = new EncodedPacket();
                    packet.setType(PacketType.END_OF_QUEUE);
                    doneEncoder.frameQueue.offer(packet, 100L, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable e) {
                // Ignore errors while waiting for the drain.
            }
        }

        StreamController session = this.session;
        if (this.isH265) {
            VideoEncoder drainEncoder4 = this.hwEncoder;
            Intrinsics.checkNotNull(drainEncoder4);
            session.getClass();
        }

        VideoEncoder drainEncoder5 = this.hwEncoder;
        Intrinsics.checkNotNull(drainEncoder5);
        // SPS and PPS are copied whether the wait ended because running cleared or because it
        // timed out.
        session.spsBytes = drainEncoder5.spsData;

        VideoEncoder drainEncoder6 = this.hwEncoder;
        Intrinsics.checkNotNull(drainEncoder6);
        session.ppsBytes = drainEncoder6.ppsData;

        this.hwEncoder = null;
        VideoEncoder recordingEncoder = new VideoEncoder();
        this.hwEncoder = recordingEncoder;
        recordingEncoder.configure(settings.getWidth(), settings.getHeight(), settings.getKbps(), settings.getFps(), keyFrameInterval, h265, "STREAM_HWEncoder");

        VideoEncoder recordingEncoder2 = this.hwEncoder;
        Intrinsics.checkNotNull(recordingEncoder2);
        // This is the only encoder here that gets a listener, and that listener is this object.
        recordingEncoder2.listener = this;

        PreferencesHelper prefs = session.preferences;
        if (prefs.checkCBR()) {
            VideoEncoder recordingEncoder3 = this.hwEncoder;
            Intrinsics.checkNotNull(recordingEncoder3);
            EncoderThread workerThread = new EncoderThread(recordingEncoder3.frameQueue, recordingEncoder3);
            // cbrMode is set before start, so the encoder thread sees it from its first frame.
            recordingEncoder3.cbrMode = true;
            workerThread.start();
        } else {
            VideoEncoder recordingEncoder4 = this.hwEncoder;
            Intrinsics.checkNotNull(recordingEncoder4);
            new EncoderThread(recordingEncoder4.frameQueue, recordingEncoder4).start();
        }
    }

    /**
     * Sends a frame to the archive encoder instead of the stream. It runs under the archiver's
     * monitor and only while archiver.started. The frame is converted to the archiver's size using
     * the same colour-code mapping as feedFrame, applied to archiver.processor. Any exception,
     * including a null frameBytes or an interrupt during the offer, is swallowed and the frame is
     * lost.
     */
    public final void encodeRawFrame(int width, int height, int rotation, long timestamp, ColorFormat inputColorFormat, byte[] frameBytes) {
        Intrinsics.checkNotNullParameter(inputColorFormat, "frame_type");

        Archiver archiver = Archiver.converter.create(this.settings, this.session.context);
        // Caller milliseconds times 1000, so 1500 ms becomes 1,500,000.
        long timeUs = timestamp * 1000;

        synchronized (archiver) {
            try {
                if (archiver.started) {
                    int archiverWidth = archiver.width;
                    int archiverHeight = archiver.height;
                    ColorFormat colorFormat = ColorFormat.UNKNOWN;
                    VideoEncoder encoder = archiver.processor;
                    Intrinsics.checkNotNull(encoder);

                    ColorFormat colorFormat2;
                    if (encoder.colorFormat == 19) {
                        colorFormat2 = ColorFormat.I420;
                    } else {
                        VideoEncoder encoder2 = archiver.processor;
                        Intrinsics.checkNotNull(encoder2);
                        if (encoder2.colorFormat == 20) {
                            colorFormat2 = ColorFormat.I420;
                        } else {
                            VideoEncoder encoder3 = archiver.processor;
                            Intrinsics.checkNotNull(encoder3);
                            if (encoder3.colorFormat == 21) {
                                colorFormat2 = ColorFormat.NV12;
                            } else {
                                VideoEncoder encoder4 = archiver.processor;
                                Intrinsics.checkNotNull(encoder4);
                                if (encoder4.colorFormat == 39) {
                                    colorFormat2 = ColorFormat.NV12;
                                } else {
                                    VideoEncoder encoder5 = archiver.processor;
                                    Intrinsics.checkNotNull(encoder5);
                                    if (encoder5.colorFormat == 2130706688) {
                                        colorFormat2 = ColorFormat.NV12;
                                    } else {
                                        colorFormat2 = ColorFormat.I420;
                                    }
                                }
                            }
                        }
                    }

                    byte[] processedFrameBytes;
                    if (inputColorFormat == ColorFormat.NV21) {
                        processedFrameBytes = archiver.rotateNv21(frameBytes, width, height, archiverWidth, archiverHeight, rotation, colorFormat2);
                    }
                    else if (inputColorFormat == ColorFormat.NV12) {
                        processedFrameBytes = archiver.rotateNv12(frameBytes, width, height, archiverWidth, archiverHeight, rotation, colorFormat2);
                    }
                    else {
                        processedFrameBytes = archiver.rotateI420(frameBytes, width, height, archiverWidth, archiverHeight, rotation, colorFormat2);
                    }

                    if (processedFrameBytes != null) {
                        EncodedPacket packet = new EncodedPacket();
                        packet.timestamp = timeUs;
                        packet.data = processedFrameBytes;
                        packet.width = archiverWidth;
                        packet.height = archiverHeight;

                        if (colorFormat2 == ColorFormat.NV21) {
                            packet.setType(PacketType.YUV_VIDEO_NV21);
                        }
                        if (colorFormat2 == ColorFormat.NV12) {
                            packet.setType(PacketType.YUV_VIDEO_NV12);
                        }
                        if (colorFormat2 == ColorFormat.I420) {
                            packet.setType(PacketType.YUV_VIDEO_I420);
                        }
                        if (colorFormat2 == ColorFormat.YV12) {
                            packet.setType(PacketType.YUV_VIDEO_YV12);
                        }

                        VideoEncoder processor = archiver.processor;
                        Intrinsics.checkNotNull(processor);
                        if (processor.running) {
                            // Offered only while processor.running, waiting up to 100 ms for
                            // space.
                            processor.frameQueue.offer(packet, 100L, TimeUnit.MILLISECONDS);
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore archive encoding errors.
            }
        }
    }

    /**
     * Shows a preview bitmap when a CameraController is attached, then queues a copy of the frame
     * for the CompressionThread while a viewer is connected. The preview step runs outside the
     * try, so an exception there reaches the caller, while failures in the queueing step are
     * swallowed.
     */
    public final void encodeFrame(int width, int height, int rotation, long timestamp, ColorFormat inputColorFormat, boolean isPreview, byte[] frameBytes) {
        Intrinsics.checkNotNullParameter(inputColorFormat, "frame_type");

        CameraControl previewHost = this.previewHost;
        if (previewHost != null) {
            CameraController control = (CameraController) previewHost;

            // While the active camera is not isReady, isPreview picks which view shows: true shows
            // imageView and hides the preview view, and false does the reverse.
            if (!control.getActiveCamera().isReady()) {
                View previewTexture = control.getActiveCamera().imageView;

                if (isPreview) {
                    previewTexture.setVisibility(View.VISIBLE);

                    View tempView = control.getActiveCamera().getPreviewView();
                    if (tempView != null) tempView.setVisibility(View.INVISIBLE);
                } else {
                    previewTexture.setVisibility(View.INVISIBLE);

                    View tempView2 = control.getActiveCamera().getPreviewView();
                    if (tempView2 != null) tempView2.setVisibility(View.VISIBLE);
                }
            }

            if (control.getActiveCamera().ready) {
                // A bitmap is built only when the camera's ready field is set and either isReady()
                // is true or this is a preview frame.
                if (control.getActiveCamera().isReady() || isPreview) {
                    Ref.ObjectRef frame = new Ref.ObjectRef();

                    // frameBytes is decoded as NV21 whatever inputColorFormat says.
                    Bitmap bitmap = androidx.customview.widget.a_2.M(frameBytes, width, height, ColorFormat.NV21);
                    frame.element = bitmap;

                    // Any positive rotation is applied with a Matrix; zero or negative values
                    // leave the bitmap as decoded.
                    if (rotation > 0 && bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) rotation);
                        frame.element = Bitmap.createBitmap(
                                bitmap,
                                0, 0,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                matrix,
                                true
                        );
                    }

                    if (frame.element != null) {
                        Activity activity = control.activity;
                        if (activity != null) {
                            // The ObjectRef carries the final, possibly rotated, bitmap to the
                            // UI-thread task. Nothing is posted when the activity is null.
                            activity.runOnUiThread(new UiTask(3, control, frame));
                        }
                    }
                }
            }
        }

        try {
            // The packet gets its own copy, so later writes by the caller to frameBytes do not
            // change queued data. A null frameBytes throws here and is swallowed.
            byte[] frameCopy = new byte[frameBytes.length];
            System.arraycopy(frameBytes, 0, frameCopy, 0, frameBytes.length);

            EncodedPacket packet = new EncodedPacket();
            // Formats without a branch here, such as QCOM_S4, QCOM_S5 and UNKNOWN, leave the type
            // at UNKNOWN.
            if (inputColorFormat == ColorFormat.NV21) {
                packet.setType(PacketType.YUV_VIDEO_NV21);
            }
            if (inputColorFormat == ColorFormat.NV12) {
                packet.setType(PacketType.YUV_VIDEO_NV12);
            }
            if (inputColorFormat == ColorFormat.I420) {
                packet.setType(PacketType.YUV_VIDEO_I420);
            }
            if (inputColorFormat == ColorFormat.YV12) {
                packet.setType(PacketType.YUV_VIDEO_YV12);
            }
            if (inputColorFormat == ColorFormat.RGB) {
                packet.setType(PacketType.RGB);
            }
            if (inputColorFormat == ColorFormat.RGBA) {
                packet.setType(PacketType.RGBA);
            }
            if (inputColorFormat == ColorFormat.YUYV) {
                packet.setType(PacketType.YUV_VIDEO_YUYV);
            }

            packet.data = frameCopy;
            packet.width = width;
            packet.height = height;
            packet.rotation = rotation;
            packet.timestamp = timestamp;

            StreamController session = this.session;
            if (session.viewerConnected) {
                CompressionThread compressionThread = this.workerThread;
                if (compressionThread != null) {
                    // Checking running under the thread's monitor pairs with stopWorker, so no
                    // packet is offered after a stop. offer does not wait and drops the packet
                    // when the queue is full.
                    synchronized (compressionThread) {
                        if (compressionThread.running) {
                            ArrayBlockingQueue queue = compressionThread.queue;
                            Intrinsics.checkNotNull(queue);
                            queue.offer(packet);
                        }
                    }
                    // Counts every frame that reaches an existing worker, including frames dropped
                    // by offer or skipped because running was false.
                    this.startFpsCounter.tick();
                }
            }
        } catch (Throwable e) {
            e.toString();
        }
    }

    /**
     * Scales and rotates an I420 frame into a new array of the output size, as I420 or, for any
     * other yuvFormat, NV12. The size is width*height luma plus two chroma planes of
     * ceil(w/2)*ceil(h/2): 640x480 gives 307200 + 2*320*240 = 460800 bytes, and 641x481 gives
     * 308321 + 2*321*241 = 463043. Returns null when the converter reports a nonzero result.
     */
    public final byte[] scaleAndRotateI420(byte[] frameBytes, int width, int height, int outputWidth, int outputHeight, int rotation, ColorFormat yuvFormat) {
        byte[] outI420Bytes = new byte[(((outputWidth + 1) / 2) * ((outputHeight + 1) / 2) * 2)
                + (outputWidth * outputHeight)];

        byte[] rotationBuffer = this.rotateBufferB;
        if (rotationBuffer == null || rotationBuffer.length != outI420Bytes.length) {
            this.rotateBufferB = new byte[outI420Bytes.length];
        }

        // A 180 degree rotation needs an extra buffer of the input size.
        if (rotation == 180) {
            byte[] flipBuffer = this.flipBuffer;
            if (flipBuffer == null || flipBuffer.length != frameBytes.length) {
                this.flipBuffer = new byte[frameBytes.length];
            }
        }
        else {
            // For every other rotation the converter receives a null flip buffer.
            if (this.flipBuffer != null) {
                this.flipBuffer = null;
            }
        }

        int result;
        if (yuvFormat == ColorFormat.I420) {
            Archiver$Companion companion = Archiver.converter;
            byte[] sourceFlipBuffer = this.flipBuffer;
            byte[] scratchBuffer = this.rotateBufferB;
            Intrinsics.checkNotNull(scratchBuffer);
            result = companion.I420ScaleAndRotate(frameBytes, sourceFlipBuffer, scratchBuffer, width, height, outputWidth, outputHeight, rotation, outI420Bytes);
        }
        else {
            Archiver$Companion companion = Archiver.converter;
            byte[] sourceFlipBuffer = this.flipBuffer;
            byte[] scratchBuffer = this.rotateBufferB;
            Intrinsics.checkNotNull(scratchBuffer);
            result = companion.I420ToNV12ScaleAndRotate(frameBytes, sourceFlipBuffer, scratchBuffer, width, height, outputWidth, outputHeight, rotation, outI420Bytes);
        }

        if (result == 0) {
            return outI420Bytes;
        }
        return null;
    }

    /**
     * Converts NV12 input to the output size and rotation, producing I420 when yuvFormat is I420
     * and NV12 otherwise. rotateBufferA is sized from the input dimensions with the same plane
     * formula, so 1280x720 input needs 921600 + 2*640*360 = 1382400 bytes. Null means the
     * converter returned nonzero.
     */
    public final byte[] rotateNv12ToI420(byte[] frameBytes, int width, int height, int outputWidth, int outputHeight, int rotation, ColorFormat yuvFormat) {
        int nv12Size = (((width + 1) / 2) * ((height + 1) / 2) * 2)
                + (width * height);

        byte[] nv12Buffer = this.rotateBufferA;
        if (nv12Buffer == null || nv12Buffer.length != nv12Size) {
            this.rotateBufferA = new byte[nv12Size];
        }

        byte[] outI420Bytes = new byte[(((outputWidth + 1) / 2) * ((outputHeight + 1) / 2) * 2)
                + (outputWidth * outputHeight)];

        byte[] outputBuffer = this.rotateBufferB;
        if (outputBuffer == null || outputBuffer.length != outI420Bytes.length) {
            this.rotateBufferB = new byte[outI420Bytes.length];
        }

        int result;
        if (yuvFormat == ColorFormat.I420) {
            Archiver$Companion companion = Archiver.converter;
            byte[] scratchBuffer = this.rotateBufferA;
            Intrinsics.checkNotNull(scratchBuffer);
            byte[] convertedBuffer = this.rotateBufferB;
            Intrinsics.checkNotNull(convertedBuffer);
            result = companion.NV12ToI420Rotate(frameBytes, scratchBuffer, convertedBuffer, width, height, outputWidth, outputHeight, rotation, outI420Bytes);
        }
        else {
            Archiver$Companion companion = Archiver.converter;
            byte[] scratchBuffer = this.rotateBufferA;
            Intrinsics.checkNotNull(scratchBuffer);
            byte[] convertedBuffer = this.rotateBufferB;
            Intrinsics.checkNotNull(convertedBuffer);
            result = companion.NV12Rotate(frameBytes, scratchBuffer, convertedBuffer, width, height, outputWidth, outputHeight, rotation, outI420Bytes);
        }

        if (result == 0) {
            return outI420Bytes;
        }
        return null;
    }

    /**
     * Same flow as rotateNv12ToI420 for NV21 input, choosing NV21ToI420Rotate for an I420 target
     * and NV21ToNV12Rotate for any other.
     */
    public final byte[] rotateNv21ToI420(byte[] frameBytes, int width, int height, int outputWidth, int outputHeight, int rotation, ColorFormat yuvFormat) {
        int nv21Size = (((width + 1) / 2) * ((height + 1) / 2) * 2)
                + (width * height);

        byte[] nv21Buffer = this.rotateBufferA;
        if (nv21Buffer == null || nv21Buffer.length != nv21Size) {
            this.rotateBufferA = new byte[nv21Size];
        }

        byte[] outI420Bytes = new byte[(((outputWidth + 1) / 2) * ((outputHeight + 1) / 2) * 2)
                + (outputWidth * outputHeight)];

        byte[] outputBuffer = this.rotateBufferB;
        if (outputBuffer == null || outputBuffer.length != outI420Bytes.length) {
            this.rotateBufferB = new byte[outI420Bytes.length];
        }

        int result;
        if (yuvFormat == ColorFormat.I420) {
            Archiver$Companion companion = Archiver.converter;
            byte[] scratchBuffer = this.rotateBufferA;
            Intrinsics.checkNotNull(scratchBuffer);
            byte[] convertedBuffer = this.rotateBufferB;
            Intrinsics.checkNotNull(convertedBuffer);
            result = companion.NV21ToI420Rotate(frameBytes, scratchBuffer, convertedBuffer, width, height, outputWidth, outputHeight, rotation, outI420Bytes);
        }
        else {
            Archiver$Companion companion = Archiver.converter;
            byte[] scratchBuffer = this.rotateBufferA;
            Intrinsics.checkNotNull(scratchBuffer);
            byte[] convertedBuffer = this.rotateBufferB;
            Intrinsics.checkNotNull(convertedBuffer);
            result = companion.NV21ToNV12Rotate(frameBytes, scratchBuffer, convertedBuffer, width, height, outputWidth, outputHeight, rotation, outI420Bytes);
        }

        if (result == 0) {
            return outI420Bytes;
        }
        return null;
    }

    /**
     * streamSession is not null-checked, and a null one throws in restartEncoder after the drain.
     * Construction blocks until that drain finishes, then starts the worker.
     */
    public HardwareStreamEncoder(EncoderSettings settings, StreamController streamSession) {
        Intrinsics.checkNotNullParameter(settings, "settings");

        this.settings = settings;
        this.session = streamSession;

        new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        this.startFpsCounter = new FpsCounter("Start encoding  fps");
        this.endFpsCounter = new FpsCounter("finish encoding  fps");

        restartEncoder();
        startWorker();
    }
}
