/*
 * Runs the viewer against a FepuServer loaded from a JSON fixture and a temporary recordings
 * directory. The tests check which detail tabs an admin and an operator see, that a recorder clip
 * for a chosen period downloads byte for byte while progress is shown, that the clip plays in an
 * outside player or the app's own, and that a cancelled download leaves no file while the next one
 * completes. gateRecording writes the clip the server serves, askForClip requests it through the
 * period dialog, and openDetails with rows walks the list to a stream's details screen. MapTest
 * and RecordingsTest reuse openDetails.
 */
package com.lanvira.android.viewer.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMedia;
import com.lanvira.android.viewer.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.viewer.ui.ViewerViewModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * iv_more on a playing stream opens its details, with the tabs the user's permissions allow;
 * the Recordings tab's download panel asks a recorder FEPU (held by the stand-in server) for
 * the clip of a period; the downloaded clip plays, in an outside player or the app's own;
 * the progress panel follows the download, which is saved whole, and cancel stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamDetailsTest {
    /**
     * A fresh temporary directory for each test. The server reads clips from its subfolder "100",
     * which setUp creates and gateRecording writes into.
     */
    private File recordings;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        PhoneMedia.addMediaStore();
        recordings = Files.createTempDirectory("recorder").toFile();
        new File(recordings, "100").mkdirs();
    }

    @After
    public void tearDown() {
        // Closes every app LogIn opened, including the operator's second viewer.
        LogIn.closeAll();
    }

    /** A recording of the Gate recorder's camera 1 that started today at 00:00 UTC, of random bytes. */
    private byte[] gateRecording(int size) throws Exception {
        // Random is seeded with the size, so the same size always gives the same bytes. yyyyMMdd
        // gives eight digits followed by "-000000", which matches the pattern the download test
        // expects of the saved name.
        byte[] clip = new byte[size];
        new Random(size).nextBytes(clip);
        String today = new DateTime(DateTimeZone.UTC).toString("yyyyMMdd");
        Files.write(new File(recordings, "100/" + today + "-000000-UTC-1.mp4").toPath(), clip);
        return clip;
    }

    @Test
    public void detailsShowTheTabsThePermissionsAllow() throws Exception {
        gateRecording(1000);
        try (FepuServer server = new FepuServer("stubs/server/fepu_data.json", recordings.getPath())) {
            MainActivityViewer admin = LogIn.viewer(server);
            openDetails(admin, "Gate");
            assertEquals(Arrays.asList("Recordings", "Events", "Map"), tabs(admin));
            assertTrue(admin.findViewById(R.id.recordingsRecycler) != null);

            // operator: permission bits 1 to 4 (recording access is 4), not alarm use (8)
            MainActivityViewer operator = LogIn.viewerApp().get();
            ((EditText) operator.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
            ((EditText) operator.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
            ((EditText) operator.findViewById(R.id.et_username)).setText("operator");
            ((EditText) operator.findViewById(R.id.inputPassEt)).setText("operator");
            // The operator logs in through a second viewer instance; only its main screen is
            // awaited before openDetails walks the list.
            operator.findViewById(R.id.button_try_to_connect).performClick();
            NavController nav = Navigation.findNavController(operator, R.id.nav_host_fragment);
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMainFragment, 20));
            openDetails(operator, "Gate");
            assertEquals(Arrays.asList("Recordings", "Map"), tabs(operator));
        }
    }

    /**
     * A 1,500,000-byte clip gives the download room to show progress between 0 and 100.
     */
    @Test
    public void recorderClipIsDownloadedWholeAndPlays() throws Exception {
        byte[] clip = gateRecording(1_500_000);
        try (FepuServer server = new FepuServer("stubs/server/fepu_data.json", recordings.getPath())) {
            MainActivityViewer viewer = LogIn.viewer(server);
            openDetails(viewer, "Gate");
            ViewerViewModel vm = viewer.getViewModel();
            // The download is saved into the profile's recordings directory under "Gate_recorder",
            // which starts out absent or empty.
            File saved = new File(vm.profile.getRecDir(), "Gate_recorder");

            askForClip(viewer);
            View progress = viewer.findViewById(R.id.progressLayout);
            ProgressBar bar = viewer.findViewById(R.id.progressBar);
            List<Integer> shown = new ArrayList<>();
            // The condition is run on each poll, so it samples the bar every time the progress
            // panel is visible. The wait ends when exactly one file has been saved; a failing
            // anyMatch then prints the sampled list as its message.
            assertTrue(Phone.runUntil(() -> {
                if (progress.getVisibility() == View.VISIBLE) {
                    shown.add(bar.getProgress());
                }
                return saved.list() != null && saved.list().length == 1;
            }, 15));
            assertTrue(shown.toString(), shown.stream().anyMatch(percent -> percent > 0 && percent < 100));
            File file = saved.listFiles()[0];
            // The saved name keeps the source's form: eight date digits, six time digits, then
            // -UTC-1.mp4.
            assertTrue(file.getName().matches("\\d{8}-\\d{6}-UTC-1\\.mp4"));
            assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
            assertEquals(View.GONE, progress.getVisibility());

            // the clip is listed with its play icon: an outside player is asked to play it
            RecyclerView list = viewer.findViewById(R.id.recordingsRecycler);
            assertTrue(Phone.runUntil(() -> list.getChildCount() == 1, 5));
            list.getChildAt(0).findViewById(R.id.ivFile).performClick();
            // The view intent carries the plain file path as its data rather than a content URI,
            // with type video/mp4.
            Intent play = Phone.nextStarted(viewer);
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals(file.getPath(), play.getData().toString());
            assertEquals("video/mp4", play.getType());

            // a phone without one plays it in the app's player
            PhoneMedia.playable(file.getPath(), 5000);
            // With activity checking on, starting an intent that no activity resolves throws
            // ActivityNotFoundException, so the second tap finds no outside player. The 5000 given
            // to PhoneMedia.playable is the duration the app's VideoView then reports.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            list.getChildAt(0).findViewById(R.id.ivFile).performClick();
            NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMediaPlayer, 5));
            VideoView player = viewer.findViewById(R.id.mediaPlayer);
            assertTrue(Phone.runUntil(player::isPlaying, 5));
            assertEquals(5000, player.getDuration());
        }
    }

    /**
     * A 3,000,000-byte clip keeps the download running long enough to cancel after the first
     * progress value arrives.
     */
    @Test
    public void cancelStopsTheDownloadAndTheNextOneIsWhole() throws Exception {
        byte[] clip = gateRecording(3_000_000);
        try (FepuServer server = new FepuServer("stubs/server/fepu_data.json", recordings.getPath())) {
            MainActivityViewer viewer = LogIn.viewer(server);
            openDetails(viewer, "Gate");
            ViewerViewModel vm = viewer.getViewModel();
            File saved = new File(vm.profile.getRecDir(), "Gate_recorder");

            askForClip(viewer);
            assertTrue(Phone.runUntil(() -> vm.downloadProgress.getValue() != null, 5));
            viewer.findViewById(R.id.download_cancel).performClick();
            // The cancel is confirmed three ways: in the server log, by the toast text, and by the
            // progress panel being hidden. A further run of time must then leave no file in
            // Gate_recorder and no .mp4 in the app's files directory.
            assertTrue(Phone.runUntil(() -> server.log.indexOf("download cancelled") >= 0, 5));
            assertTrue(Phone.runUntil(() -> viewer.getString(R.string.download_cancel).equals(ShadowToast.getTextOfLatestToast()), 5));
            assertEquals(View.GONE, viewer.findViewById(R.id.progressLayout).getVisibility());
            Phone.runUntil(() -> false, 3);
            assertTrue(saved.list() == null || saved.list().length == 0);
            assertEquals(0, viewer.getFilesDir().list((dir, name) -> name.endsWith(".mp4")).length);

            // Requesting the same clip again must save it whole, so the cancel leaves nothing that
            // blocks a new download.
            askForClip(viewer);
            assertTrue(Phone.runUntil(() -> saved.list() != null && saved.list().length == 1, 10));
            assertArrayEquals(clip, Files.readAllBytes(saved.listFiles()[0].toPath()));
        }
    }

    /** In the Recordings tab: the download panel's period dialog, from now for 5 minutes, OK. */
    private static void askForClip(MainActivityViewer viewer) {
        // The dialog is the latest one shown, cast to AlertDialog; its span field is set to 5
        // before OK is tapped.
        viewer.findViewById(R.id.downloadPanel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.timeSpan_et)).setText("5");
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** The tab titles of the stream details screen. */
    static List<String> tabs(MainActivityViewer viewer) {
        // String.valueOf turns a tab with no text into "null" instead of throwing.
        TabLayout tabs = viewer.findViewById(R.id.detailsTabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Opens, from the list, the stream of that title, and once it plays, its details (iv_more). */
    static void openDetails(MainActivityViewer viewer, String stream) {
        // Clicks every group row and every FEPU row, waiting after each level, and unlike
        // openStream it does not check the destination. It then taps only the first stream row
        // whose title matches exactly. If no title matches, nothing is tapped and the cameraNumber
        // wait fails. A non-null cameraNumber is taken as the stream playing before iv_more is
        // tapped.
        NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
        for (int level : new int[] {R.id.group_tv, R.id.fepu_tv}) {
            Phone.runUntil(() -> !rows(viewer.findViewById(R.id.group_recycler), level).isEmpty(), 5);
            for (View row : rows(viewer.findViewById(R.id.group_recycler), level)) {
                row.performClick();
            }
            Phone.runUntil(() -> false, 1);
        }
        for (View row : rows(viewer.findViewById(R.id.group_recycler), R.id.stream_tv)) {
            if (stream.equals(((TextView) row.findViewById(R.id.stream_tv)).getText().toString())) {
                row.performClick();
                break;
            }
        }
        assertTrue(Phone.runUntil(() -> viewer.getViewModel().cameraNumber != null, 20));
        viewer.findViewById(R.id.iv_more).performClick();
        assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerStreamDetailsFragment, 5));
        Phone.runUntil(() -> false, 1);
    }

    /**
     * The same walk as LiveVideoTest.rows, but without the isShown check, so hidden rows are
     * returned too.
     */
    static List<View> rows(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View title = child.findViewById(id);
                if (title != null && title.getParent() == child) {
                    found.add(child);
                }
                found.addAll(rows(child, id));
            }
        }
        return found;
    }
}
