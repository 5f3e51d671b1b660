/*
 * Drives the encoder app's settings pages under Robolectric. Each test clicks views, types into
 * fields and navigates back, then checks the change in three places: the JSON read back through
 * PreferencesHelper and JSONConverterHelper, the live EncoderViewModel, and the reopened page.
 * setUp prepares the phone and a FepuServer for each test. Each test calls toRecordScreen or
 * launch before touching activity or nav, because both stay null until then. click idles the main
 * looper 100 ms after the click so navigation settles; panel, text and type do not idle.
 */
package com.lanvira.android.encoder.view;

import android.content.DialogInterface;
import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.VIDServer;

import app.camera.CameraId;
import app.encoder.ui.EncoderViewModel;
import com.lanvira.android.combined.model.JSONConverterHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The encoder's settings pages, reached from the record screen's settings icon; the
 * server list is reached from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderSettingsTest {
    /**
     * One FepuServer per test, made in setUp and closed in tearDown; login and the server list
     * entries point at its port.
     */
    private FepuServer server;
    /**
     * Set by launch and still null before it, so every view helper needs launch or toRecordScreen
     * first.
     */
    private MainActivityEncoder activity;
    /**
     * Nav controller of the encoder's nav host, read by at() to compare the current destination
     * id.
     */
    private NavController nav;

    @Before
    public void setUp() throws Exception {
        // Phone preparation and its cameras and video codecs are in place before the server starts
        // and before any test launches the app.
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
        server = new FepuServer();
    }

    private void launch() {
        // LogIn.encoderApp gives an activity controller; get() takes its activity.
        activity = LogIn.encoderApp().get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
    }

    /** Logs in to the stand-in server and reaches the record screen. */
    private void toRecordScreen() {
        launch();
        LogIn.encoder(activity, server, "phone-1");
        // The test fails if the record screen is not the current destination within runUntil's
        // limit of 20.
        assertTrue(Phone.runUntil(() -> at(R.id.EncoderVideoRecordFragment), 20));
    }

    @After
    public void tearDown() {
        // Logins are closed first, then the server.
        LogIn.closeAll();
        server.close();
    }

    private boolean at(int destination) {
        // Compares ids only; a graph with no current destination would throw here.
        return nav.getCurrentDestination().getId() == destination;
    }

    private void click(int id) {
        // performClick runs the listener at once, and idling the main looper for 100 ms then runs
        // posted work such as navigation, so at() sees the new page.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private View panel(int panel, int view) {
        // The settings pages reuse the same row ids (field_sw, mid_section, bottom_section) in
        // every panel, so the panel is found first to pick which row is meant.
        return activity.findViewById(panel).findViewById(view);
    }

    private EncoderSettings saved() {
        // Parses the stored settings JSON anew on each call, so each assertion sees what
        // preferences hold at that moment rather than the view model's copy.
        return new JSONConverterHelper().convertJSONtoESettings(new PreferencesHelper(activity).getEncoderSettings());
    }

    @Test
    public void togglesAreSavedShownAgainAndApplied() {
        toRecordScreen();
        // Before any change the record button is visible; it is checked again once recordings are
        // turned off.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rec).getVisibility());
        click(R.id.iv_settings);
        assertTrue(at(R.id.EncoderSettingsMainFragment));
        assertTrue(((CompoundButton) panel(R.id.video_panel, R.id.field_sw)).isChecked());
        // The switches are flipped without idling; what they saved is checked only after leaving
        // through ic_back.
        panel(R.id.video_panel, R.id.field_sw).performClick();
        panel(R.id.audio_panel, R.id.field_sw).performClick();
        panel(R.id.recordings_panel, R.id.field_sw).performClick();
        click(R.id.ic_back);
        assertTrue(at(R.id.EncoderVideoRecordFragment));
        // A condition that never holds makes runUntil run the phone for its whole limit, giving
        // the record screen time to apply the new settings.
        Phone.runUntil(() -> false, 3);
        EncoderViewModel vm = activity.viewModel;
        // The three switches clear four saved flags: live video, live audio, record audio and
        // recordings.
        assertFalse(saved().getLiveVideo());
        assertFalse(saved().getLiveAudio());
        assertFalse(saved().getRecordAudio());
        assertFalse(saved().getEnableRecordings());
        assertFalse(vm.settings.getLiveVideo());
        assertFalse(vm.settings.getLiveAudio());
        // With recordings off, the record button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rec).getVisibility());
        click(R.id.iv_settings);
        // Reopening shows the switches read back in their off state.
        assertFalse(((CompoundButton) panel(R.id.video_panel, R.id.field_sw)).isChecked());
        assertFalse(((CompoundButton) panel(R.id.audio_panel, R.id.field_sw)).isChecked());
        assertFalse(((CompoundButton) panel(R.id.recordings_panel, R.id.field_sw)).isChecked());
    }

    @Test
    public void resetRestoresDefaultsAndKeepsTheEncoderId() {
        toRecordScreen();
        click(R.id.iv_settings);
        // One change is saved first, so the reset has something to undo.
        panel(R.id.video_panel, R.id.field_sw).performClick();
        click(R.id.ic_back);
        assertFalse(saved().getLiveVideo());
        click(R.id.iv_settings);
        // ic_reset asks for confirmation, and the latest dialog's positive button confirms it.
        click(R.id.ic_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.runUntil(() -> false, 1);
        // After a reset the app goes to the login screen, not back to the record screen.
        assertTrue(at(R.id.LoginEncoderFragment));
        // Live video is back on, while the encoder id typed at login, phone-1, stays in the login
        // field.
        assertTrue(saved().getLiveVideo());
        assertEquals("phone-1", ((EditText) activity.findViewById(R.id.et_encoderID)).getText().toString());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void rtspSourceIsSavedShownAgainAndListedAsInput() {
        toRecordScreen();
        click(R.id.iv_settings);
        // Views reached through panel() are clicked without the helper, so the looper is idled by
        // hand after the click.
        panel(R.id.general_panel, R.id.bottom_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingsIPCameraFragment));
        // Opens the detail page for camera 2, whose title shows in settingstext.
        click(R.id.rtsp2);
        assertEquals("RTSP Camera 2", text(R.id.settingstext));
        // Fields are set directly rather than key by key; they are taken when the page is left
        // through ic_back.
        type(R.id.et_address, "rtsp://127.0.0.1:8554/cam2");
        type(R.id.et_transport, "TCP");
        click(R.id.ic_back);
        click(R.id.rtsp1);
        type(R.id.et_address, "http://127.0.0.1/cam1");
        click(R.id.ic_back);
        click(R.id.rtsp2);
        assertEquals("rtsp://127.0.0.1:8554/cam2", text(R.id.et_address));
        assertEquals("TCP", text(R.id.et_transport));
        click(R.id.ic_back);
        click(R.id.rtsp1);
        assertEquals("rtsp://", text(R.id.et_address));
        // Three backs: from the detail page to the camera list, then to the settings main page,
        // then to the record screen.
        click(R.id.ic_back);
        click(R.id.ic_back);
        click(R.id.ic_back);
        assertTrue(at(R.id.EncoderVideoRecordFragment));
        // RTSP sources are stored by position, so camera 2 is at index 1.
        assertEquals("rtsp://127.0.0.1:8554/cam2", saved().getRtspSources().get(1).getAddress());
        // The typed transport "TCP" is stored as the number 1.
        assertEquals(1, saved().getRtspSources().get(1).getTransport());
        EncoderViewModel vm = activity.viewModel;
        // Encoder inputs are keyed by CameraId ordinal, and only the camera with an rtsp address
        // is among them.
        assertTrue(vm.settings.getEncoder_inputs().containsKey(CameraId.RTSPCamera2.ordinal()));
        assertFalse(vm.settings.getEncoder_inputs().containsKey(CameraId.RTSPCamera1.ordinal()));
    }

    @Test
    public void chosenProfileIsSavedShownAgainAndStreamed() {
        toRecordScreen();
        click(R.id.iv_settings);
        // The general panel's mid_section opens the profile list.
        panel(R.id.general_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingProfilesFragment));
        assertEquals("Standard", text(R.id.et_current_profile));
        // Typing a profile's name into et_current_profile selects that profile.
        type(R.id.et_current_profile, "HD");
        click(R.id.ic_back);
        click(R.id.ic_back);
        Phone.runUntil(() -> false, 3);
        EncoderViewModel vm = activity.viewModel;
        // HD is saved as target profile 2.
        assertEquals(2, new PreferencesHelper(activity).getTargetProfile());
        // The stream encoder gets 1280 in height and 720 in width, the same split as a 1280x720
        // resolution typed into a profile below.
        assertEquals(1280, vm.videoRecorder.hwEncoder.height);
        assertEquals(720, vm.videoRecorder.hwEncoder.width);
        click(R.id.iv_settings);
        panel(R.id.general_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("HD", text(R.id.et_current_profile));
    }

    private void openProfile(int index) {
        click(R.id.iv_settings);
        panel(R.id.general_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A RecyclerView creates no view holders until it is measured and laid out, so it is sized
        // to a 1080-wide screen, at most 1920 high, before a row is asked for.
        RecyclerView list = activity.findViewById(R.id.profiles_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, which
        // would throw here.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderProfileEditFragment));
    }

    @Test
    public void editedProfileIsSavedShownAgainAndStreamed() {
        toRecordScreen();
        openProfile(0);
        assertEquals("Standard", text(R.id.et_profile_name));
        // All four fields are typed as text; fps and kbps are read back as numbers once saved.
        type(R.id.et_profile_name, "Night");
        type(R.id.et_profile_fps, "12");
        type(R.id.et_profile_kbps, "700");
        type(R.id.et_profile_resolution, "1280x720");
        // Three backs: from the edit page to the profile list, then to the settings main page,
        // then to the record screen.
        click(R.id.ic_back);
        click(R.id.ic_back);
        click(R.id.ic_back);
        Phone.runUntil(() -> false, 3);
        EncoderViewModel vm = activity.viewModel;
        // The renamed profile keeps index 0.
        assertEquals("Night", saved().getProfiles().get(0).getTitle());
        assertEquals(1280, vm.videoRecorder.hwEncoder.height);
        assertEquals(720, vm.videoRecorder.hwEncoder.width);
        // The live settings carry the edited fps and kbps, so the edited profile is the one
        // streamed.
        assertEquals(12, vm.settings.getFps());
        assertEquals(700, vm.settings.getKbps());
        openProfile(0);
        assertEquals("Night", text(R.id.et_profile_name));
        assertEquals("12", text(R.id.et_profile_fps));
        assertEquals("700", text(R.id.et_profile_kbps));
        assertEquals("1280x720", text(R.id.et_profile_resolution));
    }

    @Test
    public void cbrModeIsSavedShownAgainAndUsedByTheStreamEncoder() {
        toRecordScreen();
        click(R.id.iv_settings);
        panel(R.id.video_panel, R.id.bottom_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingsBitrateFragment));
        // The CBR switch starts enabled and off.
        CompoundButton cbr = activity.findViewById(R.id.bitrate_sw);
        assertTrue(cbr.isEnabled());
        assertFalse(cbr.isChecked());
        cbr.performClick();
        click(R.id.ic_back);
        click(R.id.ic_back);
        Phone.runUntil(() -> false, 3);
        // CBR is both saved in preferences and handed to the stream encoder's cbrMode.
        assertTrue(new PreferencesHelper(activity).checkCBR());
        assertTrue(activity.viewModel.videoRecorder.hwEncoder.cbrMode);
        click(R.id.iv_settings);
        panel(R.id.video_panel, R.id.bottom_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(((CompoundButton) activity.findViewById(R.id.bitrate_sw)).isChecked());
    }

    @Test
    public void audioModeIsSavedAndShownAgain() {
        toRecordScreen();
        click(R.id.iv_settings);
        panel(R.id.audio_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingsAudioFragment));
        assertEquals("16kbps mono 8000 Hz", text(R.id.current_audio_mode));
        // The mode is chosen by typing its label exactly.
        type(R.id.current_audio_mode, "48kbps mono 48000 Hz");
        click(R.id.ic_back);
        click(R.id.ic_back);
        // This label is saved as mode 4, both in preferences and in the EncoderSettings
        // companion's current mode, checked here with no wait.
        assertEquals(4, new PreferencesHelper(activity).getAudioMode());
        assertEquals(4, EncoderSettings.Companion.getCURRENT_AUDIO_MODE());
        click(R.id.iv_settings);
        panel(R.id.audio_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("48kbps mono 48000 Hz", text(R.id.current_audio_mode));
    }

    /**
     * Opens the recording settings through the recordings panel's mid_section on the record
     * screen.
     */
    private void openRecordingSettings() {
        click(R.id.iv_settings);
        panel(R.id.recordings_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingsRecordingFragment));
    }

    @Test
    public void recordingSettingsAreSavedShownAgainAndApplied() {
        // The SD card is inserted before launch, so getExternalFilesDirs has a second entry for
        // the SD card storage choice.
        Phone.insertSdCard();
        toRecordScreen();
        openRecordingSettings();
        assertEquals("1280x720 10fps", text(R.id.et_recording_profile_resolution));
        type(R.id.et_recording_profile_resolution, "1920x1080 25fps");
        type(R.id.et_archive_size, "250.0");
        ((CompoundButton) activity.findViewById(R.id.audio_sw)).setChecked(false);
        // setFolder turns the space in "clips/day 1" into an underscore and places the folder
        // under Movies in the current storage.
        type(R.id.etFolder, "clips/day 1");
        click(R.id.setFolder);
        assertTrue(text(R.id.storage_path).endsWith("/Movies/clips/day_1"));
        // Switching to the SD card keeps the folder but roots the path at the second external
        // files dir.
        click(R.id.setStorageSdcard);
        String onCard = activity.getExternalFilesDirs(null)[1] + "/Movies/clips/day_1";
        assertEquals(onCard, text(R.id.storage_path));
        click(R.id.ic_back);
        click(R.id.ic_back);
        Phone.runUntil(() -> false, 3);
        EncoderSettings saved = saved();
        // The saved prefix is relative (Movies/clips/day_1), while the live recdir holds the full
        // path on the card.
        assertEquals("Movies/clips/day_1", saved.getFolderPrefix());
        assertEquals(250f, saved.getArchiveMaxsize(), 0f);
        assertFalse(saved.getRecordAudio());
        assertEquals("ExternalSDCard", saved.getStorageLocation());
        // "1920x1080 25fps" is saved as recording resolution 3.
        assertEquals(3, new PreferencesHelper(activity).getRecordingResolution());
        EncoderSettings live = activity.viewModel.settings;
        assertEquals(25, live.getArchiver_fps());
        // max() is used because the larger side, 1920, may be held in either the width or the
        // height.
        assertEquals(1920, Math.max(live.getArchiver_width(), live.getArchiver_height()));
        assertEquals(onCard, live.getRecdir());
        openRecordingSettings();
        assertEquals("1920x1080 25fps", text(R.id.et_recording_profile_resolution));
        assertEquals("250.0", text(R.id.et_archive_size));
        assertEquals("Movies/clips/day_1", text(R.id.etFolder));
        assertFalse(((CompoundButton) activity.findViewById(R.id.audio_sw)).isChecked());
        // a size left empty keeps the saved size
        type(R.id.et_archive_size, "");
        click(R.id.ic_back);
        // Read from pendingSettings right after one back, with no wait.
        assertEquals(250f, activity.viewModel.pendingSettings.getArchiveMaxsize(), 0f);
    }

    /**
     * The stream id page is the about panel's bottom_section.
     */
    private void openStreamId() {
        click(R.id.iv_settings);
        panel(R.id.about_panel, R.id.bottom_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingsStream));
    }

    @Test
    public void streamNameIsSavedShownAgainAndReported() {
        toRecordScreen();
        openStreamId();
        // "Stream 1" is the name shown before any change.
        assertEquals("Stream 1", text(R.id.et_streamID));
        type(R.id.et_streamID, "Gate cam");
        click(R.id.ic_back);
        click(R.id.ic_back);
        // The new name is in both the saved JSON and the live settings, checked here with no wait.
        assertEquals("Gate cam", saved().getUniqueID());
        assertEquals("Gate cam", activity.viewModel.settings.getUniqueID());
        openStreamId();
        assertEquals("Gate cam", text(R.id.et_streamID));
        type(R.id.et_streamID, "");
        click(R.id.ic_back);
        click(R.id.ic_back);
        // an empty name is not reported: the capabilities go out as "Stream 1"
        activity.viewModel.capabilitiesRequested("101");
        // The fallback shows in pendingSettings straight after the request for "101".
        assertEquals("Stream 1", activity.viewModel.pendingSettings.getUniqueID());
    }

    @Test
    public void aboutShowsTheVersion() {
        toRecordScreen();
        click(R.id.iv_settings);
        panel(R.id.about_panel, R.id.mid_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(at(R.id.EncoderSettingsAboutFragment));
        // The about page shows version "1.0".
        assertEquals("1.0", text(R.id.version_tv));
    }

    /**
     * Builds one server list entry on FepuServer.HOST; the port tells two entries apart, name goes
     * to streamid and encoderId to the entry's encoder id.
     */
    private static VIDServer server(String name, int port, String encoderId) {
        VIDServer entry = new VIDServer();
        entry.setStreamid(name);
        entry.setHost(FepuServer.HOST);
        entry.setPort(port);
        entry.setEncoderId(encoderId);
        return entry;
    }

    /**
     * The default server spinner on the server list page; findViewById gives null while another
     * page is shown.
     */
    private Spinner defaultServer() {
        return activity.findViewById(R.id.server_spinner);
    }

    @Test
    public void serverListChoosesEditsAndConnectsTheDefaultServer() throws Exception {
        // A second FepuServer on its own port, closed by try-with-resources, lets the default
        // server be switched to a different target.
        try (FepuServer other = new FepuServer()) {
            // saved by an earlier run: two servers, the first the default
            Application app = RuntimeEnvironment.getApplication();
            JSONConverterHelper json = new JSONConverterHelper();
            // Starts from the bundled encoder_config.json with firstLogin off, then saves it to
            // preferences before launch so the login screen reads it.
            EncoderSettings earlier = json.convertJSONtoESettings(new String(app.getAssets().open("encoder_config.json").readAllBytes(), StandardCharsets.UTF_8));
            earlier.setFirstLogin(false);
            // List.of is unmodifiable, so it is copied into an ArrayList before being set as the
            // server list.
            earlier.setServers(new ArrayList<>(List.of(server("Server 1", server.port, "phone-1"), server("Server 2", other.port, "phone-2"))));
            new PreferencesHelper(app).saveEncoderSettings(json.convertESettingstoJSON(earlier));
            launch();
            // The login screen shows the port of the first entry, the default.
            assertEquals(String.valueOf(server.port), text(R.id.et_serveport));
            click(R.id.iv_servers);
            assertTrue(at(R.id.EncoderServerListFragment));
            assertEquals(2, defaultServer().getCount());
            assertEquals("Server 2", defaultServer().getItemAtPosition(1));
            CompoundButton autoConnect = activity.findViewById(R.id.auto_connect_switch);
            // Auto-connect starts on and is turned off here.
            assertTrue(autoConnect.isChecked());
            autoConnect.performClick();
            // Selecting position 1 makes Server 2 the default.
            defaultServer().setSelection(1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView list = activity.findViewById(R.id.server_recycler);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // Row 1 opens Server 2's settings page.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(at(R.id.EncoderServerSettingsFragment));
            assertEquals(String.valueOf(other.port), text(R.id.et_serveport));
            // On this page et_streamID edits the entry's encoder id, as the saved list shows
            // below.
            type(R.id.et_streamID, "phone-9");
            // a port left empty keeps the server's port
            type(R.id.et_serveport, "");
            // ic_back returns to the list, and the list is then left with the system back through
            // the dispatcher.
            click(R.id.ic_back);
            assertTrue(at(R.id.EncoderServerListFragment));
            activity.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(at(R.id.LoginEncoderFragment));
            // The login fields now come from Server 2: its port kept and the new encoder id.
            assertEquals(String.valueOf(other.port), text(R.id.et_serveport));
            assertEquals("phone-9", text(R.id.et_encoderID));
            EncoderSettings saved = saved();
            // The default index, the edited entry and auto-connect off are all in the saved JSON.
            assertEquals(1, saved.getDefaultServer());
            assertEquals("phone-9", saved.getServers().get(1).getEncoderId());
            assertFalse(saved.getAutoConnect());
            click(R.id.iv_servers);
            // Reopening the list shows Server 2 selected and auto-connect off.
            assertEquals(1, defaultServer().getSelectedItemPosition());
            assertFalse(((CompoundButton) activity.findViewById(R.id.auto_connect_switch)).isChecked());
            activity.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Connecting logs in to the second server as phone-9, which its log must show.
            activity.findViewById(R.id.button_try_to_connect).performClick();
            assertTrue(Phone.runUntil(() -> at(R.id.EncoderVideoRecordFragment), 20));
            assertTrue(other.log.toString().contains("encoder 'phone-9' logged in"));
            // Server 1's stored port is left unchanged by the edits to Server 2.
            assertEquals(String.valueOf(server.port), String.valueOf(saved().getServers().get(0).getPort()));
        }
    }
}
