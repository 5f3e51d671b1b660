/*
 * Holds the state behind the viewer screens and acts as the event sink for the ViewerClient in
 * session. saveConnection starts a connection. authenticated loads the profile and asks for the
 * FEPU list. receivedFepuList stores the groups and can subscribe to the remembered stream, and
 * receivedStreamInfo then picks the current capabilities, coding profile, device and frame rate.
 * Video parameter sets and NAL data go to a VideoDecoder, and Opus packets go to an
 * AudioPlaybackState fed by two coroutines. Recording downloads are written to a file under
 * getFilesDir(). fepuId, groupId and streamId are shared by nearly every request builder, and
 * results reach the UI through LiveData set with postValue.
 */
package app.viewer.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.theeasiestway.opus.Opus;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.ConnectionType;
import com.lanvira.android.combined.model.Devices;
import com.lanvira.android.combined.model.FEPURecordingsList;
import com.lanvira.android.combined.model.FepuCapabilitiesMessage;
import com.lanvira.android.combined.model.FepuStreamInfoMessage;
import com.lanvira.android.combined.model.JSONConverterHelper;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.encoder.model.AudioStream;
import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.encoder.model.VideoStream;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.model.FepuGroup;
import com.lanvira.android.viewer.model.FepuItem;
import com.lanvira.android.viewer.model.SocketEvents;
import com.lanvira.android.viewer.model.VIDServer;
import com.lanvira.android.viewer.model.ViewerEvents;
import com.lanvira.android.viewer.model.ViewerProfile;
import com.lanvira.android.viewer.model.fepuRequests.FEPUDownloadCancelRequest;
import com.lanvira.android.viewer.model.fepuRequests.FEPUDownloadEventRequest;
import com.lanvira.android.viewer.model.fepuRequests.FEPUDownloadFileMobileRequest;
import com.lanvira.android.viewer.model.fepuRequests.FEPUEventListRequest;
import com.lanvira.android.viewer.model.fepuRequests.FEPURecordingsQueryRequest;
import com.lanvira.android.viewer.model.fepuRequests.FEPUSubscribeToStreamMessage;
import com.lanvira.android.viewer.model.fepuRequests.PTZPresetModifyMessage;
import com.lanvira.android.viewer.model.fepuResponse.FEPUDownloadAckResponse;
import com.lanvira.android.viewer.model.fepuResponse.FEPUPresetResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.BaseDateTime;

import app.background.DelayedTask;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import app.reflect.CoroutineLauncher;
import app.stream.SocketTask;
import playback.AudioPlaybackState;
import playback.DecodeLoopLambda;
import playback.PlaybackLoopLambda;
import playback.VideoDecoder;
import playback.ViewerClient;
import kotlin.text.Charsets;
import text.regex.NumberExtensions;
import text.regex.RegexMatcher;
import text.regex.RegexWrapper;
import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

/**
 * Passes itself to the ViewerClient it creates, so every ViewerEvents callback below lands here.
 * State is published with postValue, which may be called from any thread and delivers on the main
 * thread.
 */
public final class ViewerViewModel extends ViewModel implements ViewerEvents {
    /**
     * Set to an empty list whenever the camera changes in receivedStreamInfo or selectDevice, so
     * presets of another camera are not left on screen.
     */
    public final MutableLiveData<List<FEPUPreset>> presetList = new MutableLiveData<>(CollectionsKt.emptyList());
    public final MutableLiveData fepuGroupList = new MutableLiveData<>(CollectionsKt.emptyList());
    public ViewerProfile profile = new ViewerProfile();
    public final ViewerClient session = new ViewerClient(this);
    public PreferencesHelper preferences;
    public JSONConverterHelper gson;
    public final MutableLiveData errorMessage = new MutableLiveData<>();
    public final MutableLiveData connectedState = new MutableLiveData<>();
    /**
     * Last sequence number reported through receivedPong.
     */
    public int pongSequence;
    /**
     * Backing list for fepuGroupList. receivedFepuList replaces its contents in place, and every
     * lookup by groupId and fepuId in this class searches it.
     */
    public final ArrayList<FepuGroup> fepuGroups = new ArrayList<>();
    public Context context;
    public String uniqueID;
    /**
     * Replaced by a new decoder whenever a different parameter set arrives. Read through
     * getVideoHelper, which throws while this is still null.
     */
    public VideoDecoder videoHelper;
    public int selection;
    public final MutableLiveData servers = new MutableLiveData<>();
    /**
     * Saved server entries. saveServers copies them into profile before persisting, and
     * authenticated fills this list from the profile only while it is empty.
     */
    public final ArrayList<VIDServer> serverList = new ArrayList<>();
    public final ArrayList pendingGroups = new ArrayList<>();
    public final ArrayList pendingStreams = new ArrayList<>();
    public final MutableLiveData<Integer> permissions = new MutableLiveData<>();
    public final MutableLiveData usernameInput = new MutableLiveData<>();
    public final MutableLiveData passwordInput = new MutableLiveData<>();
    public final MutableLiveData hostInput = new MutableLiveData<>();
    public final MutableLiveData portInput = new MutableLiveData<>();
    public final MutableLiveData encryptionInput = new MutableLiveData<>();
    public final MutableLiveData<Integer> defaultServer = new MutableLiveData<>();
    public final MutableLiveData deviceTitle = new MutableLiveData<>();
    public final MutableLiveData loading = new MutableLiveData<>(true);
    public final MutableLiveData subscribedState = new MutableLiveData<>(false);
    public final MutableLiveData loggedIn = new MutableLiveData<>(false);
    public final MutableLiveData<String> streamMode = new MutableLiveData<>();
    /**
     * streamId, fepuId and groupId identify what is being viewed, and most request builders assert
     * fepuId and streamId non-null, throwing a NullPointerException when they are unset.
     */
    public Integer streamId;
    public int videoWidth = 640;
    public int videoHeight = 480;
    public Integer cameraNumber;
    public Integer fepuId;
    public Integer groupId;
    public Integer profileIndex;
    public Integer deviceIndex;
    public int fps;
    /**
     * Last parameter set handed to a decoder. An identical repeat is ignored, and null makes the
     * next parameter set start a fresh decoder.
     */
    public byte[] lastParamSet;
    public AudioPlaybackState audioPlayer;
    public String encoderModel = "";
    /**
     * Rate string derived from the previous audio packet's first byte. A different rate, or a
     * missing player, makes receivedAudioPacket rebuild the player.
     */
    public String lastAudioRate = "";
    public boolean videoSuspended;
    public long lastVideoTimeMillis;
    /**
     * byteAccumulator and frameCount collect video bytes and packets since lastVideoTimeMillis.
     * receivedVideoPacket converts them to bitrateKbps and framesPerSecond about once a second and
     * then zeroes both.
     */
    public float byteAccumulator;
    public int frameCount;
    public String videoCodec;
    public MutableLiveData bitrateKbps = new MutableLiveData<>();
    public MutableLiveData framesPerSecond = new MutableLiveData<>();
    public final MutableLiveData statusText = new MutableLiveData<>();
    public final MutableLiveData paramSetReady = new MutableLiveData<>(false);
    public final MutableLiveData downloadStatus = new MutableLiveData<>();
    /**
     * Set by authenticated and cleared by the next FEPU list, so only the list that follows a
     * login can trigger subscribeOnLoad.
     */
    public boolean awaitingFepuList;
    public int lastCameraIndex = -1;
    /**
     * Runs resubscribeTask on the main looper. unsubscribeStream removes all of its pending
     * callbacks at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MutableLiveData socketEvent = new MutableLiveData<>();
    /**
     * Used by getSanitizedFepuName to turn each character outside ASCII letters and digits into an
     * underscore.
     */
    public final RegexWrapper nonAlnumRegex = new RegexWrapper("[^a-zA-Z0-9]");
    public String profileName;
    public short retryCount;
    public final MutableLiveData<Boolean> ptzEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> ptzBusy = new MutableLiveData<>(false);
    /**
     * Single pending PTZ timeout. schedulePtzTimeout and cancelPtzTimer cancel it before anything
     * else, and a cancelled Timer cannot be reused, so a new one is created each time.
     */
    public Timer ptzTimer;
    /**
     * Created fresh on each connected socket event. disconnect cancels it and copes with it never
     * having been created.
     */
    public Timer pingTimer;
    public int downloadId;
    public File downloadDir;
    /**
     * True while downloadStream and downloadBuffer belong to the transfer in progress. It is
     * cleared by cancel and by an end-of-transfer ack, so the next packet opens a new file.
     */
    public boolean downloadFileOpen;
    public long lastPacketTime;
    public String downloadFileName = "";
    /**
     * downloadMarkBytes holds the last positive total size announced by an ack. downloadedBytes
     * counts payload bytes written so far, and the two are compared when the transfer ends.
     */
    public long downloadMarkBytes;
    public long downloadedBytes;
    public MutableLiveData downloadTotalSize = new MutableLiveData<>();
    public final MutableLiveData downloadProgress = new MutableLiveData<>();
    public final MutableLiveData recording = new MutableLiveData<>(false);
    public final MutableLiveData streaming = new MutableLiveData<>(false);
    public final MutableLiveData recDirLive = new MutableLiveData<>();
    /**
     * Holds one (streamId, position) pair per stream. Access is synchronized on mapMarkersLive,
     * and the same list object is what mapMarkersLive publishes.
     */
    public final ArrayList<Pair<Integer, LatLng>> mapMarkers = new ArrayList<>();
    public final MutableLiveData<List<Pair<Integer, LatLng>>> mapMarkersLive = new MutableLiveData<>();
    public final MutableLiveData recordingsList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isMobileDevice = new MutableLiveData<>();
    public final MutableLiveData streamTitle = new MutableLiveData<>();
    public final MutableLiveData eventList = new MutableLiveData<>();
    public final MutableLiveData presetsError = new MutableLiveData<>();
    public final MutableLiveData profileSelection = new MutableLiveData<>();
    public final ArrayList pendingMessages = new ArrayList<>();
    public final MutableLiveData deleteEvent = new MutableLiveData<>(false);
    public int selectedEventIndex = -1;
    public DateTime lastWriteTime = new DateTime();
    /**
     * While true, receivedDownloadPacket drops incoming data. It is set by deleteDownloadFile and
     * cleared again by the next ack that passes its checks.
     */
    public boolean downloadStopped;
    public ByteArrayOutputStream downloadBuffer;
    public FileOutputStream downloadStream;
    /**
     * Capabilities of the FEPU being viewed. getCurrentCapabilities throws while this is null, and
     * hasCapabilities reports whether it is set.
     */
    public FepuCapabilitiesMessage currentCapabilities;
    /**
     * Set by the subscribe ack and cleared by unsubscribeStream. While it is set, a new decoder
     * receives the parameter set ahead of any NAL data.
     */
    public boolean subscribed;
    /**
     * When true, the FEPU list that follows a login calls subscribeStream with the remembered
     * fepuId and streamId.
     */
    public boolean subscribeOnLoad;
    /**
     * Posted by subscribeStream to run 3 s after a subscribe request; unsubscribeStream removes it
     * if it has not run yet.
     */
    public final androidx.activity.c_2 resubscribeTask = new androidx.activity.c_2(8, this);
    /**
     * True when the current FEPU's first audio stream is of type Opus, as decided in
     * receivedStreamInfo.
     */
    public final MutableLiveData opusAudio = new MutableLiveData<>(false);
    public final MutableLiveData durationLive = new MutableLiveData<>();

    /**
     * Maps zoomMode to the zoom argument of the PTZ command: 0 sends 0, 1 sends 50 and 2 sends
     * -50, and any other value sends nothing at all. pan and tilt are passed through unchanged.
     * Each branch asserts fepuId and streamId, so calling this before a stream is known throws a
     * NullPointerException.
     */
    public final void sendPtzCommand(int pan, int tilt, int zoomMode) {
        if (zoomMode != 0) {
            if (zoomMode != 1) {
                if (zoomMode == 2) {
                    ViewerClient client = session;
                    Integer currentFepuId = fepuId;
                    Intrinsics.checkNotNull(currentFepuId);
                    int fepuIdValue = currentFepuId;
                    Integer currentStreamId = streamId;
                    Intrinsics.checkNotNull(currentStreamId);
                    client.sendPtzCommand(fepuIdValue, currentStreamId, pan, tilt, -50);
                }
            } else {
                ViewerClient client = session;
                Integer currentFepuId = fepuId;
                Intrinsics.checkNotNull(currentFepuId);
                int fepuIdValue = currentFepuId;
                Integer currentStreamId = streamId;
                Intrinsics.checkNotNull(currentStreamId);
                client.sendPtzCommand(fepuIdValue, currentStreamId, pan, tilt, 50);
            }
        } else {
            ViewerClient client = session;
            Integer currentFepuId = fepuId;
            Intrinsics.checkNotNull(currentFepuId);
            int fepuIdValue = currentFepuId;
            Integer currentStreamId = streamId;
            Intrinsics.checkNotNull(currentStreamId);
            client.sendPtzCommand(fepuIdValue, currentStreamId, pan, tilt, 0);
        }
    }

    /**
     * Closes the session and switches the UI back to the loading state.
     */
    public final void disconnect() {
        session.disconnect();
        loading.postValue(true);
        // pingTimer is still null if no connected event ever came. The uninitialized-property
        // exception thrown then is a RuntimeException, and the empty catch swallows it, so
        // disconnecting early is harmless.
        try {
            Timer timer = this.pingTimer;
            if (timer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pingTimer");
                throw null;
            }
            timer.cancel();
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the server for the FEPU list again; the answer replaces fepuGroupList.
     */
    public final void refresh() {
        // The reply comes back through receivedFepuList, which also repeats an automatic subscribe
        // only right after a login.
        session.sendFepuQuery();
    }

    /**
     * Stops the video decoder and releases the audio player when the viewer screens are left.
     */
    public final void release() {
        if (videoHelper != null) {
            videoHelper.stop();
        }
        AudioPlaybackState player = audioPlayer;
        if (player != null) {
            player.release();
            audioPlayer = null;
        }
    }

    /**
     * Abandons the current download: it stops accepting packets, closes the open file, deletes it
     * from getFilesDir() and resets the name and byte count. cancelDownload calls it, and so does
     * an end-of-transfer ack whose byte count does not match the announced size.
     */
    public final void deleteDownloadFile() {
        // downloadStopped is set first so packets that still arrive are dropped instead of
        // starting a new file under a generated name. The open file is closed, so the next
        // download opens its own.
        downloadStopped = true;
        if (downloadFileOpen) {
            try {
                downloadStream.close();
            } catch (IOException e) {
                e.toString();
            }
            downloadFileOpen = false;
        }
        // The name is resolved against getFilesDir(), the same directory receivedDownloadPacket
        // writes into.
        String fileName = this.downloadFileName;
        Intrinsics.checkNotNullParameter(fileName, "filePath");
        File file = new File(getContext().getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
        // Clearing the name makes the next download's first packet build a fresh timestamped name,
        // unless downloadRecording sets one first.
        this.downloadFileName = "";
        downloadedBytes = 0L;
    }

    /**
     * Asks the current FEPU for events across whole days. The start is moved to 00:00:00 and the
     * end to 23:59:59 of their own days in their own zones, with milliseconds left as they were,
     * and both are sent as epoch seconds. The reply arrives through receivedEventList.
     */
    public final void requestEventList(DateTime startDate, DateTime endDate) {
        Integer currentFepuId = fepuId;
        Intrinsics.checkNotNull(currentFepuId);
        int fepuIdValue = currentFepuId;
        BaseDateTime dayStart = startDate.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
        BaseDateTime dayEnd = endDate.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        ViewerClient client = session;
        // The long division truncates, so a value of 86,400,999 ms is sent as 86,400 and the
        // leftover milliseconds are dropped.
        long millisPerSecond = 1000;
        FEPUEventListRequest request = new FEPUEventListRequest(fepuIdValue, 1, dayStart.getMillis() / millisPerSecond,
                dayEnd.getMillis() / millisPerSecond);
        String json = new Gson().toJson(request);
        // The JSON is wrapped in a CCSMessage with the EVENT_LIST constant and the JSON's
        // character count, serialized, and queued on the session instead of being written
        // directly.
        client.enqueueMessage(new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getEVENT_LIST_Mh2AYeg()),
                androidx.customview.widget.a_2.p(json.length()),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                json.length()).toByteArray());
    }

    /**
     * Queries recordings of recType for the current FEPU and stream. Both bounds are converted to
     * UTC and formatted with milliseconds and a literal Z, so 14:05 in a zone two hours ahead
     * becomes the time part T12:05:00.000Z. The reply reaches receivedRecordingsList, which keeps
     * it only for this streamId.
     */
    public final void requestRecordings(int recType, DateTime startDate, DateTime endDate) {
        Intrinsics.checkNotNullParameter(startDate, "startDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        Integer currentFepuId = fepuId;
        Intrinsics.checkNotNull(currentFepuId);
        int fepuIdValue = currentFepuId;
        Integer currentStreamId = streamId;
        Intrinsics.checkNotNull(currentStreamId);
        int streamIdValue = currentStreamId;
        ViewerClient client = session;
        FEPURecordingsQueryRequest request = new FEPURecordingsQueryRequest(fepuIdValue, streamIdValue, 1, 1,
                startDate.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS") + "Z", endDate.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS") + "Z", recType);
        String json = new Gson().toJson(request);
        client.enqueueMessage(new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getQUERY_RECORDS_Mh2AYeg()),
                androidx.customview.widget.a_2.p(json.length()),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                json.length()).toByteArray());
    }

    /**
     * Renames PTZ preset presetNum from oldPresetName to renamePresetName on the current FEPU and
     * stream.
     */
    public final void renamePreset(int presetNum, String oldPresetName, String renamePresetName) {
        Intrinsics.checkNotNullParameter(oldPresetName, "oldPresetName");
        Intrinsics.checkNotNullParameter(renamePresetName, "renamePresetName");
        Integer currentFepuId = fepuId;
        Intrinsics.checkNotNull(currentFepuId);
        int fepuIdValue = currentFepuId;
        Integer currentStreamId = streamId;
        Intrinsics.checkNotNull(currentStreamId);
        int streamIdValue = currentStreamId;
        ViewerClient client = session;
        PTZPresetModifyMessage message = new PTZPresetModifyMessage(fepuIdValue, streamIdValue,
                Integer.valueOf(presetNum), oldPresetName, renamePresetName);
        String json = new Gson().toJson(message);
        // The length given to CCSMessage here is the byte count of the JSON in the platform
        // default charset, so a character that encodes to several bytes counts each byte.
        int jsonByteLength = json.getBytes(Charset.defaultCharset()).length;
        client.enqueueMessage(new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPTZ_PRESETS_Modify_Mh2AYeg()),
                androidx.customview.widget.a_2.p(jsonByteLength),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                jsonByteLength).toByteArray());
    }

    /**
     * Normalizes a user-entered folder path below "Movies", stores it in the profile, rebuilds
     * recDir from it, persists the servers and publishes the new recDir. For example "my
     * cams//front" becomes "my_cams//front", and once blank segments are skipped it gives
     * "Movies/my_cams/front".
     */
    public final void setFolderPrefix(String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        // Every character other than an ASCII letter, digit or '/' becomes '_', so spaces and dots
        // never reach the folder name.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9/]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        String fixedFolder = pattern.matcher(prefix).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(fixedFolder, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        List walkerList = StringUtils.split(StringUtils.trim(fixedFolder).toString(), new String[]{"/"});
        StringBuilder stringBuilder = new StringBuilder();
        // "Movies/" is prepended unless the first segment already is "Movies", so "Movies/x" stays
        // "Movies/x". An empty prefix or one of only slashes ends up as plain "Movies" once the
        // trailing slash is dropped.
        if (!Intrinsics.areEqual(walkerList.get(0), "Movies")) {
            stringBuilder.append("Movies/");
        }
        for (String folder : (List<String>) walkerList) {
            if (!StringUtils.isBlank(folder)) {
                stringBuilder.append(folder);
                stringBuilder.append("/");
            }
        }
        // drop the trailing separator
        stringBuilder.deleteCharAt(StringUtils.lastIndex(stringBuilder));
        ViewerProfile currentProfile = profile;
        String folderString = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(folderString, "folderString.toString()");
        currentProfile.setFolderPrefix(folderString);
        // recDir is the storage root chosen by getRecordingRoot, a slash, and the normalized
        // prefix.
        profile.setRecDir(getRecordingRoot() + "/" + profile.getFolderPrefix());
        saveServers();
        recDirLive.postValue(profile.getRecDir());
    }

    /**
     * Leaves the current stream: it sends the unsubscribe request, marks the stream unsubscribed,
     * stops the decoder and releases the audio player. Nothing happens while fepuId or streamId is
     * null.
     */
    public final void unsubscribeStream() {
        Integer currentFepuId = fepuId;
        if (currentFepuId != null && streamId != null) {
            String fepuIdString = String.valueOf(currentFepuId.intValue());
            Integer currentStreamId = streamId;
            Intrinsics.checkNotNull(currentStreamId);
            String streamIdString = String.valueOf(currentStreamId.intValue());
            ViewerClient client = session;
            Intrinsics.checkNotNullParameter(fepuIdString, "fepuid");
            Intrinsics.checkNotNullParameter(streamIdString, "fepuStreamID");
            FEPUSubscribeToStreamMessage message = new FEPUSubscribeToStreamMessage(fepuIdString, streamIdString);
            String json = new Gson().toJson(message);
            int length = json.length();
            client.enqueueMessage(new CCSMessage(
                    androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_UNSUBSCRIBE_Mh2AYeg()),
                    androidx.customview.widget.a_2.p(length),
                    androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                    length).toByteArray());
            subscribedState.postValue(false);
            subscribed = false;
            getVideoHelper().stop();
            // Without this, the same parameter set on a later subscribe would be taken as a repeat
            // and no new decoder would be built.
            lastParamSet = null;
            AudioPlaybackState player = audioPlayer;
            if (player != null) {
                player.release();
                audioPlayer = null;
            }
            // Drops every callback pending on mainHandler, including the resubscribeTask that
            // subscribeStream posted 3 s ahead.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs after the server accepts the login. It loads the base profile from the
     * viewer_config.json asset, copies the session's username and password into every server
     * entry, then either fills the servers from the connection inputs or applies saved
     * preferences. Finally it asks for the FEPU list.
     */
    @Override
    public final void authenticated(Integer permission) {
        if (permission != null) {
            permissions.postValue(permission);
        }
        ViewerClient client = session;
        String username = client.username;
        String password = client.password;
        Context appContext = getContext();
        String jsonString;
        try {
            // The asset is read whole as UTF-8. Any IOException is printed and leaves jsonString
            // null, which the checkNotNull below turns into a NullPointerException.
            InputStream stream = appContext.getAssets().open("viewer_config.json");
            Intrinsics.checkNotNullExpressionValue(stream, "context.assets.open(fileName)");
            Charset charset = Charsets.UTF_8;
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
            try {
                jsonString = TextStreamsKt.readText(reader);
            } catch (Throwable thrown) {
                CloseableKt.closeFinally(reader, thrown);
                throw thrown;
            }
            CloseableKt.closeFinally(reader, null);
        } catch (IOException e) {
            e.printStackTrace();
            jsonString = null;
        }
        JSONConverterHelper converter = this.gson;
        if (converter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gson");
            throw null;
        }
        Intrinsics.checkNotNull(jsonString);
        profile = converter.convertJSONtoVSettings(jsonString);
        PreferencesHelper helper = preferences;
        int index = 0;
        // This branch runs only when preferences has been assigned and the "viewer_first_login"
        // flag reads false. It overwrites host, port and encryption of every server with the
        // values from the input LiveData.
        if (helper != null && !getPreferences().getBoolValue("viewer_first_login")) {
            int size = profile.getServers().size();
            for (int serverIndex = 0; serverIndex < size; serverIndex++) {
                ((VIDServer) profile.getServers().get(serverIndex)).setLogin(username);
                ((VIDServer) profile.getServers().get(serverIndex)).setPassword(password);
                VIDServer server = (VIDServer) profile.getServers().get(serverIndex);
                String host = (String) hostInput.getValue();
                if (host == null) {
                    host = "";
                }
                server.setHost(host);
                VIDServer portServer = (VIDServer) profile.getServers().get(serverIndex);
                String port = (String) portInput.getValue();
                // A port input that is not a decimal number makes Integer.parseInt throw. A
                // missing input gives port 0.
                portServer.setPort(port != null ? Integer.parseInt(port) : 0);
                VIDServer encryptionServer = (VIDServer) profile.getServers().get(serverIndex);
                Integer encryption = (Integer) encryptionInput.getValue();
                encryptionServer.setEncryption(encryption == null ? 0 : encryption.intValue());
            }
            defaultServer.postValue(profile.getDefaultServer());
            servers.postValue(profile.getServers());
            ArrayList savedServers = this.serverList;
            // serverList is filled from the profile only while it is empty, so entries already
            // saved are not duplicated.
            if (savedServers.isEmpty()) {
                savedServers.addAll(profile.getServers());
            }
            profile.setRecDir(getRecordingRoot() + "/" + profile.getFolderPrefix());
            recDirLive.postValue(profile.getRecDir());
            saveServers();
        } else {
            int size = profile.getServers().size();
            for (; index < size; index++) {
                ((VIDServer) profile.getServers().get(index)).setLogin(username);
                ((VIDServer) profile.getServers().get(index)).setPassword(password);
            }
            // Here the saved preferences override the asset defaults, and only the credentials
            // come from the session.
            profile.setupWithSettings(getPreferences());
            profile.setRecDir(getRecordingRoot() + "/" + profile.getFolderPrefix());
            recDirLive.postValue(profile.getRecDir());
        }
        // After a (re)login the stream shown before is subscribed again once the FEPU list arrives.
        awaitingFepuList = true;
        client.sendFepuQuery();
        loggedIn.postValue(true);
    }

    /**
     * Asks the server to cancel downloadId for the current FEPU and stream, then discards the
     * partial file at once without waiting for a reply.
     */
    public final void cancelDownload() {
        Integer currentFepuId = fepuId;
        Intrinsics.checkNotNull(currentFepuId);
        int fepuIdValue = currentFepuId;
        Integer currentStreamId = streamId;
        Intrinsics.checkNotNull(currentStreamId);
        int streamIdValue = currentStreamId;
        int currentDownloadId = this.downloadId;
        ViewerClient client = session;
        FEPUDownloadCancelRequest request = new FEPUDownloadCancelRequest(fepuIdValue, streamIdValue, currentDownloadId);
        String json = new Gson().toJson(request);
        client.enqueueMessage(new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_DOWNLOAD_CANCEL_Mh2AYeg()),
                androidx.customview.widget.a_2.p(json.length()),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                json.length()).toByteArray());
        deleteDownloadFile();
    }

    /**
     * Handles one Opus packet. It derives a sample rate from the first byte and rebuilds the
     * player when that rate changes or no player exists. It then queues the packet for the decode
     * loop unless the player is resetting or still inside its start-up delay. Empty packets are
     * ignored.
     */
    @Override
    public final void receivedAudioPacket(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.length == 0) {
            return;
        }
        // The Opus TOC config number selects the sample rate
        int configByte = (data[0] & 0xff) >> 3 & 0x1f;
        String rate;
        if (0 <= configByte && configByte < 4) {
            rate = "8000";
        } else if (4 <= configByte && configByte < 8) {
            rate = "12000";
        } else if (8 <= configByte && configByte < 12) {
            rate = "16000";
        } else if (12 <= configByte && configByte < 14) {
            rate = "24000";
        } else if (14 <= configByte && configByte < 16) {
            rate = "48000";
        } else if (16 <= configByte && configByte < 20) {
            rate = "8000";
        } else if (20 <= configByte && configByte < 24) {
            rate = "16000";
        } else if (24 <= configByte && configByte < 28) {
            rate = "24000";
        } else if (28 <= configByte && configByte < 32) {
            rate = "48000";
        } else {
            rate = "";
        }

        // A new player is built only for a known rate that differs from lastAudioRate, or when
        // audioPlayer was released, as receivedStreamInfo and unsubscribeStream do.
        if (!Intrinsics.areEqual(rate, "")
                && (!Intrinsics.areEqual(rate, lastAudioRate) || audioPlayer == null)) {
            int frameRate = fps;
            AudioPlaybackState oldPlayer = audioPlayer;
            if (oldPlayer != null) {
                oldPlayer.release();
                audioPlayer = null;
            }
            AudioPlaybackState newPlayer = new AudioPlaybackState();
            audioPlayer = newPlayer;
            newPlayer.frameRate = frameRate;
            newPlayer.resetting = true;
            // Queue limits come from the video frame rate: at fps 25, 60/25 is 2, raised to the
            // floor of 10 for packets and doubled to 20 for PCM. At fps 5 they are 12 and 24.
            newPlayer.maxPcmQueue = (newPlayer.maxPacketQueue = Math.max(60 / frameRate, 10)) * 2;
            newPlayer.packetQueue.clear();
            newPlayer.pcmQueue.clear();
            newPlayer.resetting = false;
            AudioPlaybackState configured = audioPlayer;
            if (configured != null) {
                configured.startTime = 0L;
                // Only 48000 and 24000 keep their own rate. Every other rate, including 12000 and
                // 16000, plays at 8000.
                androidx.customview.widget.a_2 sampleRate;
                if (rate.equals("48000")) {
                    sampleRate = new androidx.customview.widget.a_2(48000);
                } else if (rate.equals("24000")) {
                    sampleRate = new androidx.customview.widget.a_2(24000);
                } else {
                    sampleRate = new androidx.customview.widget.a_2(8000);
                }
                configured.sampleRate = sampleRate;
                (configured.opus = new Opus()).b(configured.sampleRate, configured.channels);
                try {
                    // If creating or starting the AudioTrack throws, the error is dropped and the
                    // player is still marked initialized below.
                    int bufferSize = AudioRecord.getMinBufferSize(configured.sampleRate.a, 16, 2);
                    (configured.audioTrack = new AudioTrack(
                            new AudioAttributes.Builder().setUsage(1).setContentType(2).build(),
                            new AudioFormat.Builder().setSampleRate(configured.sampleRate.a).setChannelMask(4)
                                    .setEncoding(2).build(),
                            bufferSize, 1, 0)).play();
                } catch (Exception e) {
                    e.toString();
                }
                configured.initialized = true;
            }
            AudioPlaybackState started = audioPlayer;
            if (started != null) {
                started.stopped = false;
                // Launches the decode loop and the playback loop on Dispatchers.Default, both
                // sharing the new player and its two queues.
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                CoroutineLauncher.launch(CoroutineLauncher.createScope(dispatcher), null,
                        new DecodeLoopLambda(started, null), 3);
                CoroutineLauncher.launch(CoroutineLauncher.createScope(dispatcher), null,
                        new PlaybackLoopLambda(started, null), 3);
            }
            lastAudioRate = rate;
        }

        AudioPlaybackState player = audioPlayer;
        // A packet is accepted while the player is not resetting, and either still running or not
        // yet initialized.
        if (player != null && (!player.stopped || !player.initialized) && !player.resetting) {
            long startTime = player.startTime;
            ConcurrentLinkedQueue pcmQueue = player.pcmQueue;
            ConcurrentLinkedQueue packetQueue = player.packetQueue;
            // startTime of 0 marks the first packet after a rebuild. It starts the clock and
            // empties both queues.
            if (startTime == 0L) {
                player.startTime = System.currentTimeMillis();
                packetQueue.clear();
                pcmQueue.clear();
            }
            // Packets inside the first bufferDelay ms are dropped. After that, a queue over its
            // limit is emptied entirely rather than trimmed, so playback skips ahead instead of
            // drifting further behind.
            if (System.currentTimeMillis() - player.startTime >= player.bufferDelay) {
                if (packetQueue.size() > player.maxPacketQueue) {
                    packetQueue.clear();
                }
                if (pcmQueue.size() > player.maxPcmQueue) {
                    pcmQueue.clear();
                }
                packetQueue.add(data);
            }
        }
    }

    /**
     * Handles the server's reply to a download request and its later end-of-transfer message. A
     * non-positive download id posts status 0 and stops. A positive total size is kept, and a
     * non-positive one marks the end of the transfer.
     */
    @Override
    public final void receivedDownloadAckResponse(FEPUDownloadAckResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        int downloadid = response.getDownloadid();
        MutableLiveData status = downloadStatus;
        if (downloadid <= 0) {
            status.postValue(0);
            return;
        }
        // a total size of 0xFFFFFFFF is ignored
        if (response.getTotalsize() == 0xFFFFFFFFL) {
            return;
        }
        // A positive total size is kept, for the end of the transfer to be checked against
        if (response.getTotalsize() > 0L) {
            downloadMarkBytes = response.getTotalsize();
        }
        // End of transfer: if the bytes written differ from the announced size, status 1 is posted
        // and the partial file is deleted. Either way the file is treated as closed and the byte
        // count reset.
        if (response.getTotalsize() <= 0L) {
            if (downloadedBytes != downloadMarkBytes) {
                status.postValue(1);
                deleteDownloadFile();
            }
            downloadFileOpen = false;
            downloadedBytes = 0L;
            // Starts a non-daemon thread that runs SocketTask with code 5 and this view model.
            ThreadsKt.thread(true, false, null, null, -1, new SocketTask(5, this));
        }
        // Packets are accepted again from here on, and the id and total size of this ack become
        // current.
        downloadStopped = false;
        downloadId = response.getDownloadid();
        downloadTotalSize.postValue(response.getTotalsize());
    }

    /**
     * Appends one download packet to the current file, opening it on the first packet, then posts
     * the running byte total and stamps lastPacketTime. Packets are dropped while downloadStopped
     * is set.
     */
    @Override
    public final void receivedDownloadPacket(byte[] frameData) {
        try {
            Intrinsics.checkNotNullParameter(frameData, "frameData");
            if (downloadStopped) {
                return;
            }
            downloadedBytes += (long) frameData.length;
            // When downloadRecording set no name, one is made from the current time, formatted
            // with a 12-hour hh field and the literal suffix -UTC.mp4.
            if (StringUtils.isBlank(downloadFileName)) {
                downloadFileName = new DateTime().toString("yyyyMMdd-hhmmss") + "-UTC.mp4";
            }
            // The file is opened once per download, emptied, under getFilesDir().
            // downloadFileOpen is cleared by the end-of-transfer ack and by a cancel, so the next
            // download opens a new stream.
            if (!downloadFileOpen) {
                downloadDir = getContext().getFilesDir();
                new File(String.valueOf(downloadDir)).mkdir();
                File file = new File(downloadDir + "/" + downloadFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // append is false, so a file left under the same name from an earlier download is
                // truncated rather than extended.
                this.downloadStream = new FileOutputStream(downloadDir + "/" + downloadFileName, false);
                this.downloadBuffer = new ByteArrayOutputStream();
                downloadFileOpen = true;
            }
            // Each packet passes through downloadBuffer and is written to the file at once, and
            // the buffer is then reset, so it never holds more than one packet.
            try {
                ByteArrayOutputStream buffer = this.downloadBuffer;
                if (buffer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buffer");
                    throw null;
                }
                buffer.write(frameData, 0, frameData.length);
                FileOutputStream out = this.downloadStream;
                if (out == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("out");
                    throw null;
                }
                ByteArrayOutputStream pending = this.downloadBuffer;
                if (pending == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buffer");
                    throw null;
                }
                out.write(pending.toByteArray());
                ByteArrayOutputStream written = this.downloadBuffer;
                if (written == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buffer");
                    throw null;
                }
                written.reset();
                lastWriteTime = new DateTime();
            } catch (Exception e) {
                e.toString();
            }
            downloadProgress.postValue(downloadedBytes);
            lastPacketTime = new DateTime().getMillis();
        } catch (Throwable thrown) {
            // file errors propagate unchecked
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores capabilities on every FEPU item with a matching id in any group. When that id is the
     * FEPU being viewed, it also replaces currentCapabilities and republishes whether the device
     * is Android or IOS. The FEPU list is requested again afterwards in every case.
     */
    @Override
    public final void receivedFepuCapabilities(FepuCapabilitiesMessage fepuCapabilities) {
        Intrinsics.checkNotNullParameter(fepuCapabilities, "fepuCapabilities");
        try {
            Iterator groups = fepuGroups.iterator();
            while (groups.hasNext()) {
                for (FepuItem item : ((FepuGroup) groups.next()).getFepus()) {
                    if (item.getId() == fepuCapabilities.getFepuid()) {
                        item.setCapabilities(fepuCapabilities);
                        FepuCapabilitiesMessage capabilities = item.getCapabilities();
                        Integer capabilitiesFepuId;
                        if (capabilities != null) {
                            capabilitiesFepuId = capabilities.getFepuid();
                        } else {
                            capabilitiesFepuId = null;
                        }
                        Intrinsics.checkNotNull(capabilitiesFepuId);
                        // getCurrentCapabilities throws while nothing is selected yet. The catch
                        // below swallows that, so the scan stops, but the list query still goes
                        // out.
                        if (capabilitiesFepuId.intValue() == getCurrentCapabilities().getFepuid()) {
                            currentCapabilities = fepuCapabilities;
                            isMobileDevice.postValue(Intrinsics.areEqual(item.getFeputype(), "Android")
                                    || Intrinsics.areEqual(item.getFeputype(), "IOS"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        session.sendFepuQuery();
    }

    /**
     * Keeps one marker per stream. An unmoved position returns without posting. Otherwise the old
     * pair is removed and a new one appended, so the most recently moved stream is last in the
     * list.
     */
    @Override
    public final void receivedGPS(double latitude, double longitude, int streamId) {
        synchronized (mapMarkersLive) {
            LatLng position = new LatLng(latitude, longitude);
            Pair<Integer, LatLng> existing = null;
            for (Pair<Integer, LatLng> candidate : mapMarkers) {
                if (((Number) candidate.getFirst()).intValue() == streamId) {
                    existing = candidate;
                    break;
                }
            }
            Double previousLatitude = null;
            if (existing != null && existing.getSecond() != null) {
                previousLatitude = ((LatLng) existing.getSecond()).latitude;
            }
            // an unmoved marker is not posted again
            if (previousLatitude != null && previousLatitude.doubleValue() == position.latitude) {
                Double previousLongitude = null;
                if (existing != null && existing.getSecond() != null) {
                    previousLongitude = ((LatLng) existing.getSecond()).longitude;
                }
                if (previousLongitude != null && previousLongitude.doubleValue() == position.longitude) {
                    return;
                }
            }
            if (existing != null) {
                mapMarkers.remove(existing);
            }
            mapMarkers.add(new Pair<>(Integer.valueOf(streamId), position));
            mapMarkersLive.postValue(mapMarkers);
        }
    }

    /**
     * Applies the server's description of the subscribed stream. It records size, ids, profile
     * name, mode and codec, and finds the FEPU's capabilities through groupId and fepuId. It picks
     * the matching coding profile and device, sets the frame rate, and resets Opus audio. Then it
     * marks the stream subscribed.
     */
    @Override
    public final void receivedStreamInfo(FepuStreamInfoMessage info) {
        Intrinsics.checkNotNullParameter(info, "info");
        int cameranumber = info.getCameranumber();
        Integer currentCamera = cameraNumber;
        // Presets are cleared only when a camera was already known and the new number differs. The
        // very first stream info leaves them as they are.
        if ((currentCamera == null || cameranumber != currentCamera.intValue()) && cameraNumber != null) {
            presetList.postValue(CollectionsKt.emptyList());
        }
        videoWidth = info.getWidth();
        videoHeight = info.getHeight();
        fepuId = info.getFepuid();
        streamId = info.getStreamid();
        profileName = info.getProfile();
        streamMode.postValue(info.getMode());
        videoCodec = info.getVideocodec();
        encoderModel = String.valueOf(info.getEncoderModel());

        FepuGroup currentGroup = null;
        for (Object candidate : fepuGroups) {
            int groupid = ((FepuGroup) candidate).getGroupid();
            Integer currentGroupId = groupId;
            if (currentGroupId != null && groupid == currentGroupId.intValue()) {
                currentGroup = (FepuGroup) candidate;
                break;
            }
        }
        boolean isAndroid;
        // When the group or FEPU is not found, currentCapabilities keeps its previous value and
        // the FEPU is treated as non-Android.
        if (currentGroup != null) {
            FepuItem match = null;
            for (FepuItem candidate : currentGroup.getFepus()) {
                int id = candidate.getId();
                Integer currentFepuId = fepuId;
                if (currentFepuId != null && id == currentFepuId.intValue()) {
                    match = candidate;
                    break;
                }
            }
            if (match != null) {
                FepuCapabilitiesMessage capabilities = match.getCapabilities();
                // A listed FEPU without parsed capabilities makes this throw, which ends the
                // handler before anything below runs.
                Intrinsics.checkNotNull(capabilities);
                currentCapabilities = capabilities;
                isMobileDevice.postValue(Intrinsics.areEqual(match.getFeputype(), "Android")
                        || Intrinsics.areEqual(match.getFeputype(), "IOS"));
                isAndroid = Intrinsics.areEqual(match.getFeputype(), "Android");
            } else {
                isAndroid = false;
            }
        } else {
            isAndroid = false;
        }

        // A profile with a non-empty name matches profileName exactly. An unnamed one matches
        // "Profile " plus its number, so an unnamed profile 2 matches "Profile 2".
        ArrayList matchingProfiles = new ArrayList<>();
        for (CodingProfile codingProfile : getCurrentCapabilities().getProfiles()) {
            boolean matches;
            if (codingProfile.getName().length() > 0) {
                String name = codingProfile.getName();
                String currentName = profileName;
                Intrinsics.checkNotNull(currentName);
                matches = Intrinsics.areEqual(name, currentName);
            } else {
                matches = Intrinsics.areEqual(profileName, "Profile " + codingProfile.getNumber());
            }
            if (matches) {
                matchingProfiles.add(codingProfile);
            }
        }
        // get(0) throws IndexOutOfBoundsException when no profile matched. Otherwise profileIndex
        // is the position of the first match in the capability list.
        profileIndex = getCurrentCapabilities().getProfiles().indexOf(matchingProfiles.get(0));

        int frameRate;
        // Only Android FEPUs take their rate from the profile. Every other FEPU is assumed to run
        // at 25 fps.
        if (isAndroid) {
            CodingProfile codingProfile = (CodingProfile) matchingProfiles.get(0);
            try {
                if (codingProfile.getFps() != 0) {
                    frameRate = codingProfile.getFps();
                } else {
                    // fall back to an "NNfps" token in the profile title
                    Pattern pattern = Pattern.compile("\\b\\d+fps\\b");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                    String title = codingProfile.getTitle().toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    Matcher matcher = pattern.matcher(title);
                    Intrinsics.checkNotNullExpressionValue(matcher, "nativePattern.matcher(input)");
                    RegexMatcher match;
                    if (!matcher.find(0)) {
                        match = null;
                    } else {
                        match = new RegexMatcher(matcher, title);
                    }
                    if (match != null) {
                        String found = match.matcher.group();
                        Intrinsics.checkNotNullExpressionValue(found, "matchResult.group()");
                        // For a title "HD 30fps" the lowercase form matches "30fps", and removing
                        // "fps" and trimming leaves 30. The word boundaries reject text such as
                        // "30fpsx".
                        frameRate = Integer.parseInt(StringUtils.trim(StringUtils.replace(found, "fps", "")).toString());
                    } else {
                        frameRate = 25;
                    }
                }
            } catch (Exception e) {
                frameRate = 25;
            }
        } else {
            frameRate = 25;
        }
        fps = frameRate;
        cameraNumber = info.getCameranumber();
        info.getCameratitle();
        // Camera number 0 puts the screen back into the loading state.
        if (info.getCameranumber() == 0) {
            loading.postValue(true);
        }
        lastCameraIndex = -1;

        Iterable devices = getCurrentCapabilities().getDevices();
        ArrayList matchingDevices = new ArrayList<>();
        for (Object device : devices) {
            int number = ((Devices) device).getNumber();
            Integer camera = cameraNumber;
            if (camera != null && number == camera.intValue()) {
                matchingDevices.add(device);
            }
        }
        // deviceIndex is the first device whose number equals the camera number; get(0) throws
        // when no device has it.
        deviceIndex = getCurrentCapabilities().getDevices().indexOf(matchingDevices.get(0));
        String ptz = ((Devices) matchingDevices.get(0)).getPtz();
        // PTZ is offered when the device's ptz text is non-blank and not "disabled".
        ptzEnabled.postValue(!StringUtils.isBlank(ptz) && !Intrinsics.areEqual(ptz, "disabled"));

        Collection audiostreams = getCurrentCapabilities().getAudiostreams();
        if (audiostreams != null && !audiostreams.isEmpty()) {
            List<AudioStream> streams = getCurrentCapabilities().getAudiostreams();
            Intrinsics.checkNotNull(streams);
            // Releasing the player here makes the next Opus packet build a fresh one with the
            // frame rate just computed, since receivedAudioPacket rebuilds whenever audioPlayer is
            // null.
            if (Intrinsics.areEqual(streams.get(0).getAudiotype(), "Opus")) {
                AudioPlaybackState player = audioPlayer;
                if (player != null) {
                    player.release();
                    audioPlayer = null;
                }
            }
        }
        boolean hasOpusAudio = false;
        Collection audioStreamsCheck = getCurrentCapabilities().getAudiostreams();
        if (audioStreamsCheck != null && !audioStreamsCheck.isEmpty()) {
            List<AudioStream> streams = getCurrentCapabilities().getAudiostreams();
            Intrinsics.checkNotNull(streams);
            if (Intrinsics.areEqual(streams.get(0).getAudiotype(), "Opus")) {
                hasOpusAudio = true;
            }
        }
        opusAudio.postValue(hasOpusAudio);
        subscribedState.postValue(true);
        statusText.postValue("");
    }

    /**
     * Queues the NAL data on the current decoder and updates the once-a-second bitrate and frame
     * statistics.
     */
    @Override
    public final void receivedVideoPacket(byte[] data, int nalCount, String streamID) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(streamID, "streamID");
        getVideoHelper().queueNal(data);
        lastPacketTime = new DateTime().getMillis();
        long now = System.currentTimeMillis();
        byteAccumulator += (float) data.length;
        frameCount++;
        // Statistics are published only once at least 1000 ms have passed since the last window or
        // the last parameter set, so a window may run longer than a second.
        if (now - lastVideoTimeMillis >= 1000L) {
            lastVideoTimeMillis = System.currentTimeMillis();
            // Bytes times 8 divided by 1024 gives kilobits for the window: 128,000 bytes give 1000
            // kbps. Rounding applies, and nothing is posted for an empty window.
            float bitrate = byteAccumulator * 8.0F / 1024;
            if (0.0F < bitrate) {
                bitrateKbps.postValue(Math.abs((float) Math.rint(bitrate)));
            }
            int frames = frameCount;
            if (frames > 0) {
                // Counts above 3 are reduced by one, so 26 packets in the window are reported as
                // 25 and 3 stay 3.
                framesPerSecond.postValue(frames > 3 ? frames - 1 : frames);
            }
            frameCount = 0;
            byteAccumulator = 0.0F;
        }
    }

    /**
     * Rebuilds the decoder when a parameter set differs from the last one. Parameter sets are
     * ignored while videoSuspended is true, and identical repeats are ignored as well.
     */
    @Override
    public final void receivedVideoParamSet(byte[] data, String streamID) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(streamID, "streamID");
        if (videoSuspended) {
            return;
        }
        byte[] previous = this.lastParamSet;
        if (previous == null || !Arrays.equals(previous, data)) {
            this.lastParamSet = data;
            getVideoHelper().stop();
            if (videoHelper != null) {
                getVideoHelper().stop();
            }
            // A new VideoDecoder is created for every changed parameter set, so resolution or
            // codec changes start from a clean decoder.
            videoHelper = new VideoDecoder(this);
            paramSetReady.postValue(true);
            // When already subscribed, the cache is emptied and the parameter set is queued first,
            // so the decoder sees it before any frame data.
            if (subscribed) {
                VideoDecoder decoder = getVideoHelper();
                ArrayList pending = decoder.nalCache;
                if (!pending.isEmpty()) {
                    pending.clear();
                }
                decoder.queueNal(data);
            }
            loading.postValue(false);
            lastVideoTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Requests download of one event of the current FEPU. uniqueID is sent with the request and
     * must be assigned first, otherwise an uninitialized-property exception is thrown.
     */
    public final void downloadEvent(int eventId) {
        Integer currentFepuId = fepuId;
        Intrinsics.checkNotNull(currentFepuId);
        int fepuIdValue = currentFepuId;
        String id = this.uniqueID;
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uniqueID");
            throw null;
        }
        ViewerClient client = session;
        FEPUDownloadEventRequest request = new FEPUDownloadEventRequest(fepuIdValue, eventId, id);
        String json = new Gson().toJson(request);
        client.enqueueMessage(new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getEVENT_DOWNLOAD_Mh2AYeg()),
                androidx.customview.widget.a_2.p(json.length()),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                json.length()).toByteArray());
    }

    /**
     * Answers a server ping with a pong that echoes its sequence number.
     */
    @Override
    public final void sendPongMessage(int sequence) {
        ViewerClient client = session;
        // 2-byte message id followed by a 4-byte sequence number
        byte[] message = new byte[6];
        System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPONG_MSG_Mh2AYeg()), 0,
                message, 0, 2);
        // Casting to short and masking with 0xFFFF keeps only the low 16 bits, so sequence 70000
        // is passed on as 4464.
        System.arraycopy(androidx.customview.widget.a_2.q((short) sequence & 0xffffL), 0, message, 2, 4);
        client.enqueueMessage(message);
    }

    /**
     * Republishes every socket event. On connected it replaces any ping timer with a new one that
     * runs DelayedTask with code 4 every 5 s, starting after 5 s.
     */
    @Override
    public final void socketEventHandler(SocketEvents socket_event) {
        Intrinsics.checkNotNullParameter(socket_event, "socket_event");
        socketEvent.postValue(socket_event);
        if (socket_event == SocketEvents.connected) {
            Timer timer = this.pingTimer;
            if (timer != null) {
                timer.cancel();
            }
            (this.pingTimer = new Timer()).schedule(new DelayedTask(4, this), 5000L, 5000L);
        }
    }

    /**
     * Requests one recording segment as a file download for the current FEPU and stream. For
     * example time "14:30", duration 10 and index 0 give a start 14 h 30 min after date, an end 10
     * minutes later, and a file name ending in "-UTC-1.mp4".
     */
    public final void downloadRecording(long date, String time, int index, int duration, String fileName) {
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        List timeParts = StringUtils.split(time, new String[]{":"});
        // date is taken as epoch milliseconds and viewed in UTC. Hours and minutes from time are
        // added to that instant, and the HH stamp in the file name is read in UTC as well.
        DateTime day = new DateTime(date).withZone(DateTimeZone.UTC);
        int hours = Integer.parseInt((String) timeParts.get(0));
        DateTime start = (hours != 0 ? day.plusHours(hours) : day)
                .plusMinutes(Integer.parseInt((String) timeParts.get(1)));
        String timeEnd = start.plusMinutes(duration).toString("yyyy-MM-dd'T'HH:mm:ss.SSS") + "Z";
        String timeStart = start.toString("yyyy-MM-dd'T'HH:mm:ss.SSS") + "Z";
        String stamp = start.toString("yyyyMMdd-HHmmss");
        int number = index + 1;
        // Setting downloadFileName here makes receivedDownloadPacket write under this name instead
        // of generating one.
        downloadFileName = stamp + "-UTC-" + number + ".mp4";
        Integer currentFepuId = fepuId;
        Intrinsics.checkNotNull(currentFepuId);
        int fepuIdValue = currentFepuId;
        Integer currentStreamId = streamId;
        Intrinsics.checkNotNull(currentStreamId);
        int streamIdValue = currentStreamId;
        String id = this.uniqueID;
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uniqueID");
            throw null;
        }
        ViewerClient client = session;
        Intrinsics.checkNotNullParameter(timeStart, "timeStart");
        Intrinsics.checkNotNullParameter(timeEnd, "timeEnd");
        FEPUDownloadFileMobileRequest request = new FEPUDownloadFileMobileRequest(fepuIdValue, streamIdValue, number,
                timeStart, timeEnd, fileName, id);
        String json = new Gson().toJson(request);
        client.enqueueMessage(new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_DOWNLOAD_Mh2AYeg()),
                androidx.customview.widget.a_2.p(json.length()),
                androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                json.length()).toByteArray());
    }

    /**
     * Returns the name of the FEPU being viewed with every character outside ASCII letters and
     * digits replaced by '_', so "Cam 1/North" becomes "Cam_1_North". Returns "" when the group,
     * the FEPU or its name is missing.
     */
    public final String getSanitizedFepuName() {
        FepuGroup group = null;
        for (Object candidate : fepuGroups) {
            int groupid = ((FepuGroup) candidate).getGroupid();
            Integer currentGroupId = groupId;
            if (currentGroupId != null && groupid == currentGroupId.intValue()) {
                group = (FepuGroup) candidate;
                break;
            }
        }
        String name;
        if (group != null) {
            Iterable fepus = group.getFepus();
            if (fepus != null) {
                FepuItem item = null;
                for (Object candidate : fepus) {
                    int id = ((FepuItem) candidate).getId();
                    Integer currentFepuId = fepuId;
                    if (currentFepuId != null && id == currentFepuId.intValue()) {
                        item = (FepuItem) candidate;
                        break;
                    }
                }
                if (item != null) {
                    name = item.getName();
                    if (name == null) {
                        name = "";
                    }
                } else {
                    name = "";
                }
            } else {
                name = "";
            }
        } else {
            name = "";
        }
        String sanitized = nonAlnumRegex.nativePattern.matcher(name).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(sanitized, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        return sanitized;
    }

    /**
     * Name of the FEPU being viewed (fepuId in group groupId), or "" when it is not in the list.
     */
    public final String currentName() {
        // Only the group whose id equals groupId is searched, so the same fepuId listed in another
        // group is not found.
        for (Object candidate : fepuGroups) {
            FepuGroup group = (FepuGroup) candidate;
            if (groupId != null && group.getGroupid() == groupId.intValue()) {
                for (FepuItem item : group.getFepus()) {
                    if (fepuId != null && item.getId() == fepuId.intValue()) {
                        return item.getName() != null ? item.getName() : "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Accessor that throws an uninitialized-property exception while no decoder has been assigned.
     */
    public final VideoDecoder getVideoHelper() {
        VideoDecoder helper = this.videoHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("videoHelper");
            throw null;
        }
        return helper;
    }

    /**
     * Lets callers test for capabilities before calling getCurrentCapabilities, which throws when
     * none are set.
     */
    public final boolean hasCapabilities() {
        return currentCapabilities != null;
    }

    /**
     * Rebuilds profile's server list as a copy of serverList's entries. The isEmpty check is
     * always true right after clear. Settings are persisted, and the default server with them,
     * only once preferences is assigned. A missing default is stored as "0".
     */
    public final void saveServers() {
        profile.getServers().clear();
        if (profile.getServers().isEmpty()) {
            profile.getServers().addAll(serverList);
        }
        if (preferences != null) {
            profile.saveSettings(getPreferences());
            PreferencesHelper helper = getPreferences();
            Integer value = (Integer) defaultServer.getValue();
            helper.saveString("viewer_default_server", value != null ? String.valueOf(value) : "0");
        }
    }

    /**
     * Arms a 20-second PTZ timeout that runs NotifyTimerTask with ptzEnabled. Any earlier timeout
     * is cancelled first. When ptzBusy is TRUE, none is armed, so the earlier one stays cancelled.
     */
    public final void schedulePtzTimeout(boolean ptzEnabled, Boolean ptzBusy) {
        Timer timer = this.ptzTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (Intrinsics.areEqual(ptzBusy, Boolean.TRUE)) {
            return;
        }
        (this.ptzTimer = new Timer()).schedule(new NotifyTimerTask(this, ptzEnabled), 20000L);
    }

    /**
     * Subscribes to the remembered fepuId and streamId. It sets the title to the FEPU name and the
     * stream name taken from the FEPU's capabilities, shows a connecting status and arms
     * resubscribeTask. Nothing happens while either id is null.
     */
    public final void subscribeStream() {
        Integer currentFepuId = fepuId;
        if (currentFepuId != null && streamId != null) {
            // Cleared before subscribing so that receivedVideoParamSet accepts the new stream's
            // parameter sets.
            videoSuspended = false;
            String fepuIdString = String.valueOf(currentFepuId.intValue());
            Integer currentStreamId = streamId;
            Intrinsics.checkNotNull(currentStreamId);
            String streamIdString = String.valueOf(currentStreamId.intValue());
            session.subscribe(fepuIdString, streamIdString);

            FepuGroup group = null;
            for (Object candidate : fepuGroups) {
                int groupid = ((FepuGroup) candidate).getGroupid();
                Integer currentGroupId = groupId;
                if (currentGroupId != null && groupid == currentGroupId.intValue()) {
                    group = (FepuGroup) candidate;
                    break;
                }
            }
            String streamName = "";
            String fepuName;
            if (group != null) {
                Iterable fepus = group.getFepus();
                if (fepus != null) {
                    FepuItem item = null;
                    for (Object candidate : fepus) {
                        int id = ((FepuItem) candidate).getId();
                        Integer fepu = fepuId;
                        if (fepu != null && id == fepu.intValue()) {
                            item = (FepuItem) candidate;
                            break;
                        }
                    }
                    if (item != null) {
                        fepuName = item.getName();
                        if (fepuName == null) {
                            fepuName = "";
                        }
                    } else {
                        fepuName = "";
                    }
                } else {
                    fepuName = "";
                }
            } else {
                fepuName = "";
            }

            FepuGroup streamGroup = null;
            for (Object candidate : fepuGroups) {
                int groupid = ((FepuGroup) candidate).getGroupid();
                Integer currentGroupId = groupId;
                if (currentGroupId != null && groupid == currentGroupId.intValue()) {
                    streamGroup = (FepuGroup) candidate;
                    break;
                }
            }
            if (streamGroup != null) {
                Iterable fepus = streamGroup.getFepus();
                if (fepus != null) {
                    FepuItem item = null;
                    for (Object candidate : fepus) {
                        int id = ((FepuItem) candidate).getId();
                        Integer fepu = fepuId;
                        if (fepu != null && id == fepu.intValue()) {
                            item = (FepuItem) candidate;
                            break;
                        }
                    }
                    if (item != null) {
                        FepuCapabilitiesMessage capabilities = item.getCapabilities();
                        if (capabilities != null) {
                            Iterable videostreams = capabilities.getVideostreams();
                            if (videostreams != null) {
                                VideoStream stream = null;
                                for (Object candidate : videostreams) {
                                    int streamid = ((VideoStream) candidate).getStreamid();
                                    Integer current = streamId;
                                    if (current != null && streamid == current.intValue()) {
                                        stream = (VideoStream) candidate;
                                        break;
                                    }
                                }
                                if (stream != null) {
                                    String streamname = stream.getStreamname();
                                    if (streamname != null) {
                                        streamName = streamname;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A FEPU "Gate" with stream "Main" gives "Gate - Main". Parts that were not found are
            // empty, down to just " - ".
            streamTitle.postValue(fepuName + " - " + streamName);
            statusText.postValue(getContext().getString(com.lanvira.android.viewer.R.string.connecting_viewer));
            // Runs resubscribeTask 3 s later unless unsubscribeStream removes it first.
            mainHandler.postDelayed(resubscribeTask, 3000L);
        }
    }

    /**
     * Cancels the PTZ timeout and publishes enabled with busy false. The values are posted only
     * when a timer was ever created, even if that timer has already fired.
     */
    public final void cancelPtzTimer(boolean enabled) {
        Timer timer = this.ptzTimer;
        if (timer != null) {
            timer.cancel();
            ptzEnabled.postValue(enabled);
            ptzBusy.postValue(false);
        }
    }

    @Override
    public final void authenticationFailed() {
        loggedIn.postValue(false);
        errorMessage.postValue("Authentication failed.  Check your details and try again");
    }

    @Override
    public final void isConnectedEvent(boolean connected) {
        connectedState.postValue(connected);
    }

    /**
     * Switches the stream to device index, sending the device's camera number and no profile name.
     * An index past the device list sends nothing, but the preset list is cleared in either case.
     */
    public final void selectDevice(int index) {
        if (getCurrentCapabilities().getDevices().size() > index) {
            deviceIndex = index;
            ((Devices) getCurrentCapabilities().getDevices().get(index)).getTitle();
            cameraNumber = ((Devices) getCurrentCapabilities().getDevices().get(index)).getNumber();
            Integer currentFepuId = fepuId;
            Intrinsics.checkNotNull(currentFepuId);
            String fepuIdString = String.valueOf(currentFepuId.intValue());
            Integer currentStreamId = streamId;
            Intrinsics.checkNotNull(currentStreamId);
            String streamIdString = String.valueOf(currentStreamId.intValue());
            Integer camera = cameraNumber;
            Intrinsics.checkNotNull(camera);
            session.modifyStream(fepuIdString, streamIdString, null, camera);
        }
        presetList.postValue(CollectionsKt.emptyList());
    }

    /**
     * Switches the stream to coding profile index, sending its name and no camera. An unnamed
     * profile is sent as "Profile " plus its number, so an unnamed profile 3 becomes "Profile 3".
     * An index past the list does nothing.
     */
    public final void selectProfile(int index) {
        if (getCurrentCapabilities().getProfiles().size() > index) {
            profileIndex = index;
            List<CodingProfile> profiles = getCurrentCapabilities().getProfiles();
            Integer currentIndex = profileIndex;
            Intrinsics.checkNotNull(currentIndex);
            CodingProfile codingProfile = profiles.get(currentIndex);
            String name = codingProfile.getName();
            profileName = name.length() == 0 ? "Profile " + codingProfile.getNumber() : name;
            Integer currentFepuId = fepuId;
            Intrinsics.checkNotNull(currentFepuId);
            String fepuIdString = String.valueOf(currentFepuId.intValue());
            Integer currentStreamId = streamId;
            Intrinsics.checkNotNull(currentStreamId);
            String streamIdString = String.valueOf(currentStreamId.intValue());
            String currentName = profileName;
            Intrinsics.checkNotNull(currentName);
            session.modifyStream(fepuIdString, streamIdString, currentName, null);
        }
    }

    /**
     * Publishes the connection inputs and copies them into the default server entry when its index
     * is inside the server list. It disconnects first when reconnect is TRUE, then connects. The
     * retry count is reset and the map markers cleared for the new server.
     */
    public final void saveConnection(String hostname, String port, ConnectionType connectionType, String username,
            String password, Boolean reconnect) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        hostInput.postValue(hostname);
        portInput.postValue(port);
        usernameInput.postValue(username);
        passwordInput.postValue(password);
        encryptionInput.postValue(connectionType.getValue());
        if (profile.getDefaultServer() < profile.getServers().size()) {
            ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setHost(hostname);
            // A port that does not parse as an int leaves the stored port unchanged, though the
            // raw text is still handed to session.connect.
            Integer portNumber = NumberExtensions.toIntOrNull(port);
            if (portNumber != null) {
                ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setPort(portNumber);
            }
            ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setHost(hostname);
            ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setUsername(username);
            ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setLogin(username);
            // The password is stored in the profile only when the flavor string is anything but
            // "viewer".
            if (!Intrinsics.areEqual("viewer",
                    getContext().getString(com.lanvira.android.viewer.R.string.config_flavor_mcdn))) {
                ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setPassword(password);
            }
            ((VIDServer) profile.getServers().get(profile.getDefaultServer())).setEncryption(connectionType.getValue());
        }
        if (Intrinsics.areEqual(reconnect, Boolean.TRUE)) {
            session.disconnect();
        }
        session.connect(hostname, port, connectionType, username, password, reconnect);
        retryCount = 0;
        mapMarkers.clear();
    }

    @Override
    public final void receivedDeleteEvent(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        deleteEvent.postValue(true);
    }

    @Override
    public final void receivedDownloadCancel() {
        downloadStatus.postValue(1);
    }

    @Override
    public final void receivedErrorMessageHandler(int errorCode, String error_string) {
        Intrinsics.checkNotNullParameter(error_string, "error_string");
    }

    @Override
    public final void receivedEventList(List list) {
        Intrinsics.checkNotNullParameter(list, "list");
        eventList.postValue(list);
    }

    /**
     * Replaces fepuGroups with the new list and parses each FEPU's capability JSON. It posts the
     * list, and after a login it subscribes when subscribeOnLoad is set.
     */
    @Override
    public final void receivedFepuList(List fepugroups) {
        Intrinsics.checkNotNullParameter(fepugroups, "fepugroups");
        ArrayList groups = this.fepuGroups;
        groups.clear();
        groups.addAll(fepugroups);
        for (FepuGroup group : (ArrayList<FepuGroup>) groups) {
            Iterator iterator = group.getFepus().listIterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "group.fepus.listIterator()");
            while (iterator.hasNext()) {
                FepuItem item = (FepuItem) iterator.next();
                String jsoncapabilities = item.getJsoncapabilities();
                // Capability text that is null, blank or the literal "null" is skipped, leaving
                // that item's capabilities as they were.
                if (jsoncapabilities != null && !StringUtils.isBlank(jsoncapabilities)
                        && !Intrinsics.areEqual(item.getJsoncapabilities(), "null")) {
                    item.setCapabilities(new Gson().fromJson(item.getJsoncapabilities(), FepuCapabilitiesMessage.class));
                }
            }
        }
        fepuGroupList.postValue(groups);
        // awaitingFepuList is cleared whether or not a subscribe happened, so later lists never
        // subscribe on their own.
        if (awaitingFepuList) {
            if (subscribeOnLoad) {
                subscribeStream();
            }
            awaitingFepuList = false;
        }
    }

    @Override
    public final void receivedFepuPresetList(FEPUPresetResponse presetList) {
        Intrinsics.checkNotNullParameter(presetList, "presetList");
        this.presetList.postValue(presetList.getPresets());
    }

    @Override
    public final void receivedPermissions(int permission) {
        permissions.postValue(permission);
    }

    @Override
    public final void receivedPong(int sequence) {
        this.pongSequence = sequence;
    }

    @Override
    public final void receivedRecordingsList(int recordingStreamId, FEPURecordingsList list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Integer currentStreamId = streamId;
        // Lists for any other stream, or any list while streamId is null, are dropped.
        if (currentStreamId != null && recordingStreamId == currentStreamId.intValue()) {
            recordingsList.postValue(list.getList());
        }
    }

    @Override
    public final void receivedStreamModifiedACK(String streamid) {
        Intrinsics.checkNotNullParameter(streamid, "streamid");
    }

    @Override
    public final void receivedStreamSubscribedACK(String streamid) {
        Intrinsics.checkNotNullParameter(streamid, "streamid");
        // subscribed is set before the state is posted, so a parameter set arriving next already
        // sees it and queues itself first in the new decoder.
        subscribed = true;
        subscribedState.postValue(true);
    }

    @Override
    public final void receivedStreamUnSubscribedACK(String streamid) {
        Intrinsics.checkNotNullParameter(streamid, "streamid");
        subscribedState.postValue(false);
    }

    @Override
    public final void receivedWaitingMessage() {
        loading.postValue(true);
    }

    /**
     * Re-sends a subscribe for the given ids directly through the session, without touching title,
     * status or resubscribeTask.
     */
    @Override
    public final void resubscribeTo(int targetFepuId, int targetStreamId) {
        String fepuIdString = String.valueOf(targetFepuId);
        String streamIdString = String.valueOf(targetStreamId);
        session.subscribe(fepuIdString, streamIdString);
    }

    /**
     * context must be assigned before any method that touches files, assets, strings or the
     * recording root, or this throws.
     */
    public final Context getContext() {
        Context appContext = this.context;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        return appContext;
    }

    /**
     * Throws an uninitialized-property exception until stream info or a capabilities message has
     * selected a capability set.
     */
    public final FepuCapabilitiesMessage getCurrentCapabilities() {
        FepuCapabilitiesMessage capabilities = this.currentCapabilities;
        if (capabilities == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentCapabilities");
            throw null;
        }
        return capabilities;
    }

    /**
     * The current stream's entry in the current capability set. Throws when no capability set is
     * selected or none of its streams has streamId.
     */
    public final VideoStream getCurrentStream() {
        for (VideoStream stream : getCurrentCapabilities().getVideostreams()) {
            Integer current = streamId;
            if (current != null && stream.getStreamid() == current.intValue()) {
                return stream;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Throws while preferences is unassigned. authenticated and saveServers check the field
     * directly to avoid that.
     */
    public final PreferencesHelper getPreferences() {
        PreferencesHelper helper = preferences;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
        }
        return helper;
    }

    /**
     * Titles are returned in capability order, so a list position can be passed straight to
     * selectProfile. The size hint of 10 applies only when the iterable is not a Collection.
     */
    public final ArrayList getProfileTitles() {
        Iterable profiles = getCurrentCapabilities().getProfiles();
        ArrayList titles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(profiles, 10));
        for (CodingProfile codingProfile : (Iterable<CodingProfile>) profiles) {
            codingProfile.getName().length();
            titles.add(codingProfile.getTitle());
        }
        return titles;
    }

    /**
     * "ExternalSDCard" selects the root returned for the context. Any other storage location uses
     * the other root, and recDir is built under whichever is chosen.
     */
    public final String getRecordingRoot() {
        return Intrinsics.areEqual(profile.getStorageLocation(), "ExternalSDCard")
                ? androidx.customview.widget.a_2.h(getContext()) : androidx.customview.widget.a_2.g();
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked ones included, is
     * rethrown without being declared. The RuntimeException return type exists only so callers can
     * write throw sneakyThrow(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
