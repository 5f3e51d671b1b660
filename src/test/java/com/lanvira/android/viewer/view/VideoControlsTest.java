package com.lanvira.android.viewer.view;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMedia;
import com.lanvira.android.encoder.videoprocessing.FileWriter;
import com.lanvira.android.viewer.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.archive.NalUnitType;
import app.viewer.ui.ViewerViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The controls of the video screen on the Gate recorder's stream, which the stand-in
 * server holds (its PTZ camera, its presets) and plays from its recordings: PTZ control and its
 * timer, presets (go to, add, rename, save, delete, Home), snapshot, fullscreen and the recorded
 * playback panel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest {
    private File recordings;
    /** Local midnight today: the playback panel's times count from it. */
    private final DateTime midnight = new DateTime().withTimeAtStartOfDay();

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Phone.addVideoCodecs();
        PhoneMedia.addMediaStore();
        recordings = Files.createTempDirectory("recorder").toFile();
        new File(recordings, "100").mkdirs();
        // two recordings of the Gate camera, from 01:00 and 02:00, as an encoder's recorder writes them
        record(1, midnight.plusHours(1));
        record(2, midnight.plusHours(2));
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    /** The timer button gives control; touches and the zoom buttons move the camera; the timer's end takes control back. */
    @Test
    public void ptzControlMovesTheCameraUntilItsTimeIsUp() throws Exception {
        try (FepuServer server = server()) {
            MainActivityViewer viewer = watchGate(server);
            VideoViewerFragment screen = screen(viewer);
            View timer = viewer.findViewById(R.id.iv_ptztimer);
            assertTrue(Phone.runUntil(timer::isShown, 5));
            timer.performClick();
            assertTrue(Phone.runUntil(() -> screen.flag, 5));

            // a touch right of and above the centre pans right and tilts up; letting go stops
            touch(screen.surfaceView, MotionEvent.ACTION_DOWN, 0.9f, 0.1f);
            touch(screen.surfaceView, MotionEvent.ACTION_UP, 0.9f, 0.1f);
            assertTrue(Phone.runUntil(() -> Pattern.compile("pan [4-9]\\d tilt [4-9]\\d zoom 0").matcher(server.log).find()
                    && server.log.indexOf("pan 0 tilt 0 zoom 0") >= 0, 5));
            touch(viewer.findViewById(R.id.zoomIn), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
            assertTrue(Phone.runUntil(() -> server.log.indexOf("pan 0 tilt 0 zoom 50") >= 0, 5));
            touch(viewer.findViewById(R.id.zoomOut), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
            assertTrue(Phone.runUntil(() -> server.log.indexOf("pan 0 tilt 0 zoom -50") >= 0, 5));
            touch(viewer.findViewById(R.id.zoomOut), MotionEvent.ACTION_UP, 0.5f, 0.5f);

            // 20 s after the last touch control ends, and touches move nothing
            assertTrue(Phone.runUntil(() -> !screen.flag, 25));
            assertFalse(viewer.getViewModel().ptzBusy.getValue());
            int commands = count(server.log, "PTZ_START");
            touch(screen.surfaceView, MotionEvent.ACTION_DOWN, 0.9f, 0.1f);
            Phone.runUntil(() -> false, 1);
            assertEquals(commands, count(server.log, "PTZ_START"));
        }
    }

    /** The presets menu goes to a preset or Home; its dialog adds, renames, saves, deletes presets and resets Home. */
    @Test
    public void presetsAreGoneToAndEdited() throws Exception {
        try (FepuServer server = server()) {
            MainActivityViewer viewer = watchGate(server);
            VideoViewerFragment screen = screen(viewer);
            // the list the camera holds came with the subscription (PTZ_PRESETS_RESPONSE)
            assertTrue(Phone.runUntil(() -> viewer.findViewById(R.id.iv_presets).isShown(), 5));
            choose(viewer, "Gate");
            assertTrue(Phone.runUntil(() -> server.log.indexOf("PTZ_PRESETS_GOTO FEPU 100 stream 1: Gate at [-20, -5, 0]") >= 0, 5));
            assertEquals(1, viewer.getViewModel().lastCameraIndex);

            // the dialog adds a preset where the camera is now
            choose(viewer, viewer.getString(R.string.preset_edit));
            AlertDialog dialog = screen.alertDialog;
            dialog.findViewById(R.id.imgbtnNew).performClick();
            AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(prompt).getView()).setText("Yard");
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.runUntil(() -> rows(screen).equals(Arrays.asList("Home", "Gate", "Yard")), 5));

            // renamed
            pick(screen, 2);
            dialog.findViewById(R.id.imgbtnEdit).performClick();
            prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(prompt).getView()).setText("Back yard");
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.runUntil(() -> rows(screen).equals(Arrays.asList("Home", "Gate", "Back yard")), 5));

            // Gate's position saved again where the camera is (moved by a zoom)
            View timer = viewer.findViewById(R.id.iv_ptztimer);
            timer.performClick();
            touch(viewer.findViewById(R.id.zoomIn), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
            Phone.runUntil(() -> false, 1);
            touch(viewer.findViewById(R.id.zoomIn), MotionEvent.ACTION_UP, 0.5f, 0.5f);
            pick(screen, 1);
            dialog.findViewById(R.id.imgbtnSave).performClick();
            confirm();
            assertTrue(server.log.toString(), Phone.runUntil(() -> server.log.indexOf("'name': 'Gate', 'position': [-20.0, -5.0, 0.") >= 0, 5));

            // deleted
            pick(screen, 2);
            dialog.findViewById(R.id.imgbtnDelete).performClick();
            confirm();
            assertTrue(Phone.runUntil(() -> rows(screen).equals(Arrays.asList("Home", "Gate")), 5));

            // Home reset to where the camera is, and gone to
            pick(screen, 0);
            dialog.findViewById(R.id.imgbtnSave).performClick();
            confirm();
            Phone.runUntil(() -> false, 1);
            choose(viewer, viewer.getString(R.string.preset_home));
            assertTrue(Phone.runUntil(() -> server.log.indexOf("PTZ_PRESETS_GOTO FEPU 100 stream 1: Home at [-20.0, -5.0, 0.") >= 0, 5));
        }
    }

    /** The camera button saves a picture of the video in Pictures/Lanvira. */
    @Test
    public void snapshotIsSaved() throws Exception {
        try (FepuServer server = server()) {
            MainActivityViewer viewer = watchGate(server);
            viewer.findViewById(R.id.iv_cam).performClick();
            // the media store's Pictures/Lanvira on the shared storage
            File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Lanvira");
            assertTrue(Phone.runUntil(() -> folder.list() != null && folder.list().length == 1, 5));
            File picture = folder.listFiles()[0];
            assertTrue(picture.getName(), picture.getName().matches("Gate_recorder_\\d{8}_\\d{6}\\.jpg"));
            assertTrue(picture.length() > 0);
        }
    }

    /** The fullscreen button hides the menus; a tap on the video brings them back. */
    @Test
    public void fullscreenAndBack() throws Exception {
        try (FepuServer server = server()) {
            MainActivityViewer viewer = watchGate(server);
            VideoViewerFragment screen = screen(viewer);
            viewer.findViewById(R.id.iv_full).performClick();
            assertTrue(screen.fullscreen);
            assertFalse(viewer.findViewById(R.id.menubar).isShown());
            assertFalse(viewer.findViewById(R.id.status_ll).isShown());
            screen.surfaceView.performClick();
            assertFalse(screen.fullscreen);
            assertTrue(viewer.findViewById(R.id.menubar).isShown());
        }
    }

    /** The playback panel goes to a time in the recordings, pauses, plays, rewinds and goes live. */
    @Test
    public void recordedPlaybackFollowsTheServer() throws Exception {
        try (FepuServer server = server()) {
            MainActivityViewer viewer = watchGate(server);
            VideoViewerFragment screen = screen(viewer);
            ViewerViewModel vm = viewer.getViewModel();
            // live: the newest recording
            assertTrue(Phone.runUntil(() -> lastRecording() == 2, 5));
            View vcr = viewer.findViewById(R.id.iv_vcr);
            assertTrue(vcr.isShown());
            vcr.performClick();
            assertTrue(viewer.findViewById(R.id.btn_recorddate).isShown());

            // 01:00 today: the first recording plays
            viewer.findViewById(R.id.btn_recorddate).performClick();
            AlertDialog dialog = screen.alertDialog;
            ((TextView) dialog.findViewById(R.id.time_tv)).setText("01:00");
            dialog.findViewById(R.id.btn_ok).performClick();
            assertTrue(vm.streamMode.getValue() + lastRecording() + server.log, Phone.runUntil(() -> "play".equals(vm.streamMode.getValue()) && lastRecording() == 1, 5));
            assertTrue(server.log.indexOf(new DateTime(midnight.plusHours(1).getMillis(), DateTimeZone.UTC)
                    .toString("yyyyMMdd-HHmmss") + "-UTC-1.mp4 from frame 0") >= 0);

            // pause: no more pictures; play again
            viewer.findViewById(R.id.btn_play).performClick();
            assertTrue(Phone.runUntil(() -> "pause".equals(vm.streamMode.getValue()) && !screen.playing, 5));
            int paused = Phone.decodedVideo.size();
            Phone.runUntil(() -> false, 1);
            assertEquals(paused, Phone.decodedVideo.size());
            viewer.findViewById(R.id.btn_play).performClick();
            assertTrue(Phone.runUntil(() -> "play".equals(vm.streamMode.getValue()) && Phone.decodedVideo.size() > paused, 5));

            // rewind, then fast forward, at the speeds the buttons choose
            viewer.findViewById(R.id.btn_rewind).performClick();
            assertTrue(Phone.runUntil(() -> "rwdx1".equals(vm.streamMode.getValue()), 5));
            assertEquals("x1", ((TextView) viewer.findViewById(R.id.vcrspeed)).getText().toString());
            viewer.findViewById(R.id.btn_ff).performClick();
            assertTrue(Phone.runUntil(() -> "ffwdx2".equals(vm.streamMode.getValue()), 5));
            TextView speed = viewer.findViewById(R.id.vcrspeed);
            assertEquals("x2", speed.getText().toString());
            // fullscreen and back: the speed shows again
            viewer.findViewById(R.id.iv_full).performClick();
            screen.surfaceView.performClick();
            assertEquals("x2", speed.getText().toString());

            // live again: the newest recording
            viewer.findViewById(R.id.btn_live).performClick();
            assertTrue(Phone.runUntil(() -> "live".equals(vm.streamMode.getValue()) && lastRecording() == 2, 5));
        }
    }

    private FepuServer server() throws Exception {
        return new FepuServer("stubs/server/fepu_data.json", recordings.getPath());
    }

    /**
     * A recording of the Gate camera from start, written by the encoder's own file writer: 40
     * frames 100 ms apart, a key frame every 10, each an H.264 unit carrying its recording and
     * frame number.
     */
    private void record(int recording, DateTime start) {
        System.loadLibrary("videosoftfilewriter");
        String name = new DateTime(start.getMillis(), DateTimeZone.UTC).toString("yyyyMMdd-HHmmss") + "-UTC-1.mp4";
        FileWriter writer = new FileWriter();
        writer.open(new File(recordings, "100/" + name).getPath(), 1280, 720, 1400, 0,
                new byte[] {0, 0, 0, 4, 0x67, 0x42, (byte) 0xc0, 0x1f}, new byte[] {0, 0, 0, 2, 0x68, (byte) 0xce});
        for (int frame = 0; frame < 40; frame++) {
            boolean key = frame % 10 == 0;
            writer.write(new byte[] {0, 0, 0, 3, (byte) (key ? 0x65 : 0x41), (byte) (0x80 | recording), (byte) (0x80 | frame)},
                    key ? NalUnitType.KEY_FRAME : NalUnitType.P_FRAME, frame * 100_000L);
        }
        writer.close();
    }

    /** The recording the last picture the viewer's decoder was given came from. */
    private static int lastRecording() {
        byte[] unit = Phone.decodedVideo.isEmpty() ? null : Phone.decodedVideo.get(Phone.decodedVideo.size() - 1);
        return unit == null || unit.length < 6 ? 0 : unit[5] & 0x7f;
    }

    /** A viewer logged in as admin, watching the Gate recorder's stream, pictures coming. */
    private static MainActivityViewer watchGate(FepuServer server) {
        MainActivityViewer viewer = LogIn.viewer(server);
        NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
        for (int level : new int[] {R.id.group_tv, R.id.fepu_tv}) {
            Phone.runUntil(() -> !StreamDetailsTest.rows(viewer.findViewById(R.id.group_recycler), level).isEmpty(), 5);
            for (View row : StreamDetailsTest.rows(viewer.findViewById(R.id.group_recycler), level)) {
                row.performClick();
            }
            Phone.runUntil(() -> false, 1);
        }
        for (View row : StreamDetailsTest.rows(viewer.findViewById(R.id.group_recycler), R.id.stream_tv)) {
            if ("Gate".equals(((TextView) row.findViewById(R.id.stream_tv)).getText().toString())) {
                row.performClick();
            }
        }
        assertEquals(R.id.VideoViewerFragment, nav.getCurrentDestination().getId());
        assertTrue(server.log.toString(), Phone.runUntil(() -> Phone.decodedVideo.size() > 3, 10));
        return viewer;
    }

    private static VideoViewerFragment screen(MainActivityViewer viewer) {
        Fragment host = viewer.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (VideoViewerFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A touch on the view at that fraction of its width and height. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() * y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps iv_presets and, in its menu, the item of that title. */
    private static void choose(MainActivityViewer viewer, String title) {
        viewer.findViewById(R.id.iv_presets).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                // the edit item has its own listener, the others the menu's
                if (item.getItemId() == -1) {
                    popup.getMenu().performIdentifierAction(-1, 0);
                } else {
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                }
                return;
            }
        }
        throw new AssertionError(title + " is not offered");
    }

    /** The rows of the preset dialog's list. */
    private static List<String> rows(VideoViewerFragment screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.listView.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(screen.listView.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** Taps that row of the preset dialog's list. */
    private static void pick(VideoViewerFragment screen, int row) {
        ListView list = screen.listView;
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Answers the confirmation the last dialog asks for. */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static int count(CharSequence text, String part) {
        int found = 0;
        for (int at = text.toString().indexOf(part); at >= 0; at = text.toString().indexOf(part, at + 1)) {
            found++;
        }
        return found;
    }
}
