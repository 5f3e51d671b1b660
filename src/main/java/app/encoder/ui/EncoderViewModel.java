/*
 * Connects the encoder screens to the streaming pipeline and keeps their state in LiveData fields.
 * initialize loads the saved JSON settings, or a bundled asset on first login, into
 * pendingSettings. processNewSettings then turns pendingSettings into the shared settings object,
 * and initialize builds the StreamController and HardwareStreamEncoder around it. Camera frames
 * arrive through the CameraListener callbacks and go to frameProcessor and videoRecorder. The RTSP
 * control socket reports through SocketCallback, which posts ConnectionState values, and USB
 * events swap the stored device and schedule encoder restarts. initialize must run first, because
 * getPreferences and getEncoderManager return fields that only it assigns.
 */
package app.encoder.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lanvira.android.combined.model.JSONConverterHelper;
import com.lanvira.android.combined.model.LocationCallback;
import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.combined.model.UICommunicationInterface;
import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.encoder.model.ConnectionStatus;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.model.EnumConnectionStatus;
import com.lanvira.android.encoder.model.GPSHelper;
import com.lanvira.android.encoder.model.RTSPServer;
import com.lanvira.android.viewer.model.VIDServer;

import app.archive.Archiver;
import app.archive.ColorFormat;
import app.archive.HardwareStreamEncoder;
import app.archive.VideoProcessingThread;
import app.background.LocationAction;
import app.camera.CameraHolder;
import app.camera.CameraId;
import app.camera.CameraIdCompanion;
import app.camera.CameraListener;
import app.camera.CameraRegistry;
import app.camera.CameraType;
import app.camera.FocusMode;
import app.camera.ScaleMode;
import app.camera.TorchMode;
import app.media2.StreamController;
import app.model.MessageDto;
import app.socket.SocketCallback;
import app.socket.SocketManager;
import app.socket.SocketSession;
import app.ui.binding.NeighborTableHelper;
import app.usb.listener.UsbDeviceListener;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import text.regex.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.regex.Pattern;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.TextStreamsKt;

/**
 * One object receives the UI, socket, camera, USB and location callbacks, so each of them reads
 * and writes the same settings, pendingSettings and LiveData fields.
 */
public final class EncoderViewModel extends AndroidViewModel implements UICommunicationInterface, SocketCallback, CameraListener, UsbDeviceListener,
        LocationCallback {

    /**
     * The application context, not an Activity, is kept here and used for assets, storage
     * directories and later processNewSettings calls.
     */
    public final Context appContext;
    public final MutableLiveData connectedLive;
    public final MutableLiveData viewerConnectedLive;

    /**
     * The singleton from EncoderSettings.Companion, handed to StreamController and
     * HardwareStreamEncoder in initialize. Every processNewSettings call rebuilds it from
     * pendingSettings.
     */
    public final EncoderSettings settings;
    /**
     * The editable copy of the settings. saveSettings serializes it to JSON in preferences, and
     * processNewSettings applies it to settings.
     */
    public EncoderSettings pendingSettings;

    public final MutableLiveData restartRequestedLive;
    public final MutableLiveData errorLive;
    public final MutableLiveData restartFromTimerLive;

    public CameraId currentCamera;

    public final JSONConverterHelper jsonConverter;

    public final MutableLiveData profilesLive;
    /**
     * Mirrors pendingSettings' profile list; initialize clears it and refills it in both branches.
     */
    public final ArrayList profiles;

    public final MutableLiveData layoutOrientationLive;
    public final MutableLiveData profileIndexLive;
    public final MutableLiveData defaultServerLive;
    public final MutableLiveData hostnameLive;
    public final MutableLiveData portLive;

    public final MutableLiveData bitmapErrorLive;

    public final MutableLiveData connectionStatusLive;
    public final MutableLiveData recdirLive;
    public final MutableLiveData statusTextLive;
    public final MutableLiveData encoderIdLive;

    public final MutableLiveData serversLive;
    /**
     * Mirrors pendingSettings' server list, refilled the same way as profiles.
     */
    public final ArrayList<VIDServer> servers;
    public final MutableLiveData gpsLive;
    public final MutableLiveData rtspSourcesLive;
    public final MutableLiveData recordingLive;
    public final MutableLiveData liveVideoLive;
    public final MutableLiveData cameraIndexLive;
    public final MutableLiveData unusedEventLive;
    public final MutableLiveData focusModeLive;
    public final MutableLiveData torchModeLive;

    /**
     * Restart timeout in milliseconds, fixed at 5000 by the constructor.
     */
    public final int timeoutMillis;

    public final GPSHelper gpsHelper;
    public boolean gpsAvailable;
    public String rtspHostUrl;
    /**
     * Carries the ConnectionState of the RTSP control connection, posted by connectRtsp, the
     * socket callbacks and onMessage.
     */
    public final MutableLiveData connectionStateLive;
    /**
     * The control socket for the current RTSP source, or null when none is open. disconnectRtsp
     * stops it and clears the reference.
     */
    public SocketManager rtspConnection;

    public final MutableLiveData scanResultsLive;
    /**
     * Makes postScanResults post at most once for the life of this view model.
     */
    public boolean scanResultsPosted;
    /**
     * Makes onStop2 post its empty scan list only on its first call.
     */
    public boolean warningShown;

    public PreferencesHelper preferences;

    public StreamController encoderManager;
    public HardwareStreamEncoder videoRecorder;
    public long lastTimestamp;

    public boolean processing;

    /**
     * The encoder ID with every character outside a-z, A-Z and 0-9 replaced by an underscore.
     * onFrameData passes it along with each snapshot bitmap.
     */
    public String sanitizedEncoderId;

    /**
     * Starts true and is cleared by the first switchCamera call.
     */
    public boolean defaultCameraPending;
    public boolean encoderVideoFragmentEntered;
    // Whether the login screen is shown
    public boolean uiVisible;

    /**
     * Set at the end of initialize's encoder setup; onFrameData ignores frames until then.
     */
    public boolean initialized;

    public NeighborTableHelper networkScanHelper;

    public CameraHolder cameraHolder;
    public boolean pendingStart;
    /**
     * Starts false and is only ever set to true, in onPreviewFrame or switchCamera, so
     * firstFrameLive is posted at most once.
     */
    public boolean firstFrameReceived;
    public final MutableLiveData firstFrameLive;
    public final MutableLiveData startedLive;
    public Timer statusTimer;

    /**
     * Target for camera, RTSP and Image frames. While it is null, byte frames are dropped and
     * Images are closed.
     */
    public VideoProcessingThread frameProcessor;
    /**
     * True while restartEncoder runs. onFrameData and receivedAudioFrame drop their data while it
     * is set.
     */
    public boolean restarting;


    /**
     * Only creates the LiveData fields with their starting values. preferences, encoderManager,
     * videoRecorder and cameraHolder stay null until initialize.
     */
    public EncoderViewModel(Application application) {
        super(application);

        EncoderViewModel.class.getSimpleName();

        appContext = this.getApplication().getApplicationContext();

        connectedLive = new MutableLiveData(false);
        viewerConnectedLive = new MutableLiveData(false);
        settings = EncoderSettings.Companion.getSingletonObject();
        pendingSettings = new EncoderSettings();
        restartRequestedLive = new MutableLiveData(false);
        errorLive = new MutableLiveData("");
        restartFromTimerLive = new MutableLiveData(false);
        currentCamera = CameraId.BackCamera;

        jsonConverter = new JSONConverterHelper();

        profilesLive = new MutableLiveData();
        profiles = new ArrayList();


        layoutOrientationLive = new MutableLiveData(0);
        profileIndexLive = new MutableLiveData(0);
        defaultServerLive = new MutableLiveData();
        hostnameLive = new MutableLiveData("");
        portLive = new MutableLiveData();

        bitmapErrorLive = new MutableLiveData(false);

        // Observers first see a Disconnected status with code 0, the same value
        // updateDisconnectionUI posts.
        connectionStatusLive = new MutableLiveData(new ConnectionStatus(EnumConnectionStatus.Disconnected, 0));
        recdirLive = new MutableLiveData();
        statusTextLive = new MutableLiveData();
        encoderIdLive = new MutableLiveData();
        serversLive = new MutableLiveData();
        servers = new ArrayList();
        gpsLive = new MutableLiveData();
        rtspSourcesLive = new MutableLiveData();
        recordingLive = new MutableLiveData(false);
        liveVideoLive = new MutableLiveData(false);
        cameraIndexLive = new MutableLiveData(0);
        unusedEventLive = new MutableLiveData();
        focusModeLive = new MutableLiveData(FocusMode.ModeAutoFocus);
        torchModeLive = new MutableLiveData(TorchMode.OFF);
        timeoutMillis = 5000;
        gpsHelper = new GPSHelper(this);
        connectionStateLive = new MutableLiveData();
        scanResultsLive = new MutableLiveData<>();
        sanitizedEncoderId = "";
        defaultCameraPending = true;
        firstFrameLive = new MutableLiveData(false);
        startedLive = new MutableLiveData(false);
    }

    /**
     * The steps run in order: preferences and static recording values, the camera map, loading
     * settings, building the encoder objects, sanitizing the ID, then saving. The encoder objects
     * need the recording directory, which depends on the loaded pendingSettings.
     */
    public final void initialize(Context context, String oldId) {
        // Check if device has GPS capabilities
        gpsAvailable = context.getPackageManager().hasSystemFeature("android.hardware.location.gps");

        // Initialize preferences helper
        preferences = new PreferencesHelper(context);

        // Apply saved recording resolution
        EncoderSettings.Companion.setCURRENT_RECORDING_RESOULTION(getPreferences().getRecordingResolution());

        // Apply saved audio mode
        EncoderSettings.Companion.setCURRENT_AUDIO_MODE(getPreferences().getAudioMode());

        // Apply saved encoder video record fragment state
        encoderVideoFragmentEntered = getPreferences().getEncoderVideoRecordFragmentEntered();

        // Perform network scan if needed
        if (androidx.customview.widget.a_2.w()) {
            // Runs on the calling thread and waits for the processes that scanNetwork starts.
            scanNetwork();
        }

        // Build camera map
        LinkedHashMap cameraMap = CameraRegistry.buildCameraMap(context);
        // The camera map is stored before any processNewSettings call below uses settings.
        settings.setEncoder_full_inputs(cameraMap);

        // Load existing settings
        String settingsJson = getPreferences().getEncoderSettings();

        // If saved settings are empty mark it as first login
        if (settingsJson != null && !StringUtils.isBlank(settingsJson)) {
            // A non-blank saved JSON replaces the constructor's default pendingSettings. If that
            // JSON still has firstLogin true, it also takes the asset branch below and is replaced
            // by the asset file.
            pendingSettings = jsonConverter.convertJSONtoESettings(settingsJson);
        } else {
            pendingSettings.setFirstLogin(true);
        }

        // If uniqueID is empty, set default value
        if (StringUtils.isBlank(pendingSettings.getUniqueID())) {
            // The asset branch reassigns pendingSettings, so this default only lasts in the
            // saved-settings branch. capabilitiesRequested applies the same default again later.
            pendingSettings.setUniqueID("Stream 1");
        }

        // Process settings based on first login
        if (!pendingSettings.isFirstLogin()) {
            serversLive.postValue(pendingSettings.getServers());
            if (!servers.isEmpty()) {
                servers.clear();
            }
            servers.addAll(pendingSettings.getServers());
            rtspSourcesLive.postValue(pendingSettings.getRtspSources());
            if (!profiles.isEmpty()) {
                profiles.clear();
            }
            profiles.addAll(pendingSettings.getProfiles());
            profilesLive.postValue(pendingSettings.getProfiles());
            defaultServerLive.postValue(pendingSettings.getDefaultServer());
            String orientation = getPreferences().getStringValue("encoder_layout_orientation");
            // The orientation is stored as a string, and a missing value counts as 0. A
            // non-numeric stored value makes parseInt throw NumberFormatException.
            layoutOrientationLive.postValue(Integer.parseInt(orientation != null ? orientation : "0"));
            profileIndexLive.postValue(getPreferences().getTargetProfile());
            // The target profile and camera come from preferences, which saveSettings wrote on an
            // earlier run.
            settings.processNewSettings(pendingSettings, getPreferences().getTargetProfile(), getPreferences().getTargetCamera(), context,
                    CameraType.FORGROUND_CAMERA);
            // Recording shows as on only when the saved rec flag and enableRecordings are both
            // true.
            recordingLive.postValue(getPreferences().isRec() && settings.getEnableRecordings());
        } else {
            // Body cams ship their own default configuration
            String fileName = androidx.customview.widget.a_2.t() ? "encoder_bodycam_config.json" : "encoder_config.json";
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(appContext.getAssets().open(fileName), Charsets.UTF_8), 8192)) {
                // readText reads the whole asset into one string through an 8192-character buffer.
                settingsJson = TextStreamsKt.readText(reader);
            } catch (IOException e) {
                e.printStackTrace();
                // A missing or unreadable asset leaves null here, so requireNonNull throws
                // NullPointerException and initialize stops before any encoder objects exist.
                settingsJson = null;
            }

            Objects.requireNonNull(settingsJson);
            pendingSettings = jsonConverter.convertJSONtoESettings(settingsJson);
            int profileCount = pendingSettings.getProfiles().size();

            // Posts the index of each profile whose title equals the default profile name. For
            // titles A, B, C with default B, index 1 is posted. With several matches the last
            // posted value wins, and with none profileIndexLive keeps the constructor's 0.
            for (int index = 0; index < profileCount; index++) {
                if (Objects.equals(pendingSettings.getDefaultProfile(), ((CodingProfile) pendingSettings.getProfiles().get(index)).getTitle())) {
                    profileIndexLive.postValue(index);
                }
            }
            if (pendingSettings.isFirstLogin()) {
                String port = pendingSettings.getPort();
                // A null, blank or "0" port becomes "7978"; any other value is kept.
                if (port == null || StringUtils.isBlank(port) || Objects.equals(pendingSettings.getPort(), "0")) {
                    pendingSettings.setPort("7978");
                }
                pendingSettings.getDefaultServer();
            }
            defaultServerLive.postValue(pendingSettings.getDefaultServer());
            rtspSourcesLive.postValue(pendingSettings.getRtspSources());
            serversLive.postValue(pendingSettings.getServers());
            if (!servers.isEmpty()) {
                servers.clear();
            }
            servers.addAll(pendingSettings.getServers());
            profilesLive.postValue(pendingSettings.getProfiles());
            if (!profiles.isEmpty()) {
                profiles.clear();
            }
            profiles.addAll(pendingSettings.getProfiles());
            // Cleared so the saveSettings call at the end of initialize stores a JSON that takes
            // the saved-settings branch next time.
            pendingSettings.setFirstLogin(false);
            // Make sure there are always three RTSP source slots
            if (pendingSettings.getRtspSources().size() < 3) {
                pendingSettings.getRtspSources().clear();
                RTSPServer rtspServer1 = new RTSPServer();
                RTSPServer rtspServer2 = new RTSPServer();
                RTSPServer rtspServer3 = new RTSPServer();
                if (androidx.customview.widget.a_2.w()) {
                    rtspServer1.setAddress("");
                    rtspServer1.setTransport(0);
                    rtspServer2.setAddress("");
                    rtspServer2.setTransport(0);
                    rtspServer3.setAddress("");
                    rtspServer3.setTransport(0);
                }

                pendingSettings.getRtspSources().add(rtspServer1);
                pendingSettings.getRtspSources().add(rtspServer2);
                pendingSettings.getRtspSources().add(rtspServer3);
            }

            // settings is rebuilt only after the RTSP slots are complete.
            settings.processNewSettings(pendingSettings, getPreferences().getTargetProfile(), getPreferences().getTargetCamera(), context,
                    CameraType.FORGROUND_CAMERA);
            if (StringUtils.isBlank(oldId)) {
                // No previous ID: use the Android ID as encoder ID
                String android_id = null;

                try {
                    // A failure here is swallowed, and with a null ID the default server's encoder
                    // ID stays as the asset set it.
                    android_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
                } catch (Exception e) {
                }

                if (android_id != null) {
                    ((VIDServer) pendingSettings.getServers().get(pendingSettings.getDefaultServer())).setEncoderId(android_id);
                }
            } else {
                ((VIDServer) pendingSettings.getServers().get(pendingSettings.getDefaultServer())).setEncoderId(oldId);
            }
        }

        // The holder receives this view model as its callback target.
        this.cameraHolder = CameraHolder.Companion.create(context, this);

        // Update LiveData with initialized data
        profilesLive.postValue(pendingSettings.getProfiles());

        // Set recording directory and initialize encoder
        this.settings.setRecdir(this.getRecordingDir() + "/" + this.settings.getFolderPrefix());
        // StreamController and HardwareStreamEncoder share this settings object. The recorder's
        // worker starts before initialized is set, so the first frames onFrameData accepts already
        // find a running worker.
        this.encoderManager = new StreamController(this, this.settings, context);
        this.videoRecorder = new HardwareStreamEncoder(this.settings, this.getEncoderManager());
        this.videoRecorder.startWorker();
        this.initialized = true;
        this.recdirLive.postValue(this.settings.getRecdir());

        // Sanitize encoder ID for folder naming
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        String trimmedId = StringUtils.trim(this.settings.getEncoderID()).toString();
        // For example, "My Cam-1" becomes "My_Cam_1" after trimming and replacement.
        this.sanitizedEncoderId = pattern.matcher(trimmedId).replaceAll("_");

        // Save settings and update current camera if available
        this.saveSettings(false);
        // ScreenShare is never stored in currentCamera, so it keeps the last non-ScreenShare
        // camera or the constructor's BackCamera.
        if (this.settings.getCurrentCamera() != CameraId.ScreenShare) {
            this.currentCamera = this.settings.getCurrentCamera();
        }
    }

    @Override
    public final void onCleared() {
        // Streaming is stopped before the view model is released.
        getEncoderManager().stopStreaming(true, true);
        super.onCleared();
    }

    @Override
    public final void restartConnection() {
        // A null profile index counts as 0. Passing false twice means stopStreaming and
        // applySettings get false, and restartRequestedLive is posted.
        Integer profileIndex = (Integer) profileIndexLive.getValue();
        this.restartEncoder(profileIndex == null ? 0 : profileIndex, settings.getCurrentCamera().ordinal(), false, false);
    }

    @Override
    public final void restartConnectionFromTimer() {
        Integer profileIndex = (Integer) profileIndexLive.getValue();
        // Differs from restartConnection only in passing true as wasStillImage. That value reaches
        // stopStreaming and applySettings and skips the final re-post of connectionStatusLive.
        this.restartEncoder(profileIndex == null ? 0 : profileIndex, settings.getCurrentCamera().ordinal(), true, false);
    }

    @Override
    public final void sendGPS(final Location gps) {
        if (getEncoderManager().socket.isConnected()) {
            // Runs only while the encoder socket is connected. LocationAction runs in a newly
            // started non-daemon thread with default priority, so the caller does not wait for the
            // send.
            ThreadsKt.thread(true, false, null, null, -1, new LocationAction(this, gps, 1));
        }
    }

    @Override
    public final void setRecordingState(boolean recording_state) {
        if (Objects.equals(settings.getStorageLocation(), "ExternalSDCard")) {
            File[] externalFilesDirs = appContext.getExternalFilesDirs(null);
            // Fall back to internal storage when no SD card is mounted
            if (externalFilesDirs == null || externalFilesDirs.length < 2) {
                settings.setStorageLocation("Internal");
                settings.setRecdir(androidx.customview.widget.a_2.g() + "/" + settings.getFolderPrefix());
                pendingSettings.setRecdir(settings.getRecdir());
                pendingSettings.setFolderPrefix(settings.getFolderPrefix());
                pendingSettings.setStorageLocation(settings.getStorageLocation());
            }
        }

        // With recordings disabled, the preference, recordingLive and the manager stay untouched,
        // and only the storage fallback above may have run.
        if (settings.getEnableRecordings()) {
            getPreferences().setRec(recording_state);
            recordingLive.postValue(recording_state);
            getEncoderManager().setRecording(recording_state);
        }
    }

    @Override
    public final void setCurrentCameraId(int camera_id) {
        // When a_2.w() returns true, camera requests from the UI are ignored.
        if (androidx.customview.widget.a_2.w()) {
            return;
        }

        // An ordinal with no matching CameraId falls back to BackCamera.
        CameraId type = CameraIdCompanion.findByOrdinal(camera_id);
        if (type == null) {
            type = CameraId.BackCamera;
        }

        this.switchCamera(type);
    }

    @Override
    public final void setCurrentProfileIndex(int profile_index) {
        // Recording is stopped before the restart. If it was on, an OwnerRunnable is posted to the
        // main looper 1000 ms later, after the restart has been requested.
        boolean rec = getPreferences().isRec();
        if (rec) {
            this.setRecordingState(false);
        }

        getPreferences().saveTargetProfile(profile_index);
        profileIndexLive.postValue(profile_index);
        // a_2.w() decides whether restartFromTimerLive or restartRequestedLive is posted at the
        // end of the restart.
        restartEncoder(profile_index, settings.getCurrentCamera().ordinal(), false, androidx.customview.widget.a_2.w());

        if (rec) {
            new Handler(Looper.getMainLooper()).postDelayed(new OwnerRunnable(this, 0), 1000L);
        }
    }

    public final void setTorchMode(TorchMode new_torch_mode) {
        // The mode is set on settings first; torchModeLive only informs observers.
        settings.setTorchMode(new_torch_mode);
        torchModeLive.postValue(new_torch_mode);
    }

    public final void switchCamera(CameraId newCameraId) {
        defaultCameraPending = false;

        // Recording is stopped before the source changes and, if it was on, resumed by the
        // runnable posted at the end.
        boolean record = getPreferences().isRec();
        if (record) {
            setRecordingState(false);
        }

        // Set currentCamera only if not ScreenShare
        if (newCameraId != CameraId.ScreenShare) {
            currentCamera = newCameraId;
        }
        // Handle RTSP connection logic
        if ((rtspConnection == null && newCameraId == CameraId.RTSPCamera1 && settings.getRtspSources().get(0).getIsmohoc()) ||
                (newCameraId == CameraId.RTSPCamera2 && settings.getRtspSources().get(1).getIsmohoc()) ||
                (newCameraId == CameraId.RTSPCamera3 && settings.getRtspSources().get(2).getIsmohoc())) {
            // This branch neither saves the camera to preferences nor restarts. The restart comes
            // later through requestRestart, which onPrimaryDialogButton calls.
            settings.setCurrentCamera(newCameraId);
            pendingSettings.setCurrentCamera(newCameraId);
            try {
                // A malformed address makes connectRtsp throw URISyntaxException. Any exception
                // posts "Invalid-URL" and returns, which also skips the recordingId update and the
                // resume of recording.
                connectRtsp();
            } catch (Exception e) {
                e.toString();
                errorLive.postValue("Invalid-URL");
                return;
            }
        } else {
            // Close any open RTSP control connection and restart with the new camera
            firstFrameReceived = true;
            disconnectRtsp();
            settings.setCurrentCamera(newCameraId);
            pendingSettings.setCurrentCamera(newCameraId);
            getPreferences().saveTargetCamera(newCameraId.ordinal());
            // Passing true posts OwnerRunnable(this, 1) to the main looper after 500 ms.
            saveSettings(true);
        }
        // Update camera index in recorder
        Archiver recorder = Archiver.instance;
        if (recorder != null) {
            // recordingId is the camera ordinal plus one; for example, ordinal 3 gives 4.
            recorder.recordingId = settings.getCurrentCamera().ordinal() + 1;
        }

        // Resume recording if it was active
        if (record) {
            // Posted to the same main looper with 1500 ms, so it runs after the 500 ms runnable
            // that saveSettings(true) posted.
            new Handler(Looper.getMainLooper()).postDelayed(new OwnerRunnable(this, 2), 1500L);
        }
    }

    public final void applyFolderPrefix(String prefix) {
        // The storage buttons set the location on settings; the folder is built from pendingSettings.
        pendingSettings.setStorageLocation(settings.getStorageLocation());
        // Only letters, digits and slashes are kept
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9/]");
        // For example, "Cam A/clips" becomes "Cam_A/clips", is split into "Cam_A" and "clips",
        // gets "Movies/" in front and is joined as "Movies/Cam_A/clips/". A prefix that already
        // starts with a Movies part gets no second one.
        String cleanedPrefix = pattern.matcher(prefix).replaceAll("_");

        List parts = StringUtils.split(StringUtils.trim(cleanedPrefix).toString(), new String[]{"/"});

        StringBuilder folderString = new StringBuilder();
        // Ensure prefix starts with Movies directory
        if (!Objects.equals(parts.get(0), "Movies")) {
            folderString.append("Movies/");
        }

        // Build folder path
        Iterator iterator = parts.iterator();
        while (iterator.hasNext()) {
            folderString.append((String) iterator.next());
            folderString.append("/");
        }

        // Removes the trailing slash that the loop appends after the last part, giving
        // "Movies/Cam_A/clips".
        folderString.deleteCharAt(StringUtils.lastIndex(folderString));
        pendingSettings.setFolderPrefix(folderString.toString());

        // Update recording directory
        pendingSettings.setRecdir(getRecordingDir() + "/" + pendingSettings.getFolderPrefix());

        // Below API 29 the noMedia flag is cleared first, because createNoMediaFile does nothing
        // while that flag is set.
        if (Build.VERSION.SDK_INT < 29) {
            getPreferences().setNoMedia(false);
            this.createNoMediaFile();
        }

        // Saved before processNewSettings, so the stored JSON matches what settings takes up.
        this.saveSettings(false);
        // Update settings
        settings.processNewSettings(pendingSettings, getPreferences().getTargetProfile(), getPreferences().getTargetCamera(), appContext,
                CameraType.FORGROUND_CAMERA);

        // Reconfigure recorder
        StreamController manager = getEncoderManager();
        // The recorder can be null; when it exists, it is reconfigured with the manager's settings
        // and the app's files directory.
        Archiver recorder = manager.recorder;
        if (recorder != null) {
            String filesDir = manager.context.getFilesDir().getAbsolutePath();
            recorder.configure(manager.settings, filesDir);
        }

        recdirLive.postValue(pendingSettings.getRecdir());
    }

    @Override
    public final void updateDisconnectionUI() {
        // Resets the connection flag, the status (Disconnected, code 0) and the viewer flag
        // together.
        connectedLive.postValue(false);
        connectionStatusLive.postValue(new ConnectionStatus(EnumConnectionStatus.Disconnected, 0));
        viewerConnectedLive.postValue(false);
    }

    public final void disconnect() {
        // Closes the RTSP control connection first, then stops streaming, then resets the UI
        // state.
        disconnectRtsp();
        getEncoderManager().stopStreaming(true, true);
        updateDisconnectionUI();
    }

    public final boolean isRtspCamera() {
        return settings.getCurrentCamera() == CameraId.RTSPCamera1 || settings.getCurrentCamera() == CameraId.RTSPCamera2 || settings.getCurrentCamera() == CameraId.RTSPCamera3;
    }

    @Override
    public final void isViewerConnected(boolean is_connected) {
        viewerConnectedLive.postValue(is_connected);
    }

    @Override
    public final void showTextMessage(final String message) {
    }

    public final void postScanResults() {
        // Needs scanNetwork to have run, since the list comes from networkScanHelper.
        if (scanResultsPosted) {
            return;
        }
        scanResultsPosted = true;
        scanResultsLive.postValue((List) networkScanHelper.entries);
    }

    /**
     * Fills a new helper's entries with (IP, MAC) pairs from the neighbor table. On API 29 and
     * above they come from the helper's neighborCommand output; below that they are read from
     * /proc/net/arp. Each call replaces networkScanHelper and clears its list before reading.
     */
    public final void scanNetwork() {
        try {
            NeighborTableHelper helper = new NeighborTableHelper();
            networkScanHelper = helper;
            List entries = (List) helper.entries;
            entries.clear();
            try {
                // The flush command is run and waited for, and any failure is ignored so the read
                // still happens.
                Process flushProcess = Runtime.getRuntime().exec((String) helper.flushCommand);
                flushProcess.waitFor();
                flushProcess.exitValue();
            } catch (Exception e) {
            }
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    // Newer Android versions no longer expose /proc/net/arp, ask the ip tool instead
                    Process process = Runtime.getRuntime().exec((String) helper.neighborCommand);
                    helper.binding = process;
                    // waitFor blocks until the command exits, and only then is its output read
                    // line by line. A null or blank line ends the loop.
                    process.waitFor();
                    ((Process) helper.binding).exitValue();
                    helper.bufReader = new BufferedReader(new InputStreamReader(((Process) helper.binding).getInputStream()));
                    boolean reading = true;
                    while (reading) {
                        String line = ((BufferedReader) helper.bufReader).readLine();
                        if (line == null || StringUtils.isBlank(line)) {
                            reading = false;
                            continue;
                        }
                        List columns = StringUtils.split(line, new String[]{" "});
                        // Column 0 is taken as the IP and column 4 as the MAC; rows marked FAILED
                        // in column 5, link-local, loopback and etTransport (MAC-shaped) addresses are left
                        // out.
                        if (columns.size() > 4) {
                            String ip = (String) columns.get(0);
                            String mac = (String) columns.get(4);
                            boolean failed = columns.size() > 5 && Objects.equals(columns.get(5), "FAILED");
                            // An exception anywhere in either branch, including an
                            // UnknownHostException from this lookup, ends the whole scan and keeps
                            // the pairs gathered so far.
                            InetAddress address = InetAddress.getByName(ip);
                            if (!address.isLinkLocalAddress() && !address.isLoopbackAddress()
                                    && !((Pattern) helper.etTransport).matcher(ip).matches() && !failed) {
                                entries.add(new Pair(ip, mac));
                            }
                        }
                    }
                    ((Process) helper.binding).destroy();
                } else {
                    helper.bufReader = new BufferedReader(new FileReader("/proc/net/arp"));
                    boolean reading = true;
                    while (reading) {
                        String line = ((BufferedReader) helper.bufReader).readLine();
                        if (line == null || StringUtils.isBlank(line)) {
                            reading = false;
                            continue;
                        }
                        List columns = StringUtils.split(line, new String[]{" "});
                        // In this format the MAC is read from column 22 of the split line, and
                        // only lines with more than 22 columns are used.
                        if (columns.size() > 22) {
                            String ip = (String) columns.get(0);
                            String mac = (String) columns.get(22);
                            // Skip the table header
                            if (ip == null || !ip.equalsIgnoreCase("IP")) {
                                try {
                                    // An exception on one row is swallowed so the remaining rows
                                    // are still read.
                                    if (!((Pattern) helper.etTransport).matcher(ip).matches()) {
                                        entries.add(new Pair(ip, mac));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // After a failure in the newer-API branch, the neighbor process is destroyed here.
                if (helper.binding instanceof Process) {
                    ((Process) helper.binding).destroy();
                }
            }
            ((BufferedReader) helper.bufReader).close();
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException or InterruptedException pass through
            // unchanged, without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public final void disconnectRtsp() {
        try {
            // When a_2.w() returns false, nothing here runs and rtspConnection is left as it is.
            if (androidx.customview.widget.a_2.w()) {
                if (rtspConnection != null) {
                    SocketSession session = rtspConnection.session;
                    boolean connected;
                    try {
                        // The connection counts as open only when the session flag and the socket
                        // both say so. An exception, such as a missing socket, counts as closed.
                        connected = session.connected && session.getSocket().isConnected();
                    } catch (Exception e) {
                        e.toString();
                        connected = false;
                    }

                    if (connected) {
                        // stop is called only for an open connection, but the reference is cleared
                        // either way.
                        rtspConnection.stop();
                    }

                    rtspConnection = null;
                }
            }
        } catch (Exception e) {
            // Any failure still leaves rtspConnection null, so connectRtsp always starts from no
            // connection.
            rtspConnection = null;
        }
    }

    public final void connectRtsp() throws URISyntaxException {
        // The source slot is the camera ordinal minus 3: RTSPCamera1 to RTSPCamera3 have ordinals
        // 3 to 5, which matches the slots 0 to 2 that switchCamera
        // reads for them.
        String address = settings.getRtspSources().get(settings.getCurrentCamera().ordinal() - 3).getAddress();
        String host = new URI(address).getHost();
        rtspHostUrl = host + ":7878";
        // Any previous control connection is closed before the new SocketManager replaces the
        // reference.
        disconnectRtsp();
        rtspConnection = new SocketManager(this, host);
        // The state is set before start, so its observers have it before the states the socket
        // callbacks post, which a fast camera's answers would otherwise replace.
        connectionStateLive.setValue(ConnectionState.CONNECTING);
        rtspConnection.start();
    }

    public final void saveSettings(boolean delayRestart) {
        // Persists the static resolution and audio mode, the current profile index (null counts as
        // 0) and the current camera ordinal.
        getPreferences().saveRecordingResolution(EncoderSettings.Companion.getCURRENT_RECORDING_RESOULTION());
        getPreferences().saveAudioMode(EncoderSettings.Companion.getCURRENT_AUDIO_MODE());
        Integer profileIndex = (Integer) profileIndexLive.getValue();
        getPreferences().saveTargetProfile(profileIndex == null ? 0 : profileIndex);
        getPreferences().saveTargetCamera(settings.getCurrentCamera().ordinal());
        // firstLogin false in the stored JSON makes the next initialize take the saved-settings
        // branch.
        pendingSettings.setFirstLogin(false);
        // A blank recording directory in pendingSettings takes both the directory and the folder
        // prefix from the live settings, keeping the pair consistent.
        if (StringUtils.isBlank(pendingSettings.getRecdir())) {
            pendingSettings.setRecdir(settings.getRecdir());
            pendingSettings.setFolderPrefix(settings.getFolderPrefix());
        }

        String json = jsonConverter.convertESettingstoJSON(pendingSettings);
        getPreferences().saveEncoderSettings(json);
        if (delayRestart) {
            // Passing true posts OwnerRunnable(this, 1) to the main looper after 500 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new OwnerRunnable(this, 1), 500L);
        }
    }

    /**
     * Applies what the settings screens changed: the main screen's switches, kept in settings, go
     * into pendingSettings, which is saved and taken up again by settings (profile, sizes, inputs).
     */
    public final void applySettings(boolean delayRestart) {
        pendingSettings.setLiveVideo(settings.getLiveVideo());
        pendingSettings.setLiveAudio(settings.getLiveAudio());
        pendingSettings.setEnableRecordings(settings.getEnableRecordings());
        pendingSettings.setSendLocation(settings.getSendLocation());
        // Only a false recordAudio is carried over: turning it off in settings reaches
        // pendingSettings, but turning it on does not.
        if (!settings.getRecordAudio()) {
            pendingSettings.setRecordAudio(false);
        }
        // The JSON is saved first, and processNewSettings then rebuilds settings from the same
        // pendingSettings.
        saveSettings(delayRestart);
        settings.processNewSettings(pendingSettings, getPreferences().getTargetProfile(), getPreferences().getTargetCamera(), appContext,
                CameraType.FORGROUND_CAMERA);
    }

    /**
     * Keeps the default server chosen in the server list (ViewerSettingsServerFragment) and saves
     * the servers edited there; settings takes them up, so the login screen shows that server.
     */
    public final void saveServers(boolean delayRestart) {
        Integer index = (Integer) defaultServerLive.getValue();
        // A null default server index counts as 0.
        pendingSettings.setDefaultServer(index == null ? 0 : index);
        applySettings(delayRestart);
    }

    public final void requestRestart() {
        // Posts the restart request and persists settings without the delayed runnable. If a
        // viewer is connected, a ConnectionWaitTask runs in a new thread.
        restartRequestedLive.postValue(true);
        saveSettings(false);

        if (getEncoderManager().viewerConnected) {
            ThreadsKt.thread(true, false, null, null, -1, new ConnectionWaitTask(this, 1));
        }
    }

    @Override
    public final void onDisconnected() {
        // Maps each socket lifecycle callback to one ConnectionState value, so connectionStateLive
        // reflects the latest event.
        connectionStateLive.postValue(ConnectionState.DISCONNECTED);
    }

    @Override
    public final void onOpen() {
        connectionStateLive.postValue(ConnectionState.CONNECTING_OK);
    }

    @Override
    public final void onStop() {
        connectionStateLive.postValue(ConnectionState.STARTSESSION);
    }

    @Override
    public final void onStop2() {
        // The first call posts an empty list to scanResultsLive; later calls are ignored.
        if (!warningShown) {
            warningShown = true;
            scanResultsLive.postValue(CollectionsKt.emptyList());
        }
    }

    @Override
    public final void onMessage(MessageDto message) {
        // The Mohoc camera tells its state by its code
        if (message.state == null) {
            return;
        }
        // Posts every ConnectionState whose getValue equals the message's code. A code with no
        // match posts nothing.
        for (ConnectionState state : ConnectionState.values()) {
            if (state.getValue() == message.state) {
                connectionStateLive.postValue(state);
            }
        }
    }

    @Override
    public final void onDataReceived(long timestamp, int width, int height, byte[] datas) {
        if (frameProcessor != null) {
            // Frames from the RTSP socket are always queued as NV21, and the timestamp is not
            // passed on.
            frameProcessor.queueFrame(width, height, ColorFormat.NV21, datas);
        }
    }

    @Override
    public final void onPong_xj2QHRw(short var1) {
    }

    @Override
    public final void onDeviceFound(HashMap dict, UsbDevice usbdevice) {
        // Stores the found device, then lets the manager schedule a restart that can pick it up.
        settings.setUsbdevice(usbdevice);
        getEncoderManager().scheduleDelayedRestart();
    }

    @Override
    public final void onDeviceInfo(HashMap dict, String cameraName) {
        settings.setUsbdevice(null);
        // If the USB camera was the current source, it falls back to BackCamera and restarts right
        // away. Otherwise only a delayed restart is scheduled.
        if (settings.getCurrentCamera() == CameraId.USBCamera) {
            settings.setCurrentCamera(CameraId.BackCamera);
            restartConnection();
        } else {
            getEncoderManager().scheduleDelayedRestart();
        }
    }

    @Override
    public final void onDeviceDetached(UsbDevice usbdevice) {
        settings.setUsbdevice(usbdevice);
    }

    @Override
    public final void onCancel() {
        settings.setUsbdevice(null);
    }

    /**
     * Stops streaming, rebuilds settings for the given profile and camera, restarts the video
     * recorder and then restarts streaming. restarting stays true throughout, so onFrameData and
     * receivedAudioFrame drop data until it is restored.
     */
    public final void restartEncoder(final int profileIndex, final int cameraIndex, final boolean wasStillImage, boolean scanNetwork) {
        // Store previous state
        boolean wasRestarting = restarting;
        boolean wasViewerConnected = getEncoderManager().viewerConnected;

        // Update restart state
        restarting = true;
        // The first argument is true when recordings are disabled in pendingSettings.
        getEncoderManager().stopStreaming(!pendingSettings.getEnableRecordings(), wasStillImage);

        // Update profile index
        profileIndexLive.postValue(profileIndex);
        settings.processNewSettings(pendingSettings, profileIndex, cameraIndex, appContext, CameraType.FORGROUND_CAMERA);

        // Restore saved values if they exist
        if (encoderIdLive.getValue() != null) {
            settings.setEncoderID((String) encoderIdLive.getValue());
        }
        if (hostnameLive.getValue() != null) {
            settings.setHostname((String) hostnameLive.getValue());
        }
        if (portLive.getValue() != null) {
            settings.setPort((String) portLive.getValue());
        }

        // Update recording state
        recordingLive.postValue(getPreferences().isRec() && settings.getEnableRecordings());
        // The video recorder restarts before the manager applies the new settings and resumes
        // streaming.
        videoRecorder.restartEncoder();

        // Start streaming with new settings
        getEncoderManager().applySettings(
                settings.getEnableRecordings() && getPreferences().isRec(),
                wasStillImage, Boolean.FALSE);

        // Update restart state based on trigger source
        (!scanNetwork ? restartRequestedLive : restartFromTimerLive).postValue(Boolean.TRUE);

        // Reset focus and torch modes
        focusModeLive.postValue(FocusMode.ModeAutoFocus);
        torchModeLive.postValue(TorchMode.OFF);

        // Handle viewer connection if previously connected
        if (wasViewerConnected) {
            // Uses the viewer state captured before stopStreaming, since the stop may change it.
            ThreadsKt.thread(true, false, null, null, -1, new ConnectionWaitTask(this, 0));
        }

        // Update connection state
        connectedLive.postValue(getEncoderManager().socket.isConnected());

        // Restore previous restart state
        restarting = wasRestarting;

        // Re-post the current connection status
        if (!wasStillImage) {
            // postValue notifies observers even when the value is unchanged, so the status is
            // shown again after the restart.
            connectionStatusLive.postValue(connectionStatusLive.getValue());
        }
    }

    @Override
    public final void onConnectionError() {
        // The failed connection is closed before the failure state is posted.
        disconnectRtsp();
        connectionStateLive.postValue(ConnectionState.CONNECTING_FAILED);
    }

    @Override
    public final void socketError() {
    }

    @Override
    public final void receivedAudioFrame(byte[] frame, long presentationTime) {
        // Audio is dropped during a restart and whenever the viewer flag is not TRUE, including
        // while it is null.
        if (!restarting && Objects.equals(viewerConnectedLive.getValue(), Boolean.TRUE)) {
            getEncoderManager().queueAudio(frame, presentationTime);
        }
    }

    @Override
    public final void connected() {
        // Posts a Connected status with code 0 and sets connectedLive.
        connectionStatusLive.postValue(new ConnectionStatus(EnumConnectionStatus.Connected, 0));
        connectedLive.postValue(true);
    }

    @Override
    public final void connectionFailed(String error) {
    }

    @Override
    public final void receivedMessage_6nYkbgI(short messageID, byte[] message_data, int message_size) {
    }

    @Override
    public final void processSettings(String config_string) {
    }

    @Override
    public final void capabilitiesRequested(String fepuID) {
        // Applies the same "Stream 1" default as initialize before the capabilities are sent.
        if (StringUtils.isBlank(pendingSettings.getUniqueID())) {
            pendingSettings.setUniqueID("Stream 1");
        }

        getEncoderManager().sendCapabilities(pendingSettings, fepuID);
    }

    @Override
    public final void connectionAcknowledged(String fepuID, boolean value) {
    }


    @Override
    public final void ReceivedAudio(short[] array_of_shorts) {
    }

    @Override
    public final void onFrameData(int width, int height, int rotation, long timestamp, ColorFormat imageType, boolean mirrored, byte[] data) {
        // Frames are ignored until initialize has built the encoder objects and while a restart is
        // in progress.
        if (initialized && !restarting) {
            // Take a snapshot of this frame if one was requested
            if (getEncoderManager().snapshotRequested) {
                // The request flag is cleared before the conversion, so only one frame is used
                // even when a_2.M returns null. bitmapErrorLive is set only when a_2.F returns
                // false.
                getEncoderManager().snapshotRequested = false;
                Bitmap bitmap = androidx.customview.widget.a_2.M(data, width, height, imageType);
                if (bitmap != null) {
                    StreamController manager = getEncoderManager();
                    if (!androidx.customview.widget.a_2.F(manager.context, bitmap, sanitizedEncoderId)) {
                        bitmapErrorLive.postValue(Boolean.TRUE);
                    }
                }
            }
            // Frames reach the recorder only while live video is enabled.
            if (videoRecorder != null && settings.getLiveVideo()) {
                videoRecorder.encodeFrame(width, height, rotation, timestamp, imageType, mirrored, data);
            }
        }
    }

    @Override
    public final void onEncodedFrame(int width, int height, int rotation, long timestamp, ColorFormat imageType, byte[] data) {
        // Unlike onFrameData, this has no initialized or restarting check, only the recorder and
        // live-video checks.
        if (videoRecorder != null && settings.getLiveVideo()) {
            videoRecorder.encodeRawFrame(width, height, rotation, timestamp, imageType, data);
        }
    }

    @Override
    public final void onImageAvailable(Image image, int rotation, ScaleMode scaleMode) {
        if (frameProcessor == null) {
            // An Image must be closed to return its buffer to the camera's image reader, so an
            // unused Image is closed here.
            image.close();
            return;
        }
        frameProcessor.queueImage(image, rotation, scaleMode);
    }

    @Override
    public final void onPreviewFrame(int width, int height, ColorFormat dataType, byte[] data) {
        if (this.frameProcessor != null) {
            this.frameProcessor.queueFrame(width, height, dataType, data);
        }

        // Posts firstFrameLive on the first preview frame only.
        if (!this.firstFrameReceived) {
            this.firstFrameReceived = true;
            this.firstFrameLive.postValue(true);
        }
    }

    @Override
    public final void onCameraStateChanged() {
        // Camera state is followed through the frames that arrive; nothing to do here.
    }

    /**
     * Primary button of the Mohoc status dialog: the camera is ready, streaming starts with it.
     */
    public final void onPrimaryDialogButton() {
        requestRestart();
    }

    /**
     * Secondary button of the Mohoc status dialog: the Mohoc connection is given up.
     */
    public final void onSecondaryDialogButton() {
        disconnectRtsp();
    }

    public final void setUiVisible(boolean visible) {
        uiVisible = visible;
    }

    public final void createNoMediaFile() {
        try {
            // Runs only while the noMedia preference is unset, and setting it at the end makes
            // later calls skip.
            if (!getPreferences().noMediaSet()) {
                String recDir = getRecordingDir() + "/" + settings.getFolderPrefix();
                String filesDir = appContext.getFilesDir().getAbsolutePath();

                // Create the marker file in the app's files directory
                File file = new File(filesDir, ".nomedia");
                // The return value of createNewFile, which is false when the file already exists,
                // is not checked. The marker then goes with the recording directory to a_2.y.
                file.createNewFile();
                String filePath = file.getAbsolutePath();
                androidx.customview.widget.a_2.y(filePath, ".nomedia", recDir);
                getPreferences().setNoMedia(true);
            }
        } catch (Throwable thrown) {
            // An IOException from createNewFile reaches the caller unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    public final StreamController getEncoderManager() {
        return encoderManager;
    }

    public final PreferencesHelper getPreferences() {
        return preferences;
    }

    public final String getRecordingDir() {
        // Chooses the base directory from pendingSettings: "ExternalSDCard" uses
        // a_2.h(appContext), and any other value uses a_2.g().
        return Objects.equals(pendingSettings.getStorageLocation(), "ExternalSDCard") ? androidx.customview.widget.a_2.h(appContext) : androidx.customview.widget.a_2.g();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast does nothing and the original Throwable is thrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e) so
        // the compiler treats that path as ending.
        throw (T) thrown;
    }

}
