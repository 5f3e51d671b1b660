/*
 * Robolectric tests that drive the viewer app through its settings page and its saved-server list.
 * They check that each choice is saved to preferences, shown again when the page reopens, and
 * acted on: the bandwidth overlay, the recording folder, a reset, and the default server the login
 * uses. Each test reaches its first screen through toSettings, which needs a streaming encoder and
 * a viewer on the video screen, or through toLoginScreen. It then moves by clicking views and by
 * the back dispatcher, and asserts on the NavController's current destination and on
 * PreferencesHelper values. Clicks and back presses settle the main looper, so posted navigation
 * and saves land before the next assertion.
 */
package com.lanvira.android.viewer.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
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
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.VIDServer;
import com.lanvira.android.viewer.model.ViewerProfile;

import app.viewer.ui.ViewerViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The viewer's settings page, opened from the video screen of an encoder's stream, and the
 * saved servers, opened from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerSettingsTest {
    /**
     * A new local server is made in setUp for each test and closed in tearDown; by default the
     * viewer logs in to it.
     */
    private FepuServer server;
    /**
     * activity and nav are replaced whenever toLoginScreen or toSettings starts an app, so at()
     * and the view helpers always act on the latest activity.
     */
    private MainActivityViewer activity;
    private NavController nav;
    /**
     * Holds the controllers started by toSettings: the encoder at index 0 and the viewer at index
     * 1. Tests that only reach the login screen leave it empty.
     */
    private final List<ActivityController<?>> streaming = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
        server = new FepuServer();
    }

    @After
    public void tearDown() {
        // Each streamed activity is run through pause, stop and destroy before the logins and the
        // server are closed.
        for (ActivityController<?> app : streaming) {
            app.pause().stop().destroy();
        }
        LogIn.closeAll();
        server.close();
    }

    /** Starts the viewer and passes the PIN screen. */
    private void toLoginScreen() {
        activity = LogIn.viewerApp().get();
        // The NavController is looked up from the activity's nav host, so destinations can be
        // compared by id.
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertTrue(at(R.id.LoginViewerFragment));
    }

    private void logIn() {
        activity.findViewById(R.id.button_try_to_connect).performClick();
        // Unlike click, this does not settle once; it waits through Phone.runUntil for the main
        // screen and asserts that it is reached.
        assertTrue(Phone.runUntil(() -> at(R.id.ViewerMainFragment), 20));
    }

    /** An encoder streams; the viewer opens its stream and, on the video screen, its settings. */
    private void toSettings() {
        streaming.add(LiveVideoTest.loginEncoder(server));
        streaming.add(LiveVideoTest.openStream(server));
        // Index 1 is the controller from openStream, whose activity is the viewer on the stream's
        // video screen.
        activity = (MainActivityViewer) streaming.get(1).get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        openSettings();
    }

    private void openSettings() {
        click(R.id.iv_settings);
        assertTrue(at(R.id.ViewerSettingsFragment));
    }

    private boolean at(int destination) {
        // Compares the id of the NavController's current destination, so it reflects navigation
        // only after the looper has settled.
        return nav.getCurrentDestination().getId() == destination;
    }

    private static void settle() {
        // Runs the main looper's pending tasks and those due within 100 ms, so navigation, dialogs
        // and saves posted by a click have happened.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private void back() {
        // Goes through the OnBackPressedDispatcher, so fragments' back callbacks run as they would
        // for a system back press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text without settling; the value takes effect only when a later click reads it.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private PreferencesHelper preferences() {
        // A new helper over the activity is made on each call, so it reads whatever is saved at
        // that moment.
        return new PreferencesHelper(activity);
    }

    @Test
    public void bandwidthOverlayIsSavedShownAgainAndShownOnTheVideo() {
        toSettings();
        CompoundButton bandwidth = activity.findViewById(R.id.bandwith_sw);
        // The overlay is off at first, so the video screen hides kbps_tv.
        assertFalse(bandwidth.isChecked());
        click(R.id.ic_back);
        assertTrue(at(R.id.VideoViewerFragment));
        assertEquals(View.GONE, activity.findViewById(R.id.kbps_tv).getVisibility());
        openSettings();
        // The switch is toggled without settling; the preference is checked only after ic_back has
        // returned to the video screen.
        activity.findViewById(R.id.bandwith_sw).performClick();
        click(R.id.ic_back);
        assertTrue(at(R.id.VideoViewerFragment));
        assertTrue(preferences().getBoolValue("viewer_show_bandwidth"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kbps_tv).getVisibility());
        // With the overlay on, the frame rate view is shown along with the kbps view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fpsRate).getVisibility());
        openSettings();
        assertTrue(((CompoundButton) activity.findViewById(R.id.bandwith_sw)).isChecked());
    }

    @Test
    public void recordingFolderIsSavedShownAgainAndUsedForRecordings() {
        toSettings();
        // "clips/day 1" shows as a path ending in "/Movies/clips/day_1": the space becomes an
        // underscore and the folder lies under Movies.
        type(R.id.etFolder, "clips/day 1");
        click(R.id.setFolder);
        assertTrue(text(R.id.tvPath).endsWith("/Movies/clips/day_1"));
        // A blank entry of one space is refused, and the path shown stays as it was.
        type(R.id.etFolder, " ");
        click(R.id.setFolder);
        assertTrue(text(R.id.tvPath).endsWith("/Movies/clips/day_1"));
        // No SD card is found here, so choosing it only shows the not-found toast.
        click(R.id.setStorageSdcard);
        assertEquals(activity.getString(R.string.storage_sdcard_not_found), ShadowToast.getTextOfLatestToast());
        // The prefix is stored exactly as typed, "Movies/clips/day_1", yet the path still ends in
        // "/Movies/clips/day_1", so a leading Movies is not doubled.
        type(R.id.etFolder, "Movies/clips/day_1");
        click(R.id.setStorageInner);
        click(R.id.ic_back);
        assertEquals("Movies/clips/day_1", preferences().getStringValue("viewer_storage_prefix"));
        assertEquals("Internal", preferences().getStringValue("viewer_storage_type"));
        // The view model's profile uses the same folder, so recordings follow the saved setting.
        assertTrue(activity.getViewModel().profile.getRecDir().endsWith("/Movies/clips/day_1"));
        openSettings();
        assertEquals("Movies/clips/day_1", text(R.id.etFolder));
        assertTrue(text(R.id.tvPath).endsWith("/Movies/clips/day_1"));
    }

    @Test
    public void resetClearsTheSettingsAndStartsAgainFromLogin() {
        toSettings();
        activity.findViewById(R.id.bandwith_sw).performClick();
        click(R.id.ic_back);
        assertTrue(preferences().getBoolValue("viewer_show_bandwidth"));
        // The old view model is kept, so the test can show that the reset replaces it.
        ViewerViewModel before = activity.getViewModel();
        openSettings();
        click(R.id.ic_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the dialog's confirm lets the reset and the navigation back to login
        // finish.
        settle();
        assertTrue(at(R.id.LoginViewerFragment));
        assertNotSame(before, activity.getViewModel());
        assertFalse(preferences().getBoolValue("viewer_show_bandwidth"));
        // The reset clears viewer_first_login and empties the server name field shown at login.
        assertFalse(preferences().getBoolValue("viewer_first_login"));
        assertEquals("", text(R.id.et_servername));
    }

    private static VIDServer server(String name, int port) {
        // Builds a saved-server entry at FepuServer.HOST on the given port, with admin/admin
        // credentials and its display name set as the username.
        VIDServer entry = new VIDServer();
        entry.setUsername(name);
        entry.setHost(FepuServer.HOST);
        entry.setPort(port);
        entry.setLogin("admin");
        entry.setPassword("admin");
        return entry;
    }

    private Spinner defaultServer() {
        // The spinner lists the saved servers by name; its selection is the default server.
        return activity.findViewById(R.id.server_spinner);
    }

    @Test
    public void serverListChoosesTheDefaultServerTheLoginUses() throws Exception {
        // A second server on another port makes it visible which server the login uses.
        try (FepuServer other = new FepuServer()) {
            // saved by an earlier session: two servers, the first the default
            PreferencesHelper saved = new PreferencesHelper(RuntimeEnvironment.getApplication());
            ViewerProfile earlier = new ViewerProfile();
            earlier.getServers().add(server("Server 1", server.port));
            earlier.getServers().add(server("Server 2", other.port));
            // These values are written before toLoginScreen starts the app, so the app reads them
            // at start. A default of "0" picks Server 1.
            earlier.saveSettings(saved);
            saved.saveBool("viewer_first_login", true);
            saved.saveString("viewer_default_server", "0");
            toLoginScreen();
            // The login screen opens with the default server's port, here that of Server 1.
            assertEquals(String.valueOf(server.port), text(R.id.et_serveport));
            click(R.id.iv_servers);
            assertTrue(at(R.id.ViewerSettingsServerFragment));
            assertEquals(2, defaultServer().getCount());
            assertEquals("Server 2", defaultServer().getItemAtPosition(1));
            // The selection is settled before going back, so the new default is saved first.
            defaultServer().setSelection(1);
            settle();
            back();
            assertTrue(at(R.id.LoginViewerFragment));
            // Back on the login screen, the port field now shows Server 2's port, that of other.
            assertEquals(String.valueOf(other.port), text(R.id.et_serveport));
            click(R.id.iv_servers);
            assertEquals(1, defaultServer().getSelectedItemPosition());
            back();
            logIn();
            // The login reaches the chosen server: other's log holds the accepted viewer login.
            assertTrue(other.log.toString().contains("viewer 'admin' login accepted"));
            // Choosing a default does not rewrite slot 0: viewer_server_port0 still holds Server
            // 1's port.
            assertEquals(String.valueOf(server.port), preferences().getStringValue("viewer_server_port0"));
            // started again, the viewer offers the chosen server
            toLoginScreen();
            assertEquals(String.valueOf(other.port), text(R.id.et_serveport));
        }
    }

    @Test
    public void freshViewersServerListHoldsTheDefaultServerAndTheLoginIsKept() {
        toLoginScreen();
        click(R.id.iv_servers);
        assertTrue(at(R.id.ViewerSettingsServerFragment));
        // With nothing saved, the list still holds one entry, "Server 1", at position 0.
        assertEquals("Server 1", defaultServer().getItemAtPosition(0));
        back();
        assertTrue(at(R.id.LoginViewerFragment));
        // Logs in to server; the restart below shows that this server is kept.
        LogIn.viewer(activity, server);
        // started again, the viewer offers the server it logged in to
        toLoginScreen();
        assertEquals(String.valueOf(server.port), text(R.id.et_serveport));
    }

    @Test
    public void editedServerIsTheOneTheLoginConnectsTo() throws Exception {
        try (FepuServer other = new FepuServer()) {
            // logged in once and out again: the server is saved
            toLoginScreen();
            // A login followed by back, which logs out, leaves this server saved in slot 0.
            LogIn.viewer(activity, server);
            back();
            assertTrue(at(R.id.LoginViewerFragment));
            click(R.id.iv_servers);
            RecyclerView list = activity.findViewById(R.id.server_recycler);
            // The RecyclerView is measured (1080 px wide exactly, at most 1920 px high) and laid
            // out by hand. Without a layout it has no view holders, and
            // findViewHolderForAdapterPosition(0) would give null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            settle();
            assertTrue(at(R.id.ServerSettingsFragment));
            assertEquals(FepuServer.HOST, text(R.id.et_servername));
            // Only the port is changed to other's; ic_back leaves the edit screen with the change.
            type(R.id.et_serveport, String.valueOf(other.port));
            click(R.id.ic_back);
            assertTrue(at(R.id.ViewerSettingsServerFragment));
            back();
            assertEquals(String.valueOf(other.port), text(R.id.et_serveport));
            // The edit is saved to slot 0 and shown on the login screen, and the login then
            // reaches other.
            assertEquals(String.valueOf(other.port), preferences().getStringValue("viewer_server_port0"));
            logIn();
            assertTrue(other.log.toString().contains("viewer 'admin' login accepted"));
        }
    }
}
