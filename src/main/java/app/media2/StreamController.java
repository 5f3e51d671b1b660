/*
 * Connects this device to a streaming server, answers the server's messages and sends it live
 * video, GPS fixes, capability and stream reports, recording lists and recorded files. Every
 * message is framed by hand as a byte array and written through the current StreamSocket, with a
 * 2-byte type at offset 0 and a 4-byte length at offset 2. The call order is fixed: startStreaming
 * or applySettings opens a socket with this controller as listener, connected() starts two timers
 * and sends the login, and the login acknowledgement stores fepuId. Once fepuId is stored,
 * STREAM_START sends the stream info and the SPS/PPS parameter set. Connection and stream flags,
 * the pending audio and video queues and the Archiver recorder are shared by the socket callbacks,
 * the timers and the background jobs started here.
 */
package app.media2;

import android.content.Context;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.google.gson.Gson;
import com.theeasiestway.opus.Opus;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.CommunicationInterface;
import com.lanvira.android.combined.model.Devices;
import com.lanvira.android.combined.model.EncoderCameraModeEnum;
import com.lanvira.android.combined.model.EncoderCameraTypeEnum;
import com.lanvira.android.combined.model.FEPURecordingsList;
import com.lanvira.android.combined.model.FEPUStreamParamsetMessage;
import com.lanvira.android.combined.model.FepuCapabilitiesMessage;
import com.lanvira.android.combined.model.FepuStreamInfoMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.combined.model.MobileRecord;
import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.combined.model.UICommunicationInterface;
import com.lanvira.android.encoder.model.AudioStream;
import com.lanvira.android.encoder.model.AudioTimePacket;
import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.model.FEPUDownloadACKResponse;
import com.lanvira.android.encoder.model.FEPURecordingsQuery;
import com.lanvira.android.encoder.model.FepuLoginMessage;
import com.lanvira.android.encoder.model.FepuLoginResponse;
import com.lanvira.android.encoder.model.GpsStream;
import com.lanvira.android.encoder.model.VideoStream;
import com.lanvira.android.encoder.videoprocessing.FileWriter;
import com.lanvira.android.viewer.model.fepuRequests.FEPUDownloadFileMobileRequest;
import com.lanvira.android.viewer.model.fepuRequests.FEPUStreamModifyMessage;

import app.archive.Archiver;
import app.archive.MuxerState;
import app.audio.AacEncoder;
import app.audio.AudioCapture;
import app.audio.AudioCaptureLoop;
import app.camera.CameraId;
import kotlinx.coroutines.Dispatchers;
import app.media.RecordingQuery;
import app.reflect.CoroutineLauncher;
import app.stats.FpsCounter;
import app.stream.SocketTask;
import app.util.AudioParams;
import kotlin.text.Charsets;
import text.regex.RegexMatchResult;
import text.regex.RegexMatcher;
import text.regex.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import kotlin.concurrent.ThreadsKt;

public final class StreamController implements CommunicationInterface {
    /**
     * Receives every UI-facing event: connection state, viewer state, pong counts, camera and
     * profile switches and text notices.
     */
    public final UICommunicationInterface callback;
    public final EncoderSettings settings;
    public final Context context;

    /**
     * Replaced by a fresh instance on each connectSocket call, so senders always read the current
     * field instead of keeping a reference.
     */
    public StreamSocket socket;
    /**
     * Cleared by stopStreaming, socketError and STREAM_STOP. Set again by sendStreamInfo and by a
     * STREAM_MODIFY whose profile is "keyframe".
     */
    public boolean streamActive;
    /**
     * Changed only through setViewerConnected. scheduleDelayedRestart acts only while it is true.
     */
    public boolean viewerConnected;
    /**
     * Toggled by the GPS_SEND and GPS_SEND_STOP messages. onLocation drops every fix while it is
     * false.
     */
    public boolean gpsEnabled;
    /**
     * Server-assigned id, kept as text and "0" until the login acknowledgement arrives. Each
     * packet builder runs Integer.parseInt on it, so it must always hold decimal digits.
     */
    public String fepuId;
    public final int streamId;
    public String pendingText;
    /**
     * Must be non-null together with spsBytes before sendStreamInfo will send anything.
     */
    public byte[] ppsBytes;
    public byte[] spsBytes;
    public final boolean ownsStream;

    public Archiver recorder;
    public final MuxerState recorderHelper;
    public AudioCapture audioCapture;
    private NoiseSuppressor noiseSuppressor;
    private AutomaticGainControl gainControl;
    public Timer statusTimer;
    public Timer keepAliveTimer;

    /**
     * Makes stopStreaming act once: a second call still clears the stream flags but returns before
     * touching the recorder, audio or socket.
     */
    public boolean running;
    /**
     * Time of the latest keep-alive, refreshed in connected() and keepAlive().
     */
    public long lastKeepAliveMillis;
    /**
     * Lets STREAM_MODIFY accept at most one profile change per second.
     */
    public long lastProfileChangeMillis;
    public boolean pausingQueues;
    // Set when the recording's audio has been handed over (or there is none to wait for); the
    // muxer thread waits on it after closing a file
    public volatile boolean audioReady;
    // Set by the snapshot button; the next camera frame is saved as a picture
    public volatile boolean snapshotRequested;
    public boolean downloading;
    public boolean reconnecting;
    public boolean restarting;
    /**
     * Incremented on each pong. As a short it wraps from 32767 to -32768.
     */
    public short pongCount;
    /**
     * Lock held by queueAudio so the size check, the clear and the add happen as one step.
     */
    public final Object queueLock;
    /**
     * Audio packets waiting to be sent. queueAudio keeps it at about 1000 entries at most.
     */
    public final ConcurrentLinkedQueue<AudioTimePacket> pendingAudio;
    /**
     * Bounded to 20 entries by the capacity given in the constructor.
     */
    public final ArrayBlockingQueue pendingVideo;

    // delta encoding settings and state
    public final boolean deltaEncodingEnabled = true;
    /**
     * Last GPS fix sent, in units of 1e-5 degree, and its time in epoch seconds. A zero time means
     * no fix has been sent yet, which forces a full GPS packet.
     */
    public int lastLatitudeE5;
    public int lastLongitudeE5;
    public int lastTimeSeconds;
    public short unusedShortFlag;
    public final PreferencesHelper preferences;


    /**
     * Only builds objects; nothing is connected until startStreaming or applySettings calls
     * connectSocket. The recorder is created at once and pointed back at this controller.
     */
    public StreamController(UICommunicationInterface callBack,
                            EncoderSettings settings,
                            Context context) {

        this.callback = callBack;
        this.settings = settings;
        this.context = context;
        this.socket = new StreamSocket();

        streamActive = true;
        preferences = new PreferencesHelper(context);

        fepuId = "0";
        streamId = 1;
        ownsStream = true;
        pendingText = "";
        recorder = Archiver.converter.create(settings, context);
        recorder.callback = this;
        recorderHelper = new MuxerState(context);

        // Queueing class variables
        this.queueLock = new Object();
        this.pendingAudio = new ConcurrentLinkedQueue<>();
        this.pendingVideo = new ArrayBlockingQueue<>(20);
    }

    /**
     * Static entry point that resets the pending queues and drops any live connection before
     * connecting again. Audio capture starts first when live audio is on or the USB camera is
     * selected.
     */
    public static void startStreaming(StreamController controller) {
        controller.running = true;
        controller.pausingQueues = false;
        controller.pendingAudio.clear();
        controller.pendingVideo.clear();

        if (controller.socket.isConnected()) {
            controller.disconnectSocket();
        }

        if (controller.settings.getLiveAudio() || controller.isUsbCamera()) {
            controller.startAudioCapture();
        }
        controller.connectSocket();
        // Re-attaches the recorder callback because the recorder may have been replaced since
        // construction.
        if (controller.recorder != null) controller.recorder.callback = controller;
    }

    /**
     * Packet layout: type at 0-1, data length at 2-5, fepuid at 6-7, stream id at 8-9, timestamp
     * at 10-11, frame type ordinal at 12 and the payload from 13. The length counts the 7 bytes
     * after the 6-byte header plus the payload; a 1000-byte frame gives a length of 1007 and a
     * 1013-byte packet. Only 2 bytes of the timestamp are copied.
     */
    public static void sendStreamData(StreamSocket soc, int fepuid, int streamid,
                                      int timestamp32, byte[] packed_data32,
                                      FrameType packetType) {
        short messageType = MessagesConstants.Companion.getSTREAM_DATA_Mh2AYeg();
        int dataLength = 7 + packed_data32.length;
        byte[] packet = new byte[6 + dataLength];  // header (6) + data length
        System.arraycopy(androidx.customview.widget.a_2.s(messageType), 0, packet, 0, 2);
        System.arraycopy(androidx.customview.widget.a_2.p(dataLength), 0, packet, 2, 4);
        System.arraycopy(androidx.customview.widget.a_2.r(fepuid), 0, packet, 6, 2);
        System.arraycopy(androidx.customview.widget.a_2.r(streamid), 0, packet, 8, 2);
        System.arraycopy(androidx.customview.widget.a_2.r(timestamp32), 0, packet, 10, 2);
        packet[12] = (byte) packetType.ordinal();
        // Video payloads are converted in place from length prefixes to start codes, so the
        // caller's array is changed. The same array must not be passed through here twice.
        if (packetType == FrameType.IFRAME || packetType == FrameType.PFRAME)
            rewriteNalHeaders(packed_data32);
        System.arraycopy(packed_data32, 0, packet, 13, packed_data32.length);
        sendBytes(soc, packet);
    }

    /**
     * Reports the outcome of a download request as JSON. sendFileStream passes 100 as the status
     * when a file is found, and the failure paths pass 0 for both status and size.
     */
    public static void sendDownloadAck(StreamSocket soc, int fepuid, int streamid,
                                       int status, int size, String clientid) {
        FEPUDownloadACKResponse downloadACKResponse =
                new FEPUDownloadACKResponse(fepuid, streamid, status, size, clientid);

        Gson gson = new Gson();
        String json = gson.toJson(downloadACKResponse);
        CCSMessage stream = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_DOWNLOAD_ACK_Mh2AYeg()),
                androidx.customview.widget.a_2.p(json.length()),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                json.length());
        sendBytes(soc, stream.toByteArray());
    }


    /**
     * Packet layout: 12-byte header with the constant 100 at bytes 10-11, a fixed 36-byte filename
     * field at 12-47, then the data. The length 42 + n covers fepuid, stream id, the 100 field and
     * the filename field after the 6-byte header.
     */
    public static void sendDownloadPacket(StreamController controller, StreamSocket sock, int fepuid, int streamid,
                                          String filename, byte[] buffer) {
        byte[] packet = new byte[48 + buffer.length];
        System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_DOWNLOAD_PACKET_Mh2AYeg()),
                0, packet, 0, 2);
        System.arraycopy(androidx.customview.widget.a_2.p(42 + buffer.length), 0, packet, 2, 4);
        System.arraycopy(androidx.customview.widget.a_2.r(fepuid), 0, packet, 6, 2);
        System.arraycopy(androidx.customview.widget.a_2.r(streamid), 0, packet, 8, 2);
        System.arraycopy(androidx.customview.widget.a_2.r(100), 0, packet, 10, 2);
        byte[] filenameBytes = filename.getBytes(Charset.defaultCharset());
        // Exactly 36 bytes are copied, so the encoded filename must be at least 36 bytes long. Any
        // bytes beyond 36 are cut off.
        System.arraycopy(filenameBytes, 0, packet, 12, 36);
        System.arraycopy(buffer, 0, packet, 48, buffer.length);
        sendBytes(sock, packet);
    }

    /**
     * Every write failure is swallowed, so no sender in this class ever sees an exception from the
     * socket.
     */
    public static void sendBytes(StreamSocket soc, byte[] data) {
        try {
            soc.write(data);
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the AAC recording path only when a capture exists, is not yet running and audio
     * recording is enabled. It wires a MediaCodec encoder and an MP4 muxer into the capture's
     * AacEncoder, then hands that encoder to a new thread.
     */
    public void startAacEncoder() {
        try {
            if ((audioCapture != null && !audioCapture.running)
                    && settings.getRecordAudio()) {
                AudioCapture capture = audioCapture;
                if (capture != null) {
                    File filesDir = context.getFilesDir();
                    String directoryPath = filesDir.getAbsolutePath();
                    AacEncoder aacEncoder = capture.encoder;
                    EncoderSettings.Companion companion = EncoderSettings.Companion;
                    int audioModeIndex = companion.getCURRENT_AUDIO_MODE();
                    String audioModeStr = companion.getAudioModeList().get(audioModeIndex);
                    // The sample rate is the third space-separated token of the current audio
                    // mode; for "64kbps mono 48000 Hz" that is 48000.
                    int sampleRate = Integer.parseInt(
                            (String) StringUtils.split(audioModeStr, new String[]{" "}).get(2));
                    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
                    // Bit rate follows the sample rate: 8000 Hz gives 16000, 24000 Hz gives 64000
                    // and any other rate gives 128000.
                    format.setInteger(MediaFormat.KEY_BIT_RATE,
                            sampleRate != 8000 ? sampleRate != 24000 ? 128000 : 64000 : 16000);
                    // Input buffers are sized to AudioRecord's minimum buffer for mono 16-bit PCM
                    // at the same rate.
                    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioRecord.getMinBufferSize(
                            sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
                    MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    aacEncoder.encoder = codec;
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    aacEncoder.encoder.start();
                    // Output goes to the app's files directory, named by the time of day, for
                    // example 143005123.mp4 at 14:30:05.123.
                    aacEncoder.outputPath = directoryPath + "/" + new DateTime().toString("HHmmssSSS") + ".mp4";
                    File file = new File(aacEncoder.outputPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    aacEncoder.muxer = new MediaMuxer(file.getAbsolutePath(),
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // Muxer state and the stop flag are reset before the encoder thread starts, so
                    // that thread begins from a fresh file.
                    aacEncoder.muxerStarted = false;
                    capture.running = true;
                    aacEncoder.stopRequested = false;
                    ThreadsKt.thread(true, false, null, null, -1, new SocketTask(3, aacEncoder));
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked failures from the codec, file and muxer calls unchanged, although
            // the method declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void connected() {
        // Both timers are cancelled before new ones are made, so a repeated connect never leaves
        // two of each running. Keep-alive runs every 2000 ms and status every 1000 ms, both
        // starting at once.
        callback.connected();
        stopKeepAliveTimer();
        lastKeepAliveMillis = System.currentTimeMillis();
        keepAliveTimer = new Timer();
        TimerTask keepAliveTask = new StreamTimerTask(1, this);
        keepAliveTimer.schedule(keepAliveTask, 0, 2000);
        stopStatusTimer();
        statusTimer = new Timer();
        TimerTask statusTask = new StreamTimerTask(0, this);
        statusTimer.schedule(statusTask, 0, 1000);

        StreamSocket soc = socket;
        String machineID2 = settings.getEncoderID();

        // Login body: platform "Android", the encoder id and the fixed strings "1.7.0" and "1".
        FepuLoginMessage connectInfo = new FepuLoginMessage("Android",
                machineID2, "1.7.0", "1");
        Gson gson = new Gson();
        String json = gson.toJson(connectInfo);
        // The length field holds the byte count in the default charset, not the character count.
        int jsonLength = json.getBytes(Charset.defaultCharset()).length;
        CCSMessage stream = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getFEPU_CSS_CONNECT_Mh2AYeg()),
                androidx.customview.widget.a_2.p(jsonLength),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                jsonLength);
        sendBytes(soc, stream.toByteArray());
    }

    /**
     * Like startStreaming, but the socket is dropped and reopened only when changeConnection is
     * true. restart also replaces the recorder, unless the current one is muxing.
     */
    public void applySettings(boolean restart, boolean changeConnection, Boolean stopArchiver) {
        running = true;
        pausingQueues = false;
        pendingAudio.clear();
        pendingVideo.clear();

        if (socket.isConnected() && changeConnection) {
            disconnectSocket();
        }

        EncoderSettings settings = this.settings;

        if (settings.getLiveAudio()
                || isUsbCamera()) {
            startAudioCapture();
        }
        if (changeConnection) {
            connectSocket();
        }

        // Replace the recorder with a new Archiver instance unless it is muxing
        if (restart) {
            if (recorder == null || !recorder.muxing) {
                // A null stopArchiver counts as false. When it is TRUE, a background thread takes
                // over instead of replacing the recorder here.
                if (Boolean.TRUE.equals(stopArchiver)) {
                    ThreadsKt.thread(true, false, null, null, -1, new StartStreamLambda(0, this));
                } else {
                    recorder = Archiver.converter.create(settings, context);
                    // Camera numbers sent out are 1-based: the enum ordinal plus one.
                    recorder.setCallback(settings.getCurrentCamera().ordinal() + 1, this);
                }
            }
        }

        if (recorder != null) recorder.callback = this;
    }

    /**
     * Always marks the stream inactive and the viewer gone, even when not running. Recorder, audio
     * and socket teardown happen only on the first call after a start.
     */
    public void stopStreaming(boolean stopRecorder, boolean sendOffline) {
        streamActive = false;
        setViewerConnected(false);
        if (!running) {
            return;
        }
        running = false;
        if (stopRecorder) {
            if (recorder != null) {
                recorder.stopMuxing();
            }
            if (recorder != null) {
                recorder.stopArchive();
            }
        }

        // Audio is stopped when live audio is on and the recorder is being stopped, and always for
        // the USB camera. Its effects are released with it.
        if ((settings.getLiveAudio() && stopRecorder) || isUsbCamera()) {
            if (audioCapture != null) {
                audioCapture.stop();
                audioCapture = null;
            }
            releaseAudioEffects();
        }
        pendingAudio.clear();
        pendingVideo.clear();
        pausingQueues = false;
        if (sendOffline && socket.isConnected()) {
            disconnectSocket();
        }
    }

    /**
     * Does nothing if a capture already exists; otherwise it builds the Opus encoder, AudioRecord
     * and audio effects and starts the capture loop.
     */
    public void startAudioCapture() {
        if (audioCapture != null) return;

        AudioCapture capture = new AudioCapture(this.callback, this);
        audioCapture = capture;

        EncoderSettings.Companion companion = EncoderSettings.Companion;
        int audioModeIndex = companion.getCURRENT_AUDIO_MODE();
        String audioModeStr = companion.getAudioModeList().get(audioModeIndex);
        List<String> audioMode = StringUtils.split(audioModeStr, new String[]{" "});
        // Splits the audio mode by spaces. "64kbps mono 48000 Hz" yields bitrate "64", channel
        // "mono" and rate "48000".
        String bitrate = StringUtils.replace(audioMode.get(0), "kbps", "");
        String channelMode = audioMode.get(1);
        String sampleRateStr = audioMode.get(2);

        int sampleRate;
        switch (sampleRateStr) {
            case "24000":
                sampleRate = 24000;
                break;
            case "48000":
                sampleRate = 48000;
                break;
            // Any rate token other than "24000" or "48000" falls back to 8000 Hz.
            default:
                sampleRate = 8000;
                break;
        }
        androidx.customview.widget.a_2 opusSampleRate = new androidx.customview.widget.a_2(sampleRate);

        boolean isMono = "mono".equals(channelMode);

        // Initialize Opus encoder with parameters
        FpsCounter inputStreamListener = new FpsCounter();
        Opus encoder = new Opus();
        capture.opusEncoder = encoder;
        encoder.d(opusSampleRate, inputStreamListener, capture.owner);

        // Set bitrate, clamped to 500..512000
        int bitrateValue = Integer.parseInt(bitrate) * 1000;
        encoder.e(bitrateValue < 500 ? new androidx.customview.widget.a_2(500)
                : bitrateValue > 512000 ? new androidx.customview.widget.a_2(512000)
                : new androidx.customview.widget.a_2(bitrateValue));

        encoder.f(new androidx.customview.widget.a_2(5));

        // Configure AudioRecord
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        capture.minBufferSize = AudioRecord.getMinBufferSize(
                opusSampleRate.a, channelConfig, audioFormat);

        // The microphone is always opened as mono 16-bit PCM, with the minimum buffer size just
        // computed.
        capture.audioRecord = new android.media.AudioRecord(
                MediaRecorder.AudioSource.MIC,
                opusSampleRate.a,
                channelConfig,
                audioFormat,
                capture.minBufferSize
        );

        // Effects from an earlier capture are released before new ones are attached to this
        // session.
        releaseAudioEffects();
        // Check for noise suppression availability
        if (NoiseSuppressor.isAvailable()) {
            try {
                NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(capture.audioRecord.getAudioSessionId());
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(true);
                    this.noiseSuppressor = noiseSuppressor;
                }
            } catch (Exception e) {
            }
        }

        // Check for Automatic Gain Control availability
        if (AutomaticGainControl.isAvailable()) {
            try {
                AutomaticGainControl agc = AutomaticGainControl.create(capture.audioRecord.getAudioSessionId());
                if (agc != null) {
                    agc.setEnabled(true);
                    gainControl = agc;
                }
            } catch (Exception e) {
                e.toString();
            }
        }

        // If recording cannot start, the capture is stopped, but the method still continues to the
        // launch step below.
        try {
            capture.audioRecord.startRecording();
        } catch (Exception e) {
            e.toString();
            capture.stop();
        }

        // The capture loop runs on the default coroutine dispatcher. It is not launched when the
        // USB camera is selected without live audio.
        if (settings.getLiveAudio() || !isUsbCamera()) {
            CoroutineLauncher.launch(CoroutineLauncher.scope(Dispatchers.getDefault()),
                    null, new AudioCaptureLoop(audioCapture, null), 3);
        }
    }

    /**
     * Sends the acknowledgement with status 100 and the size cast to int, then hands the stream to
     * a FileUploadJob on the IO dispatcher. The calling thread is blocked for 50 ms in between.
     */
    public void sendFileStream(StreamSocket soc, FEPUDownloadFileMobileRequest downloadMessage,
                               InputStream stream, long fileSize) throws InterruptedException {
        downloading = true;
        final int split_size = 100;

        sendDownloadAck(soc, downloadMessage.getFepuid(), downloadMessage.getStreamid(), split_size,
                (int) fileSize, downloadMessage.getClientid());
        Thread.sleep(50);
        downloading = true;

        CoroutineLauncher.launch(CoroutineLauncher.scope(Dispatchers.getIO()),
                null, new FileUploadJob(stream, fileSize, this, soc, downloadMessage, split_size, null), 3);
    }

    /**
     * Builds one capabilities report: one video stream, one audio stream only when live audio is
     * on, one device per encoder input, every coding profile and a GPS stream when location
     * sending is on.
     */
    public void sendCapabilities(EncoderSettings emSettings, String fepuID) {
        ArrayList<AudioStream> audioCaps = new ArrayList<>();
        ArrayList<VideoStream> videoDevices = new ArrayList<>();
        ArrayList<GpsStream> gpsList = new ArrayList<>();
        ArrayList<Devices> videoInputs = new ArrayList<>();
        ArrayList<CodingProfile> profilesList = new ArrayList<>();

        videoDevices.add(
            new VideoStream(
                    1,
                    emSettings.getUniqueID(),
                    settings.getCurrentCamera().ordinal() + 1,
                    "analog",
                    "h264",
                    "video",
                    settings.getProfile().getTitle()
            )
        );

        if (settings.getLiveAudio()) {
            EncoderSettings.Companion companion = EncoderSettings.Companion;
            int audioModeIndex = companion.getCURRENT_AUDIO_MODE();
            String audioModeStr = companion.getAudioModeList().get(audioModeIndex);

            // Reads "64kbps mono 48000 Hz" as groups "64", "mono" and "48000". Spaces may separate
            // the rate and "Hz".
            String pattern = "(\\d+)kbps\\s+(\\w+)\\s+(\\d+)\\s*Hz";
            Pattern nativePattern = Pattern.compile(pattern);

            Matcher nativeMatcher = nativePattern.matcher(audioModeStr);

            AudioParams audioParams;
            RegexMatcher matcher;
            if (!nativeMatcher.find(0)) {
                matcher = null;
            } else {
                matcher = new RegexMatcher(nativeMatcher, audioModeStr);
            }
            if (matcher != null) {
                String bitrate = (String) ((RegexMatchResult) matcher.getResult()).get(1);
                String mode = (String) ((RegexMatchResult) matcher.getResult()).get(2);
                String samplingRate = (String) ((RegexMatchResult) matcher.getResult()).get(3);
                audioParams = new AudioParams(bitrate, mode, samplingRate);
            } else {
                // Default values if regex match fails
                audioParams = new AudioParams("64", "mono", "48000");
            }

            String audioId = (String) audioParams.bitrate;
            String channels = (String) audioParams.channelMode;
            String samplingRate = (String) audioParams.sampleRate;

            audioCaps.add(new AudioStream(
                    1,
                    emSettings.getUniqueID(),
                    "Opus",
                    audioId,
                    samplingRate,
                    channels
            ));
        }

        // Input keys are 0-based and reported from 1, so key 0 becomes device 1.
        for (Map.Entry<Integer, String> value : settings.getEncoder_inputs().entrySet()) {
            Devices devices = new Devices(
                    value.getKey() + 1,
                    value.getValue(),
                    EncoderCameraTypeEnum.analog_camera.getCamera(),
                    EncoderCameraModeEnum.mobile.getCameramode(),
                    null,
                    16,
                    null
            );
            videoInputs.add(devices);
        }

        for (CodingProfile profile : emSettings.getProfiles()) {
            profilesList.add(profile);
        }

        if (settings.getSendLocation()) {
            gpsList.add(new GpsStream(
                    1,
                    emSettings.getGpsStreamName()
            ));
        }

        // fepuID must be numeric text because it is parsed here.
        FepuCapabilitiesMessage message = new FepuCapabilitiesMessage(Integer.parseInt(fepuID),
                true, true, "1.7.0", videoDevices, audioCaps, gpsList, videoInputs, profilesList,
                null, 512, null);


        StreamSocket soc = socket;

        Gson gson = new Gson();
        String json = gson.toJson(message);
        int jsonLength = json.getBytes(Charset.defaultCharset()).length;
        CCSMessage stream = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getFEPU_CAPS_REPORT_Mh2AYeg()),
                androidx.customview.widget.a_2.p(jsonLength),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                jsonLength);
        sendBytes(soc, stream.toByteArray());
        callback.showTextMessage("Capabilities report sent");
    }

    /**
     * Sends one GPS fix, either as a compact delta from the last fix sent or as a full 25-byte
     * packet. Nothing is sent or remembered while GPS is off or the socket is down.
     */
    public void onLocation(Location location) {
        if (!gpsEnabled) return;

        if (socket.isConnected()) {
            StreamSocket soc = socket;
            int fepuid = Integer.parseInt(fepuId);
            int streamid = streamId;
            BaseDateTime timestamp = new DateTime();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            FrameType packetType = FrameType.GPSBINARY;

            // Epoch seconds. Latitude and longitude are scaled to 1e-5 degree and truncated toward
            // zero by the int cast.
            int timeSeconds2 = (int)(timestamp.getMillis() / 1000L);
            int offsetTime = timeSeconds2 - lastTimeSeconds;
            int latitudeE5 = (int) (latitude * 100000);
            int offsetLatitude = latitudeE5 - lastLatitudeE5;
            int longitudeE5 = (int) (longitude * 100000);
            int offsetLongitude = longitudeE5 - lastLongitudeE5;

            // Delta encoding logic
            if (deltaEncodingEnabled
                    && lastTimeSeconds != 0
                    && offsetTime >= 0 && offsetTime < 64
                    && -128 <= offsetLatitude && offsetLatitude < 128
                    && -128 <= offsetLongitude && offsetLongitude < 128) {
                // Delta body: one flag byte, plus one byte for each coordinate that changed. The
                // flag byte has bit 7 for latitude, bit 6 for longitude and bits 0-5 for the time
                // step. A latitude step of +5, no longitude change and 3 s give the data 0x83
                // 0x05, a length field of 9 and a 15-byte packet.
                int encodedDataLength = 1
                        + (offsetLatitude != 0 ? 1 : 0)
                        + (offsetLongitude != 0 ? 1 : 0);
                byte[] packet = new byte[13 + encodedDataLength];
                System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_DATA_Mh2AYeg()),
                        0, packet, 0, 2);
                System.arraycopy(androidx.customview.widget.a_2.p(encodedDataLength + 7), 0, packet, 2, 4);
                System.arraycopy(androidx.customview.widget.a_2.r(fepuid), 0, packet, 6, 2);
                System.arraycopy(androidx.customview.widget.a_2.r(streamid), 0, packet, 8, 2);
                // GPS packets carry 0 in the timestamp field; the time travels in the body.
                System.arraycopy(androidx.customview.widget.a_2.r(0), 0, packet, 10, 2);
                packet[12] = (byte) FrameType.GPSDELTA.ordinal();
                byte[] packetData = new byte[encodedDataLength];
                int index = 0;
                packetData[index++] = (byte) (((offsetLatitude != 0 ? 1 : 0) << 7)
                        | ((offsetLongitude != 0 ? 1 : 0) << 6)
                        | (offsetTime & 0x3F));
                if (offsetLatitude != 0)
                    packetData[index++] = (byte) offsetLatitude;
                if (offsetLongitude != 0)
                    packetData[index++] = (byte) offsetLongitude;
                System.arraycopy(packetData, 0, packet, 13, encodedDataLength);
                sendBytes(soc, packet);
            } else {
                // Full body: 4-byte big-endian epoch seconds at 13, then latitude at 17 and
                // longitude at 21. The length is 19, which is the 7 fixed bytes plus 12.
                byte[] packet = new byte[25];
                System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_DATA_Mh2AYeg()),
                        0, packet, 0, 2);
                System.arraycopy(androidx.customview.widget.a_2.p(19), 0, packet, 2, 4);
                System.arraycopy(androidx.customview.widget.a_2.r(fepuid), 0, packet, 6, 2);
                System.arraycopy(androidx.customview.widget.a_2.r(streamid), 0, packet, 8, 2);
                System.arraycopy(androidx.customview.widget.a_2.r(0), 0, packet, 10, 2);
                packet[12] = (byte) packetType.ordinal();
                ByteBuffer buffer = ByteBuffer.allocate(4);
                buffer.putInt(timeSeconds2);
                System.arraycopy(buffer.array(), 0, packet, 13, 4);  // bytes 13-16
                System.arraycopy(androidx.customview.widget.a_2.n(latitude), 0, packet, 17, 4);  // bytes 17-20
                System.arraycopy(androidx.customview.widget.a_2.n(longitude), 0, packet, 21, 4);  // bytes 21-24
                sendBytes(soc, packet);
            }
            // Update state variables
            lastTimeSeconds = timeSeconds2;
            lastLatitudeE5 = latitudeE5;
            lastLongitudeE5 = longitudeE5;
        }
    }

    /**
     * The UI is told first. Losing the viewer also empties both pending queues and clears
     * pausingQueues, so stale media is not sent on reconnect.
     */
    public void setViewerConnected(boolean connectionState) {
        callback.isViewerConnected(connectionState);
        viewerConnected = connectionState;
        if (!connectionState) {
            pausingQueues = false;
            pendingAudio.clear();
            pendingVideo.clear();
        }
    }

    /**
     * Sends the STREAM_INFO JSON and then the SPS/PPS parameter set, but only once both parameter
     * sets and a non-empty fepuId exist. Either way the stream is marked active and the viewer
     * connected.
     */
    public void sendStreamInfo() {
        if (spsBytes != null && ppsBytes != null && (fepuId.length() != 0)) {
            EncoderSettings settings = this.settings;
            String profileName = settings.getProfile().getTitle();
            // A non-empty title is replaced by "Profile N", for example "Profile 2". This matches
            // the prefix that STREAM_MODIFY strips from incoming profile names.
            if (settings.getProfile().getTitle().length() > 0) {
                profileName = "Profile " + settings.getProfile().getNumber();
            }
            FepuStreamInfoMessage fepuStreamInfoMessage = new FepuStreamInfoMessage(
                    Integer.parseInt(fepuId),
                    streamId,
                    settings.getCurrentCamera().ordinal() + 1,
                    settings.getCurrentCamera().name(),
                    settings.getMode(),
                    settings.getWidth(),
                    settings.getHeight(),
                    settings.getKbps(),
                    "video",
                    profileName,
                    "h264",
                    Build.MODEL
            );

            StreamSocket soc = socket;

            Gson gson = new Gson();
            String json = gson.toJson(fepuStreamInfoMessage);
            int jsonLength = json.getBytes(Charset.defaultCharset()).length;
            CCSMessage stream = new CCSMessage(
                    androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_INFO_Mh2AYeg()),
                    androidx.customview.widget.a_2.p(jsonLength),
                    androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                    jsonLength);
            sendBytes(soc, stream.toByteArray());

            // SPS is placed first and PPS right after it in one buffer.
            byte[] spspps = new byte[spsBytes.length + ppsBytes.length];
            System.arraycopy(spsBytes, 0, spspps, 0, spsBytes.length - 0);
            System.arraycopy(ppsBytes, 0, spspps, spsBytes.length, ppsBytes.length - 0);
            FEPUStreamParamsetMessage streamParamsetMessage = new FEPUStreamParamsetMessage(
                    Integer.parseInt(fepuId),
                    1,
                    spspps
            );

            StreamSocket soc1 = socket;

            byte[] sppspps = streamParamsetMessage.getSppspps();
            // The combined buffer is converted from length prefixes to start codes. The header is
            // 10 bytes, and its length of 4 + n covers the fepuid and stream id fields.
            rewriteNalHeaders(sppspps);
            byte[] message = new byte[sppspps.length + 10];
            System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_PARAM_SET_Mh2AYeg()),
                    0, message, 0, 2);
            System.arraycopy(androidx.customview.widget.a_2.p(4 + sppspps.length), 0, message, 2, 4);
            System.arraycopy(androidx.customview.widget.a_2.r(streamParamsetMessage.getFepuid()), 0, message, 6, 2);
            System.arraycopy(androidx.customview.widget.a_2.r(streamParamsetMessage.getStreamid()), 0, message, 8, 2);
            System.arraycopy(sppspps, 0, message, 10, sppspps.length);
            sendBytes(soc1, message);
        }

        streamActive = true;
        setViewerConnected(true);
    }

    /**
     * Always stops the current muxing and archive first. Enabling then builds a new recorder
     * unless the old one still reports muxing.
     */
    public void setRecording(boolean enabled) {
        if (recorder != null) {
            recorder.stopMuxing();
        }
        if (recorder != null) {
            recorder.stopArchive();
        }

        if (!(recorder != null && enabled == recorder.muxing) && enabled) {

            recorder = Archiver.converter.create(settings, context);
            // The new recorder is configured with the files directory as temp space only when its
            // fps differs from the archiver fps in the settings.
            if (recorder.fps != settings.getArchiver_fps()) {
                if (recorder != null) {
                    File filesDir = context.getFilesDir();
                    String tempDir = filesDir.getAbsolutePath();
                    recorder.configure(settings, tempDir);
                }
            }

            if (recorder != null) recorder.setCallback(settings.getCurrentCamera().ordinal() + 1, this);
        }
    }

    /**
     * Dispatches one server message by its code. The body is decoded as UTF-8 JSON, and codes with
     * no branch are shown to the UI.
     */
    @Override
    public void receivedMessage_6nYkbgI(short code, byte[] message_data, int length)
            throws IOException {
        String json = new String(message_data, Charsets.UTF_8);
        MessagesConstants.Companion constants = MessagesConstants.Companion;

        if (code == constants.getFEPU_CSS_CONNECT_ACK_Mh2AYeg()) {
            Gson gson = new Gson();
            FepuLoginResponse loginInfo = gson.fromJson(json, FepuLoginResponse.class);
            // Stores the server-assigned id that every later packet header carries.
            fepuId = loginInfo.getFepuid();
            callback.connectionAcknowledged(loginInfo.getFepuid(), loginInfo.getStatus());

        } else if (code == constants.getFEPU_CAPS_QUERY_Mh2AYeg()) {
            callback.capabilitiesRequested(fepuId);

        } else if (code == constants.getSTREAM_START_Mh2AYeg()) {
            // Start streaming
            sendStreamInfo();

        } else if (code == constants.getSTREAM_STOP_Mh2AYeg()) {
            // Stop streaming
            streamActive = false;
            setViewerConnected(false);

        } else if (code == constants.getSTREAM_MODIFY_Mh2AYeg()) {
            if (json.length() != 0) {
                Gson gson = new Gson();
                FEPUStreamModifyMessage streamModifyMessage = gson.fromJson(
                        json, FEPUStreamModifyMessage.class);
                // Only the first video stream entry of the request is used.
                String profileName = streamModifyMessage.getVideostream().get(0).getProfile();
                Integer cameraNumber = streamModifyMessage.getVideostream().get(0).getCameraid();

                // A missing camera id counts as 0, which leaves the camera unchanged. A positive
                // id N selects camera index N-1.
                if (cameraNumber == null) {
                    cameraNumber = 0;
                }

                if (cameraNumber > 0) {
                    callback.setCurrentCameraId(cameraNumber - 1);
                }

                if (profileName != null) {
                    if ("keyframe".equals(profileName)) {
                        streamActive = true;
                    } else {
                        if (profileName.startsWith("Profile ")) {
                            // Strips the 8-character "Profile " prefix, so "Profile 3" becomes 3.
                            // The number must match at least one configured profile.
                            profileName = profileName.substring(8);

                        }
                        int profileNumber = Integer.parseInt(profileName);

                        List<CodingProfile> selectedProfiles = settings.getProfiles();
                        List<CodingProfile> profiles = new ArrayList<>();
                        for (CodingProfile profile : selectedProfiles) {
                            if (profile.getNumber() == profileNumber) {
                                profiles.add(profile);
                            }
                        }

                        // Changes arriving within 1000 ms of the last accepted one are dropped,
                        // not deferred.
                        if (System.currentTimeMillis() - this.lastProfileChangeMillis > 1000L) {
                            callback.setCurrentProfileIndex(settings.getProfiles().indexOf(profiles.get(0)));
                            lastProfileChangeMillis = System.currentTimeMillis();
                        }
                    }
                }
            }

        } else if (code == constants.getPONG_MSG_Mh2AYeg()) {
            // pong response from server
            pongCount++;
            callback.onPong_xj2QHRw(pongCount);

        } else if (code == constants.getPING_MSG_Mh2AYeg()) {
            // ping from server, nothing to do

        } else if (code == constants.getQUERY_RECORDS_Mh2AYeg()) {
            // send list of recorded video files
            FEPURecordingsQuery recordingQuery = new Gson().fromJson(
                    json, FEPURecordingsQuery.class);
            // Answered only while a recorder exists. The reply is the gzipped JSON list in a
            // RECORDS_LIST packet carrying the request id.
            byte[] zippedFileList = null;
            if (recorder != null) {

                String startString = recordingQuery.getStartdatetime();
                String endString = recordingQuery.getEnddatetime();
                int cameraNumberHas = recordingQuery.getCameranumber();

                Context context = this.context;

                Date startDate = androidx.customview.widget.a_2.A(startString);
                Date endDate = androidx.customview.widget.a_2.A(endString);
                FEPURecordingsList fileList = new FEPURecordingsList();
                ArrayList<MobileRecord> mobileRecords = new ArrayList<>();
                fileList.setList(mobileRecords);
                try {
                    // On Android 10 and later the list comes from RecordingQuery. Older versions
                    // scan the recorder's folder directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileList = RecordingQuery.queryRecordings(
                                context,
                                startDate,
                                endDate,
                                cameraNumberHas
                        );
                    } else {
                        // The FileWriter instance and its native library are set up once, on first
                        // use.
                        if (FileWriter.instance == null) {
                            FileWriter.instance = new FileWriter();
                            System.loadLibrary("videosoftfilewriter");
                        }

                        String recfolder = recorder.recordFolder;

                        ArrayList<File> recFiles = new ArrayList<>();
                        FileWriter.collectFiles(recfolder, recFiles);
                        // Filtering by time needs both bounds and start <= end. A file is kept
                        // when its last-modified time is at least start and before end.
                        if (
                                !"".equals(startString) &&
                                !"".equals(endString) &&
                                startDate.getTime() <= endDate.getTime()
                        ) {
                            TimeZone gmt = TimeZone.getTimeZone("GMT");
                            Calendar cal = Calendar.getInstance(gmt);
                            cal.setTimeInMillis(startDate.getTime());
                            cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            cal.setTimeInMillis(endDate.getTime());
                            // get recorded files matching the requested time period
                            ArrayList<File> matchPeriodRecs = new ArrayList<>();
                            for (File rec : recFiles) {
                                if (rec.lastModified() >= startDate.getTime()
                                        && rec.lastModified() < endDate.getTime()) {
                                    matchPeriodRecs.add(rec);
                                }
                            }
                            recFiles = matchPeriodRecs;
                            if (recFiles.size() > 1) {
                                // File's natural order compares path names, so files sort by path.
                                Collections.sort(recFiles);
                            }
                        } else {
                            Collections.sort(recFiles);
                        }
                        for (File f : recFiles) {
                            MobileRecord newRecord = new MobileRecord();
                            Date modified = new Date();
                            modified.setTime(f.lastModified());
                            newRecord.setDatetime(androidx.customview.widget.a_2.J(modified));
                            String fileName = f.getName();
                            newRecord.setFilename(fileName);
                            newRecord.setFilesize(f.length());
                            int cameraNumber = androidx.customview.widget.a_2.c(newRecord.getFilename());
                            newRecord.setCameranumber(cameraNumber);

                            // Camera filter 0 keeps every camera. Any other value keeps only
                            // records of that camera.
                            if (
                                    androidx.customview.widget.a_2.x(newRecord.getFilename()) &&
                                    (cameraNumberHas == 0 || newRecord.getCameranumber() == cameraNumberHas)
                            ) mobileRecords.add(newRecord);
                        }
                    }
                } catch (Throwable exp) {
                    // Any failure while listing is swallowed, so whatever list was built so far is
                    // still sent.
                    exp.toString();
                }
                // Serialize the filtered list
                String fileListJSON = new Gson().toJson(fileList);
                if (fileListJSON == null || fileListJSON.length() == 0) {
                    zippedFileList = new byte[0];
                } else {
                    ByteArrayOutputStream obj = new ByteArrayOutputStream();
                    GZIPOutputStream GZIPOutputStream = new GZIPOutputStream(obj);
                    java.nio.charset.Charset charset = Charset.forName("UTF-8");
                    byte[] bytes = fileListJSON.getBytes(charset);

                    GZIPOutputStream.write(bytes);

                    GZIPOutputStream.flush();
                    // Closing the gzip stream writes its trailer, which must happen before the
                    // bytes are read out.
                    GZIPOutputStream.close();
                    zippedFileList = obj.toByteArray();
                }

                if (zippedFileList != null) {
                    StreamSocket soc = socket;
                    int fepuid = Integer.parseInt(fepuId);
                    int requestid = recordingQuery.getRequestid();

                    byte[] inpb = zippedFileList;
                    byte[] packet = new byte[12 + inpb.length];
                    System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getRECORDS_LIST_Mh2AYeg()),
                            0, packet, 0, 2);
                    // 12-byte header with the request id at bytes 10-11. The length 6 + n covers
                    // fepuid, stream id and request id.
                    System.arraycopy(androidx.customview.widget.a_2.p(6 + inpb.length), 0, packet, 2, 4);
                    System.arraycopy(androidx.customview.widget.a_2.r(fepuid), 0, packet, 6, 2);
                    System.arraycopy(androidx.customview.widget.a_2.r(streamId), 0, packet, 8, 2);
                    System.arraycopy(androidx.customview.widget.a_2.r(requestid), 0, packet, 10, 2);
                    System.arraycopy(inpb, 0, packet, 12, inpb.length);
                    sendBytes(soc, packet);
                }
            }
        } else if (code == constants.getSTREAM_DOWNLOAD_Mh2AYeg()) {
            // send a specific recorded file
            try {
                FEPUDownloadFileMobileRequest requestFileDetails = new Gson().fromJson(
                        json, FEPUDownloadFileMobileRequest.class);
                if (requestFileDetails != null) {
                    // On Android 10 and later the file is opened through RecordingQuery, and the
                    // size sent is what available() reports for that stream.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        InputStream resolver = RecordingQuery.openVideoStream(
                                context,
                                requestFileDetails.getFilename()
                        );
                        if (resolver != null) {
                            sendFileStream(
                                    socket,
                                    requestFileDetails,
                                    resolver,
                                    resolver.available());
                        } else {
                            sendDownloadAck(socket, requestFileDetails.getFepuid(),
                                    requestFileDetails.getStreamid(), 0, 0,
                                    requestFileDetails.getClientid());
                        }
                    } else {
                        String fileNameString = settings.getRecdir() + File.separator + requestFileDetails.getFilename();
                        File reqFile = new File(fileNameString);
                        // The file must exist and its resolved path must lie inside the recording
                        // folder. Otherwise an acknowledgement with status 0 and size 0 is sent.
                        if (reqFile.exists()
                                && isInsideFolder(new File(settings.getRecdir() + File.separator), reqFile)) {
                            File requiredFile = new File(fileNameString);
                            InputStream fis = new FileInputStream(requiredFile);
                            sendFileStream(
                                    socket,
                                    requestFileDetails,
                                    fis,
                                    requiredFile.length());
                        } else {
                            sendDownloadAck(
                                    socket,
                                    requestFileDetails.getFepuid(),
                                    requestFileDetails.getStreamid(),
                                    0,
                                    0,
                                    requestFileDetails.getClientid()
                            );
                        }
                    }
                }
            } catch (Exception e) {
                // Parsing or read failures are printed, and no reply is sent for them.
                e.printStackTrace();
            }
        } else if (code != constants.getSTREAM_DOWNLOAD_CANCEL_Mh2AYeg()) {
            if (code == constants.getGPS_SEND_Mh2AYeg()) {
                // GPS data start
                gpsEnabled = true;

            } else if (code == constants.getGPS_SEND_STOP_Mh2AYeg()) {
                // GPS data stop
                gpsEnabled = false;

            } else {
                // The code is shown unsigned, so a short of -1 is shown as 65535.
                callback.showTextMessage("Unhandled Message Received: " + ((int)code & 0xFFFF));

            }
        }
    }

    /**
     * Starts a helper thread only while a viewer is connected.
     */
    public void scheduleDelayedRestart() {
        if (viewerConnected) {
            ThreadsKt.thread(true, false, null, null, -1, new StartStreamLambda(2, this));
        }
    }

    /**
     * Queues one audio packet under queueLock. When more than 1000 are already waiting, the whole
     * backlog is dropped first, so the queue never grows past 1001.
     */
    public void queueAudio(byte[] inpb, long timestamp) {
        AudioTimePacket audioTimePacket = new AudioTimePacket(inpb, timestamp);
        synchronized (queueLock) {
            try {
                ConcurrentLinkedQueue<AudioTimePacket> temp =
                        pendingAudio.size() > 1000 ? pendingAudio : null;
                if (temp != null) temp.clear();

                pendingAudio.add(audioTimePacket);
            } catch (Exception e) {
                // On any failure the queue is emptied and this packet is kept as its only entry.
                pendingAudio.clear();
                pendingAudio.add(audioTimePacket);
            }
        }
    }

    public void sendSosEvent(String fepuID) {
        long currentTime = System.currentTimeMillis();
        long i = currentTime / 1000;

        StreamSocket soc = socket;

        // fepuID goes into the JSON unquoted and must be numeric text. The data field is
        // pipe-separated, with epoch seconds and the 1-based camera number. The escaped \r\n stays
        // inside the JSON string.
        String json = "{\"fepuid\":" +
                fepuID +
                ",\"eventid\":0" +
                ",\"data\":\"0|1|" +
                i +
                "|SOS|2|0|10|2|1|" +
                (settings.getCurrentCamera().ordinal() + 1) +
                "|State:true||0|(null)|0\\r\\n\"\n" +
                "}";
        // The length is the character count, which equals the byte count only for single-byte
        // text.
        int jsonLength = json.length();

        CCSMessage stream = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getEVENT_SOS_Mh2AYeg()),
                androidx.customview.widget.a_2.p(jsonLength),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                jsonLength);

        sendBytes(soc, stream.toByteArray());
    }

    // Replaces each 4-byte NAL length prefix with a 00 00 00 01 start code
    public static void rewriteNalHeaders(byte[] spspps) {
        // The buffer must be a chain of 4-byte big-endian lengths, each followed by that many
        // bytes and ending exactly at the array end. For 00 00 00 02 AA BB 00 00 00 01 CC the
        // lengths 2 and 1 become start codes, and the index moves 0, 6, 11.
        int idx = 0;
        while (idx < spspps.length) {
            int type = ((spspps[idx] & 0xff) << 24)
                    | ((spspps[idx + 1] & 0xff) << 16)
                    | ((spspps[idx + 2] & 0xff) << 8)
                    | ((spspps[idx + 3] & 0xff) << 0);
            spspps[idx] = 0;
            spspps[idx + 1] = 0;
            spspps[idx + 2] = 0;
            spspps[idx + 3] = 1;
            // The value just read is a unit length, not a type. A second pass would read each 00
            // 00 00 01 as length 1.
            idx += 4 + type;
        }
    }

    /**
     * Cancels and forgets the timer. With no timer it does nothing.
     */
    public void stopKeepAliveTimer() {
        if (keepAliveTimer != null) {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
            keepAliveTimer = null;
        }
    }

    public void stopStatusTimer() {
        if (statusTimer != null) {
            if (statusTimer != null) {
                statusTimer.cancel();
            }
            statusTimer = null;
        }
    }

    @Override
    public void connectionFailed() {
        // The UI receives an empty reason string.
        callback.connectionFailed("");
    }

    /**
     * Each call makes a new socket and gives this controller to it as listener. Callers close the
     * previous socket first when it is connected.
     */
    public void connectSocket() {
        StreamSocket newSocket = new StreamSocket();
        socket = newSocket;
        newSocket.connect(
                settings.getHostname(),
                settings.getPort(),
                settings.getConnectionType(),
                this,
                Boolean.TRUE
        );
    }

    /**
     * Closing the socket also stops both timers, which connected() would otherwise leave running.
     */
    public void disconnectSocket() {
        socket.close();
        stopKeepAliveTimer();
        stopStatusTimer();
    }

    @Override
    public void keepAlive() {
        lastKeepAliveMillis = System.currentTimeMillis();
    }

    /**
     * USB camera selection changes when audio capture starts and stops.
     */
    public boolean isUsbCamera() {
        return settings.getCurrentCamera() == CameraId.USBCamera;
    }

    @Override
    public void socketError() {
        // Clears the same flags as STREAM_STOP and stops both timers. The socket object itself is
        // left in place.
        streamActive = false;
        setViewerConnected(false);
        stopKeepAliveTimer();
        stopStatusTimer();
        callback.socketError();
    }

    // Releases the audio effects attached to the capture session
    private void releaseAudioEffects() {
        // Each effect is released and nulled, so repeated calls do nothing.
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        if (gainControl != null) {
            gainControl.release();
            gainControl = null;
        }
    }

    // Tells whether a file lies inside the given folder once both paths are resolved
    private static boolean isInsideFolder(File base, File file) throws IOException {
        // Canonical paths resolve ".." and links, so /rec/../x becomes /x and fails the check. The
        // added separator keeps /records/a from matching the base /rec.
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write a throw statement.
        throw (T) thrown;
    }
}
