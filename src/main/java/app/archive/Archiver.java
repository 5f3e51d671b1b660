package app.archive;

import android.content.Context;
import android.os.Build;

import app.encoder.EncoderListener;
import app.encoder.EncoderThread;
import app.encoder.VideoEncoder;
import app.media2.StreamController;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.videoprocessing.Archiver$Companion;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * A class for the Archiving of the output video stream
 *
 * @property context A reference to the application's global context.
 */
public final class Archiver implements EncoderListener {

    /**
     * The ArrayBlockingQueue holding the packets buffered while no file is
     * being written.
     */
    public                    ArrayBlockingQueue bufferQueue;
    /**
     * A reference to the VideoEncoder object.
     */
    public                    VideoEncoder       processor;
    /**
     * The StreamController that is notified about started and finished files.
     */
    public                    StreamController   callback;
    /**
     * The ArrayBlockingQueue for storing the output packets.
     */
    public                    ArrayBlockingQueue outputQueue;
    /**
     * The MuxerThread object that's responsible for muxing the video stream.
     */
    public                    MuxerThread        muxerThread;
    /**
     * The SPS of the archive's video stream.
     */
    public                    byte[]             sps;
    /**
     * The PPS of the archive's video stream.
     */
    public                    byte[]             pps;
    /**
     * Intermediate buffer sized for the source frame of an NV12/NV21
     * conversion.
     */
    public                    byte[]             scaleBuffer;
    /**
     * Temporary buffer used when an I420 frame is rotated by 180 degrees.
     */
    public                    byte[]             rotateTemp;
    /**
     * Working buffer sized for the converted frame.
     */
    public                    byte[]             rotateBuffer;
    /**
     * Whether the archive encoder is running.
     */
    public                    boolean            started;
    /**
     * Whether packets are currently written to files.
     */
    public                    boolean            muxing;
    /**
     * Whether audio is recorded.
     */
    public                    boolean            recordAudio;
    /**
     * Whether packets are kept in the buffer queue before muxing starts.
     */
    public                    boolean            preventBuffer;
    /**
     * Length of the buffer kept before muxing starts, in microseconds.
     */
    public                    int                preventBufferUs;
    /**
     * Archive width from the settings
     */
    public                    int                width;
    /**
     * Archive height from the settings
     */
    public                    int                height;
    /**
     * Archive frame rate from the settings
     */
    public                    int                fps;
    /**
     * The key frame interval handed to the encoder.
     */
    public                    int                iFrameInterval;
    /**
     * Maximum size of the archive in bytes.
     */
    public                    long               maxSize;
    /**
     * Number passed on when building the names of the recording files.
     */
    public                    int                recordingId;
    /**
     * Width of the encoded stream
     */
    public                    int                encodeWidth;
    /**
     * Height of the encoded stream
     */
    public                    int                encodeHeight;
    /**
     * Bitrate of the encoded stream
     */
    public                    int                bitrate;
    /**
     * Frame rate of the encoded stream
     */
    public                    int                encodeFps;
    /**
     * The folder where the recording files are stored.
     */
    public                    String             recordFolder;
    /**
     * The folder prefix handed to the file writer.
     */
    public                    String             folderPrefix;

    /**
     * Native frame converter.
     */
    public static final Archiver$Companion converter = new Archiver$Companion();
    /**
     * Shared instance; cleared when the archive stops.
     */
    public static Archiver instance;

    /**
     * The reference to the global application context.
     */
    public final Context context;
    /**
     * Last timestamp.
     */
    public static long lastTimestamp;

    /**
     * Does nothing while already started. The parameters set the encoded size and rate; the
     * encoder itself is configured from the width and height fields set by configure.
     */
    public final synchronized void startArchive(int width, int height, int bitrate, int fps, float maxSizeMB, String recordFolder, boolean preventBuffer, int preventBufferDuration) {
        if (started) {
            return;
        }
        this.encodeWidth = width;
        this.encodeHeight = height;
        this.bitrate = bitrate;
        this.encodeFps = fps;
        int videoSeconds = 2;
        // Key frame interval of 2, so gopSize in MuxerThread is encodeFps × 2.
        this.iFrameInterval = videoSeconds;
        // configure passes the settings value divided by 1000, and it is multiplied here by 1024³,
        // so 2.0 becomes 2,147,483,648 bytes.
        maxSizeMB = 1024.0F * maxSizeMB * 1024.0F * 1024.0F;
        maxSize = (long) maxSizeMB;
        this.recordFolder = recordFolder;
        new java.io.File(recordFolder).mkdirs();
        // Microseconds, like packet timestamps. configure clamps the duration to 0..10, so at most
        // 10,000,000.
        this.preventBufferUs = 1000 * 1000 * preventBufferDuration;
        this.preventBuffer = preventBuffer;
        // Room for 3 seconds of frames plus the pre-roll: 25 fps with 10 s gives 75 + 250 = 325
        // packets. Both queues are bounded, and offer drops packets once a queue is full.
        int queueSize = fps * 3 + preventBufferDuration * fps;
        this.bufferQueue = new ArrayBlockingQueue(queueSize);
        this.outputQueue = new ArrayBlockingQueue(queueSize);
        this.outputQueue.clear();
        this.bufferQueue.clear();
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        this.processor = new VideoEncoder();
        this.processor.configure(
                this.width,
                this.height,
                this.bitrate,
                this.encodeFps,
                this.iFrameInterval,
                false,
                "ARCHIVE_HWEncoder"
        );
        // Registering as listener routes encoded output to writeFrame, setSps and setPps.
        this.processor.videoEncoderListener = this;
        VideoEncoder encoder = this.processor;
        EncoderThread archiverThread = new EncoderThread(encoder.frameQueue, encoder);
        archiverThread.start();
        // Set only once the encoder thread runs; any later call returns early.
        this.started = true;
    }

    /**
     * Detaches the listener before signalling end of stream, so no further output reaches
     * writeFrame. Muxing is left to stopMuxing, and the static instance is cleared.
     */
    public final synchronized void stopArchive() {
        if (!started) {
            return;
        }
        if (null != processor) {
            processor.videoEncoderListener = null;
            if (null != processor) {
                processor.signalEndOfStream();
            }
        }
        this.started = false;
        instance = null;
    }

    /**
     * Stores the callback and the number used in file names. Muxing starts only while the archive
     * runs and no muxer is active; otherwise only these two fields change.
     */
    public final synchronized void setCallback(int MAX_WIDTH, StreamController archiverCallback) {
        this.callback = archiverCallback;
        this.recordingId = MAX_WIDTH;
        if (!started) {
            return;
        }
        if (muxing) {
            return;
        }
        // Buffered pre-roll moves into the output queue first, so the first file holds packets
        // from before this call. Holding the lock keeps writeFrame out until muxing is set.
        this.outputQueue.clear();
        this.outputQueue.addAll(this.bufferQueue);
        this.bufferQueue.clear();
        this.muxerThread = new MuxerThread(this);
        // running must be true before start, or run exits at once.
        this.muxerThread.running = true;
        this.muxerThread.start();
        this.muxing = true;
    }

    /**
     * Clears running and then polls finished every 100 ms while holding the lock, so writeFrame
     * and the other synchronized methods wait until the last file is closed.
     */
    public final synchronized void stopMuxing() {
        if (!started && !muxing) {
            return;
        }
        if (!muxing) {
            return;
        }
        this.muxerThread.running = false;
        while (true) {
            if (this.muxerThread.finished) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // Packets left after the muxer exits are discarded, and buffering restarts from empty.
        this.outputQueue.clear();
        this.bufferQueue.clear();
        this.muxing = false;
    }

    public Archiver(Context context) {
        super();
        this.context = context;
        // -1 marks the encoded size and rate as unset until startArchive.
        this.encodeWidth = -1;
        this.encodeHeight = -1;
        this.encodeFps = -1;
        this.recordFolder = "";
        this.folderPrefix = "";
    }

    /**
     * Scale and rotate an I420 image, to I420 or NV12.
     * @param frame the I420 image
     * @param srcWidth the width of the source image
     * @param srcHeight the height of the source image
     * @param dstWidth the width of the result
     * @param dstHeight the height of the result
     * @param rotation the rotation in degrees
     * @param colorFormat the color format of the result
     * @return the converted image, or null if the conversion failed
     */
    public final byte[] rotateI420(byte[] frame, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, ColorFormat colorFormat) {
        // Size of an I420 or NV12 frame: w·h luma plus two chroma planes of ceil(w/2)·ceil(h/2).
        // 1280×720 gives 921,600 + 460,800 = 1,382,400; 641×481 gives 308,321 + 154,722 = 463,043.
        int halfWidth = (dstWidth + 1) / 2;
        int resultSize = (dstHeight + 1) / 2 * halfWidth * 2 + dstWidth * dstHeight;
        // A new result array is returned on each call, while the working buffer is kept in a field
        // and reallocated only when the size changes.
        byte[] result = new byte[resultSize];

        if (this.rotateBuffer == null || this.rotateBuffer.length != resultSize) {
            this.rotateBuffer = new byte[resultSize];
        }
        // A temp buffer the size of the input is kept only for 180° rotation and released for
        // other angles.
        if (rotation == 180) {
            if (this.rotateTemp == null || this.rotateTemp.length != frame.length) {
                this.rotateTemp = new byte[frame.length];
            }
        } else if (this.rotateTemp != null) {
            this.rotateTemp = null;
        }
        if (colorFormat == ColorFormat.I420) {
            Archiver$Companion videoConverter = converter;
            byte[] rotateTemp_1 = this.rotateTemp;
            byte[] drawbuffer_1 = this.rotateBuffer;
            int status = videoConverter.I420ScaleAndRotate(frame, rotateTemp_1, drawbuffer_1, srcWidth, srcHeight, dstWidth, dstHeight, rotation, result);
            // Any nonzero converter status yields null.
            if (status != 0) {
                result = null;
            }
            return result;
        } else {
            Archiver$Companion videoConverter = converter;
            byte[] rotateTemp_2 = this.rotateTemp;
            byte[] drawbuffer_2 = this.rotateBuffer;
            int status = videoConverter.I420ToNV12ScaleAndRotate(
                    frame,
                    rotateTemp_2,
                    drawbuffer_2,
                    srcWidth,
                    srcHeight,
                    dstWidth,
                    dstHeight,
                    rotation,
                    result
            );
            if (status != 0) {
                result = null;
            }
            return result;
        }
    }


    /**
     * Rotate and/or scale an NV12 image, to I420 or NV12.
     * @param frame the NV12 image
     * @param srcWidth the width of the source image
     * @param srcHeight the height of the source image
     * @param dstWidth the width of the result
     * @param dstHeight the height of the result
     * @param rotation the rotation in degrees
     * @param colorFormat the color format of the result
     * @return the converted image, or null if the conversion failed
     */
    public final byte[] rotateNv12(byte[] frame, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, ColorFormat colorFormat) {
        // Scratch buffer sized for the source as I420, e.g. 1920×1080 gives 2,073,600 + 1,036,800
        // = 3,110,400 bytes.
        int halfSrcWidth = (srcWidth + 1) / 2;
        int originalI420Size = (srcHeight + 1) / 2 * halfSrcWidth * 2 + srcWidth * srcHeight;
        if (this.scaleBuffer == null || this.scaleBuffer.length != originalI420Size) {
            this.scaleBuffer = new byte[originalI420Size];
        }

        int dstSize = dstWidth * dstHeight;
        int halfDstWidth = (dstWidth + 1) / 2;
        int resultSize = (dstHeight + 1) / 2 * halfDstWidth * 2 + dstSize;
        byte[] result = new byte[resultSize];
        if (this.rotateBuffer == null || this.rotateBuffer.length != resultSize) {
            this.rotateBuffer = new byte[resultSize];
        }

        if (colorFormat == ColorFormat.I420) {
            Archiver$Companion videoConverter = converter;
            byte[] scale = this.scaleBuffer;
            byte[] draw = this.rotateBuffer;
            int status = videoConverter.NV12ToI420Rotate(frame, scale, draw, srcWidth, srcHeight, dstWidth, dstHeight, rotation, result);
            if (status != 0) {
                result = null;
            }
            return result;
        } else {
            Archiver$Companion videoConverter = converter;
            byte[] scale = this.scaleBuffer;
            byte[] draw = this.rotateBuffer;
            int status = videoConverter.NV12Rotate(frame, scale, draw, srcWidth, srcHeight, dstWidth, dstHeight, rotation, result);
            if (status != 0) {
                result = null;
            }

            return result;
        }
    }


    /**
     * Rotate and/or scale an NV21 image, to I420 or NV12.
     * @param frame the NV21 image
     * @param srcWidth the width of the source image
     * @param srcHeight the height of the source image
     * @param dstWidth the width of the result
     * @param dstHeight the height of the result
     * @param rotation the rotation in degrees
     * @param colorFormat the color format of the result
     * @return the converted image, or null if the conversion failed
     */
    public final byte[] rotateNv21(byte[] frame, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, ColorFormat colorFormat) {
        // Scratch buffer sized for the source frame as I420, as in rotateNv12.
        int halfSrcWidth = (srcWidth + 1) / 2;
        int originalI420Size = (srcHeight + 1) / 2 * halfSrcWidth * 2 + srcWidth * srcHeight;
        if (this.scaleBuffer == null || this.scaleBuffer.length != originalI420Size) {
            this.scaleBuffer = new byte[originalI420Size];
        }

        int dstSize = dstWidth * dstHeight;
        int halfDstWidth = (dstWidth + 1) / 2;
        int resultSize = (dstHeight + 1) / 2 * halfDstWidth * 2 + dstSize;
        byte[] result = new byte[resultSize];
        if (this.rotateBuffer == null || this.rotateBuffer.length != resultSize) {
            this.rotateBuffer = new byte[resultSize];
        }

        if (colorFormat == ColorFormat.I420) {
            Archiver$Companion videoConverter = converter;
            byte[] scale = this.scaleBuffer;
            byte[] draw = this.rotateBuffer;
            int status = videoConverter.NV21ToI420Rotate(frame, scale, draw, srcWidth, srcHeight, dstWidth, dstHeight, rotation, result);
            if (status != 0) {
                result = null;
            }

            return result;
        } else {
            Archiver$Companion videoConverter = converter;
            byte[] scale = this.scaleBuffer;
            byte[] draw = this.rotateBuffer;
            int status = videoConverter.NV21ToNV12Rotate(frame, scale, draw, srcWidth, srcHeight, dstWidth, dstHeight, rotation, result);
            if (status != 0) {
                result = null;
            }

            return result;
        }
    }

    /**
     * Reads the archive settings and starts the archive only when recordings are enabled.
     */
    public final synchronized void configure(EncoderSettings settings, String formatted) {
        this.width = settings.getArchiver_width();
        this.height = settings.getArchiver_height();
        this.fps = settings.getArchiver_fps();
        int kbps = settings.getArchiver_kbps();
        float mb_per_hour = settings.getArchiveMaxsize();
        // Divided by 1000 here and multiplied by 1024³ in startArchive, e.g. 500 becomes 0.5 and
        // then 536,870,912.
        double maxSize = (double) mb_per_hour * 1.0 / 1000.0;
        this.recordAudio = settings.getRecordAudio();
        int prevent_sec = settings.getPreventBufferDuration();
        boolean prevent = settings.getPreventBuffer();
        this.recordFolder = settings.getRecdir();
        this.folderPrefix = settings.getFolderPrefix();
        // On API 29 and later the given path replaces the record folder from the settings.
        if (Build.VERSION.SDK_INT >= 29) {
            this.recordFolder = formatted;
        }
        this.folderPrefix = settings.getRecdir();
        // Pre-roll is clamped to 0..10 s, which bounds preventBufferUs and the queue sizes.
        if (prevent_sec < 0) {
            prevent_sec = 0;
        }
        if (prevent_sec > 10) {
            prevent_sec = 10;
        }
        if (settings.getEnableRecordings()) {
            settings.getH265();
            startArchive(
                    this.width, this.height, kbps, this.fps,
                    (float) maxSize, this.recordFolder, prevent, prevent_sec);
        }
    }

    /**
     * Packets are dropped while not started, and also when neither muxing nor pre-roll buffering
     * is on.
     */
    @Override
    public final void writeFrame(byte[] bytes, boolean isReferenceFrame, long timeUs) {
        synchronized (this) {
            if (this.started) {
                boolean dropFrame;
                EncodedPacket encodedPacket;
                if (!this.muxing && this.preventBuffer) {
                    dropFrame = true;

                    // Drop packets older than the buffer length
                    while(dropFrame) {
                        if (this.bufferQueue.size() <= 0) {
                            break;
                        }

                        // Removes entries older than the pre-roll window before the new timestamp:
                        // with 5 s and timeUs 12,000,000, entries before 7,000,000 go.
                        if (((EncodedPacket)this.bufferQueue.peek()).timestamp < timeUs - (long)this.preventBufferUs) {
                            this.bufferQueue.remove();
                        } else {
                            dropFrame = false;
                        }
                    }

                    dropFrame = true;

                    // Keep the buffer starting with a key frame
                    while(dropFrame) {
                        if (this.bufferQueue.size() <= 0) {
                            break;
                        }

                        if (((EncodedPacket)this.bufferQueue.peek()).type != PacketType.H264_NAL_I_FRAME) {
                            this.bufferQueue.remove();
                        } else {
                            dropFrame = false;
                        }
                    }


                    // The new packet is added after trimming, so a non-key frame can sit at the
                    // head until the next call removes it. offer drops the packet when the queue
                    // is full.
                    encodedPacket = new EncodedPacket();
                    encodedPacket.timestamp = timeUs;
                    encodedPacket.data = bytes;
                    // MuxerThread reads no width or height, so zero here does not reach the files.
                    encodedPacket.width = 0;
                    encodedPacket.height = 0;
                    encodedPacket.setType(isReferenceFrame ? PacketType.H264_NAL_I_FRAME : PacketType.H264_NAL);
                    this.bufferQueue.offer(encodedPacket);
                }

                if (this.muxing) {
                    encodedPacket = new EncodedPacket();
                    encodedPacket.timestamp = timeUs;
                    encodedPacket.data = bytes;
                    encodedPacket.width = this.encodeWidth;
                    encodedPacket.height = this.encodeHeight;
                    encodedPacket.setType(isReferenceFrame ? PacketType.H264_NAL_I_FRAME : PacketType.H264_NAL);
                    // When the muxer falls behind and the queue is full, offer drops the packet.
                    this.outputQueue.offer(encodedPacket);
                }

            }
        }
    }

    @Override
    public final void onFolder(String folder) {
    }

    @Override
    public final void setSps(byte[] arr32) {
        // A null array throws here. The stored SPS and PPS are written at the start of every file.
        Objects.requireNonNull(arr32);
        this.sps = arr32;
    }

    @Override
    public final void setPps(byte[] arr32) {
        Objects.requireNonNull(arr32);
        this.pps = arr32;
    }

    @Override
    public final void onExtra(byte[] arr32) {
        Objects.requireNonNull(arr32);
    }

}
