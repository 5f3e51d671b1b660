/*
 * Writes the Archiver's encoded H.264 packets to a series of files through a shared FileWriter.
 * Archiver.setCallback creates it, sets running and starts it. The thread then drains
 * archiver.outputQueue: it opens a file on a key frame, writes SPS and PPS ahead of the frames,
 * and starts the callback's AAC encoder. Once a key frame at least 60 seconds after the file's
 * first frame is next in the queue, the file is closed and its path is handed to the
 * StreamController, which may also stop audio capture. After running is cleared, the last file is
 * closed and finished is set, which Archiver.stopMuxing waits for.
 */
package app.archive;

import android.os.Build;

import app.audio.AacEncoder;
import app.audio.AudioCapture;
import app.media.RecordingQuery;
import app.media2.StreamController;
import kotlin.collections.CollectionsKt;
import text.regex.StringUtils;

import com.lanvira.android.encoder.videoprocessing.FileWriter;

import java.io.File;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A thread for muxing
 *
 * @property archiver The Archiver object to use for muxing
 */
public final class MuxerThread extends Thread {

    /**
     * A Archiver object to use for muxing.
     */
    public final Archiver         archiver;
    /**
     * FileWriter instance
     */
    public final FileWriter       writer;
    /**
     * A flag that indicates whether the thread is running or not.
     */
    public volatile boolean       running;
    /**
     * A flag that is set once the thread has finished writing.
     */
    public volatile boolean       finished;

    /**
     * The constructor of the class.
     *
     * @param archiver A Archiver object to use for muxing.
     */
    public MuxerThread(Archiver archiver) {
        super();
        this.archiver = archiver;
        // The native library is loaded together with the shared writer
        if (FileWriter.instance == null) {
            // The first MuxerThread creates the static writer; later threads reuse the same object
            // and skip the library load.
            FileWriter.instance = new FileWriter();
            System.loadLibrary("videosoftfilewriter");
        }
        this.writer = FileWriter.instance;
        setName("MuxerThread");
    }

    /**
     * Takes encoded packets from the output queue and writes them to archive
     * files. A file is opened on the first key frame; once a key frame is
     * waiting that lies 60 seconds after the start of the current file, the
     * file is closed and handed to the callback, so that the next file starts
     * with that key frame. When the thread stops, the last file is closed.
     */
    @Override
    public final void run() {
        try {
            FileWriter fileWriter = this.writer;
            try {
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // On API 29 and later the record folder is emptied before any file is written; on
                // older versions existing files stay.
                if (Build.VERSION.SDK_INT >= 29) {
                    String baseFolderPath = archiver.recordFolder;
                    File[] fList = new File(baseFolderPath).listFiles();
                    // listFiles returns null when the path is not a readable directory, and then
                    // nothing is deleted.
                    if (fList != null) {
                        for (File f : fList) {
                            f.delete();
                        }
                    }
                }
                // Holds the first key frame timestamp of the open file, in microseconds, and stays
                // -1 until a file is opened.
                long fragmentStartTime = -1;
                while (running) {
                    EncodedPacket packet = null;
                    // Polls in 100 ms steps until a packet arrives or running is cleared; a null
                    // queue or a failed poll leaves packet null.
                    while (true) {
                        if (!running || packet != null) {
                            break;
                        }
                        try {
                            if (null != archiver.outputQueue) {
                                packet = (EncodedPacket) archiver.outputQueue.poll(100, unit);
                            } else {
                                break;
                            }
                        } catch (Throwable throwable) {
                            break;
                        }
                    }
                    // Both continue paths return to the running check, so a cleared flag ends the
                    // loop and an empty poll simply retries.
                    if (!running) {
                        continue;
                    }
                    if (packet == null) {
                        continue;
                    }
                    boolean started;
                    synchronized (fileWriter) {
                        started = fileWriter.opened;
                    }
                    // While no file is open, every packet other than a key frame is dropped, so
                    // each file begins with a key frame.
                    if (started || packet.type == PacketType.H264_NAL_I_FRAME) {
                        synchronized(fileWriter) { started = fileWriter.opened;
                        }
                        if (!started && packet.type == PacketType.H264_NAL_I_FRAME) {
                            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            // Packet timestamps are microseconds, so dividing by 1000 gives the
                            // milliseconds Calendar expects; with the GMT zone, the date fields
                            // used in the file name are UTC.
                            c.setTimeInMillis(packet.timestamp / 1000L);
                            int day     = c.get(Calendar.DAY_OF_MONTH);
                            // Calendar.MONTH counts from zero, hence the +1.
                            int month   = c.get(Calendar.MONTH) + 1;
                            int year    = c.get(Calendar.YEAR);
                            int hours   = c.get(Calendar.HOUR_OF_DAY);
                            int minutes = c.get(Calendar.MINUTE);
                            int seconds = c.get(Calendar.SECOND);
                            if (Build.VERSION.SDK_INT >= 29) {
                                // Both variants receive maxSize, the byte limit from
                                // Archiver.startArchive; only the API 29 variant also gets the
                                // folder prefix.
                                fileWriter.prepareFolder(
                                        archiver.context,
                                        archiver.recordFolder,
                                        archiver.maxSize,
                                        archiver.folderPrefix
                                );
                            } else {
                                fileWriter.prepareFolderLegacy(
                                        archiver.context,
                                        archiver.recordFolder,
                                        archiver.maxSize
                                );
                            }
                            String recdir = archiver.recordFolder;
                            String path = this.writer.buildFilePath(
                                    archiver.recordFolder,
                                    archiver.recordingId,
                                    day, month, year, hours, minutes, seconds
                            );
                            new java.io.File(recdir).mkdirs();
                            // Example: encodeFps 30 times the iFrameInterval of 2 set in
                            // startArchive gives a GOP of 60 frames.
                            int gopSize = archiver.encodeFps * archiver.iFrameInterval;
                            // The 60 second file window is measured from this key frame.
                            fragmentStartTime = packet.timestamp;
                            this.writer.open(
                                    path,
                                    archiver.encodeWidth,
                                    archiver.encodeHeight,
                                    archiver.bitrate,
                                    gopSize,
                                    archiver.sps,
                                    archiver.pps
                            );
                            if (null != archiver.callback) {
                                archiver.callback.startAacEncoder();
                            }
                            // The parameter sets come from the encoder through Archiver.setSps and
                            // setPps and are written with timestamp 0 before any frame of the
                            // file.
                            fileWriter.write(
                                    archiver.sps,
                                    NalUnitType.SPS,
                                    0L
                            );
                            fileWriter.write(
                                    archiver.pps,
                                    NalUnitType.PPS,
                                    0L
                            );
                        }
                        // opened is read again after the open attempt, and the packet is written
                        // only if the writer reports an open file.
                        synchronized(fileWriter) { started = fileWriter.opened;
                        }
                        if (started && packet.type == PacketType.H264_NAL_I_FRAME) {
                            byte[] packetData = packet.data;
                            Objects.requireNonNull(packetData);
                            fileWriter.write(
                                    packetData,
                                    NalUnitType.KEY_FRAME,
                                    packet.timestamp
                            );
                        } else if (started && packet.type == PacketType.H264_NAL) {
                            byte[] packetData = packet.data;
                            Objects.requireNonNull(packetData);
                            // Every non-key H264_NAL packet is written as a P_FRAME.
                            NalUnitType nalUnitType = NalUnitType.P_FRAME;
                            fileWriter.write(
                                    packetData,
                                    nalUnitType,
                                    packet.timestamp
                            );
                        }
                        // Wait for the next packet without taking it from the queue
                        EncodedPacket nextPacket = null;
                        // Peeking leaves the next packet in the queue, so a key frame that ends
                        // this file is later taken by the poll above and opens the next file; the
                        // wait ends early if running is cleared.
                        while (running && nextPacket == null) {
                            nextPacket = (EncodedPacket) archiver.outputQueue.peek();
                            if (nextPacket == null) {
                                try {
                                    sleep(50L);
                                } catch (Throwable throwable) {
                                    // keep waiting
                                }
                            }
                        }
                        if (nextPacket != null) {
                            // Example: a file started at 5,000,000 µs ends at 65,000,000 µs; a key
                            // frame at 65,000,000 closes it, while a P-frame at 66,000,000 does
                            // not, and the file grows until the next key frame.
                            long fragmentEndTime = 60L * 1000L * 1000L + fragmentStartTime;
                            boolean startNewFile = nextPacket.timestamp >= fragmentEndTime;
                            if (startNewFile && nextPacket.type == PacketType.H264_NAL_I_FRAME) {
                                // close returns the finished file's path; a blank result skips the
                                // hand-off to the callback.
                                String wavPath = fileWriter.close();
                                if (!StringUtils.isBlank(wavPath)) {
                                    StreamController callback = archiver.callback;
                                    if (null != callback) {
                                        callback.pendingText = wavPath;
                                        callback.audioReady = true;
                                        AudioCapture audioCapture = callback.audioCapture;
                                        // Only when capture is running and the settings record
                                        // audio are audioReady reset and the capture and its
                                        // AacEncoder told to stop.
                                        if (audioCapture != null && audioCapture.running
                                                && callback.settings.getRecordAudio()) {
                                            callback.audioReady = false;
                                            AudioCapture capture = callback.audioCapture;
                                            if (capture != null) {
                                                capture.running = false;
                                                AacEncoder encoder = capture.encoder;
                                                encoder.stopRequested = true;
                                                encoder.restart = true;
                                            }
                                        }
                                        // Give the audio side up to 500 ms to finish
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // If audio was not being stopped, audioReady is already
                                        // true and this loop exits at once.
                                        while (!callback.audioReady
                                                && System.currentTimeMillis() - currentTimeMillis < 500L) {
                                            Thread.sleep(1L);
                                        }
                                    }
                                }
                                java.io.File wavFile = new java.io.File(wavPath);
                                if (!archiver.recordAudio && Build.VERSION.SDK_INT >= 29) {
                                    int defaultValue = RecordingQuery.DEFAULT_VALUE;
                                    // The name passed along is the last '/'-separated segment of
                                    // the closed file's path.
                                    androidx.customview.widget.a_2.y(wavPath,
                                            (String) CollectionsKt.last(StringUtils.split(wavPath, new String[]{"/"})),
                                            archiver.folderPrefix);
                                }
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception ends the loop, and the code below still closes the current file.
                exception.toString();
            }
            // This final close runs after running is cleared and repeats the hand-off done between
            // files.
            String wavPath = this.writer.close();
            if (!StringUtils.isBlank(wavPath))  {
                StreamController callback = archiver.callback;
                if (null != callback) {
                    callback.pendingText = wavPath;
                    callback.audioReady = true;
                    AudioCapture audioCapture = callback.audioCapture;
                    if (audioCapture != null && audioCapture.running && callback.settings.getRecordAudio()) {
                        callback.audioReady = false;
                        AudioCapture capture = callback.audioCapture;
                        if (capture != null) {
                            capture.running = false;
                            AacEncoder encoder = capture.encoder;
                            encoder.stopRequested = true;
                            // restart is false on this final close, whereas switching files inside
                            // the loop sets it true.
                            encoder.restart = false;
                        }
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    while (!callback.audioReady && System.currentTimeMillis() - currentTimeMillis < 500L) {
                        Thread.sleep(1L);
                    }
                }
            }
            java.io.File wavFile = new java.io.File(wavPath);
            if (!archiver.recordAudio && Build.VERSION.SDK_INT >= 29) {
                int defaultValue = RecordingQuery.DEFAULT_VALUE;
                androidx.customview.widget.a_2.y(wavPath,
                        (String) CollectionsKt.last(StringUtils.split(wavPath, new String[]{"/"})),
                        archiver.folderPrefix);
            }
            // Archiver.stopMuxing polls this flag every 100 ms before clearing its queues.
            finished = true;
        } catch (Throwable throwable) {
            // Throwables from the final close and wait steps, such as an interrupted sleep, are
            // rethrown unchecked.
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged while
        // the compiler sees no checked exception to declare.
        throw (T) thrown;
    }
}
