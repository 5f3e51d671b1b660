package com.lanvira.android.viewer.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMedia;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.viewer.ui.ViewerViewModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An encoder's SOS events reach the Events tab of its stream, for today and for
 * the period chosen; an event opens in its details, its clip (the encoder's recording it lies in)
 * downloads, it plays back on the video screen (its recording's pictures) and it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
        Phone.addMicrophone();
        PhoneMedia.addMediaStore();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void sosEventsAreListedOpenedDownloadedPlayedBackAndDeleted() throws Exception {
        try (FepuServer server = new FepuServer()) {
            // SOS 1, then SOS 2 during a recording: only the second lies in a recording
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            holdSosKey(server, 1);
            Phone.runUntil(() -> false, 2);
            File movies = new File(Environment.getExternalStorageDirectory(), "Movies/Lanvira");
            encoder.findViewById(R.id.iv_rec).performClick();
            // the recording's first frame is written (to its .tmp file) before the SOS
            assertTrue(Phone.runUntil(() -> {
                String[] writing = new File(encoder.getViewModel().getEncoderManager().recorder.recordFolder).list();
                return writing != null && Arrays.stream(writing).anyMatch(name -> name.endsWith(".tmp"));
            }, 20));
            holdSosKey(server, 2);
            encoder.findViewById(R.id.iv_rec).performClick();
            assertTrue(Phone.runUntil(() -> movies.list() != null && movies.list().length == 1 && movies.list()[0].endsWith(".mp4"), 10));
            byte[] recording = Files.readAllBytes(movies.listFiles()[0].toPath());

            // the Events tab lists today's events, newest first
            MainActivityViewer viewer = LogIn.viewer(server);
            ViewerViewModel vm = viewer.getViewModel();
            NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
            StreamDetailsTest.openDetails(viewer, "Stream 1");
            RecyclerView list = eventsTab(viewer, 2);
            DateTime today = new DateTime().withTimeAtStartOfDay();
            assertTrue(server.log.indexOf("EVENT_LIST of FEPU " + vm.fepuId + " from " + today.getMillis() / 1000
                    + " to " + (today.plusDays(1).getMillis() / 1000 - 1) + ": 2 events") >= 0);
            List<FepuEvent> events = (List<FepuEvent>) vm.eventList.getValue();
            assertEquals("2", events.get(0).getId());
            assertEquals("1", events.get(1).getId());
            assertEquals("SOS", ((TextView) list.getChildAt(0).findViewById(R.id.tvEvent)).getText().toString());

            // the period dialog: yesterday has none; pull to refresh asks for that period again
            choosePeriod(viewer, today.minusDays(1));
            assertTrue(Phone.runUntil(() -> list.getVisibility() != View.VISIBLE
                    && viewer.findViewById(R.id.eventStub).getVisibility() == View.VISIBLE, 5));
            String yesterday = "EVENT_LIST of FEPU " + vm.fepuId + " from " + today.minusDays(1).getMillis() / 1000;
            pullToRefresh(viewer.findViewById(R.id.swipeRefreshLayout));
            assertTrue(Phone.runUntil(() -> server.log.indexOf(yesterday) != server.log.lastIndexOf(yesterday), 5));
            choosePeriod(viewer, today);
            assertTrue(Phone.runUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2, 5));

            // a row opens the event's details
            list.getChildAt(0).performClick();
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerEventDetailsFragment, 5));
            assertTrue(Phone.runUntil(() -> showsEvent(viewer, "2"), 5));
            assertEquals("1", ((TextView) viewer.findViewById(R.id.eventCam)).getText().toString());

            // event 2's clip is the encoder's recording, kept whole even when it comes in,
            // size and end together, while the screen's thread is held up
            viewer.findViewById(R.id.ivDownload).performClick();
            long held = System.currentTimeMillis() + 15000;
            while ((viewer.getFilesDir().list((dir, name) -> name.endsWith("-UTC.mp4")).length == 0 || vm.downloadFileOpen)
                    && System.currentTimeMillis() < held) {
                LockSupport.parkNanos(1_000_000);
            }
            String clipName = events.get(0).getTime().withZone(DateTimeZone.UTC).toString("yyyyMMdd-HHmmss") + "-UTC-1.mp4";
            File clip = new File(new File(vm.profile.getRecDir(), vm.getSanitizedFepuName()), clipName);
            assertTrue(server.log.toString(), Phone.runUntil(() -> clip.length() == recording.length, 15));
            assertArrayEquals(recording, Files.readAllBytes(clip.toPath()));

            // the play icon goes back to the video, which plays the event back: the pictures
            // of the encoder's recording it lies in, in playback mode
            assertTrue(Phone.runUntil(() -> shows(viewer, 2), 5));
            eventsList(viewer).getChildAt(0).performClick();
            assertTrue(Phone.runUntil(() -> showsEvent(viewer, "2"), 5));
            viewer.findViewById(R.id.iv_play).performClick();
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.VideoViewerFragment, 5));
            assertTrue(Phone.runUntil(() -> server.log.indexOf("EVENT_PLAYBACK of FEPU " + vm.fepuId + " event 2: at ") >= 0, 5));
            int live = Phone.decodedVideo.size();
            assertTrue(server.log.toString(), Phone.runUntil(() -> "play".equals(vm.streamMode.getValue())
                    && fromRecording(recording, live) >= 10, 20));

            // the delete icon deletes it; back on the list, it is asked again and is gone
            viewer.findViewById(R.id.iv_more).performClick();
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerStreamDetailsFragment, 5));
            eventsTab(viewer, 2).getChildAt(0).performClick();
            assertTrue(Phone.runUntil(() -> showsEvent(viewer, "2"), 5));
            viewer.findViewById(R.id.ivDelete).performClick();
            assertTrue(Phone.runUntil(() -> Boolean.TRUE.equals(vm.deleteEvent.getValue()), 5));
            viewer.findViewById(R.id.ic_back).performClick();
            assertTrue(Phone.runUntil(() -> {
                List<?> left = (List<?>) vm.eventList.getValue();
                return left != null && left.size() == 1 && "1".equals(((FepuEvent) left.get(0)).getId());
            }, 5));
            assertTrue(Phone.runUntil(() -> shows(viewer, 1), 5));

            // no recording holds event 1: nothing to download
            eventsList(viewer).getChildAt(0).performClick();
            assertTrue(Phone.runUntil(() -> showsEvent(viewer, "1"), 5));
            viewer.findViewById(R.id.ivDownload).performClick();
            assertTrue(Phone.runUntil(() -> viewer.getString(R.string.no_record).equals(ShadowToast.getTextOfLatestToast()), 10));
        }
    }

    /** How many of the units the decoder was given from that one on end in a slice of the recording. */
    private static long fromRecording(byte[] recording, int from) {
        String file = new String(recording, StandardCharsets.ISO_8859_1);
        List<byte[]> units = new ArrayList<>(Phone.decodedVideo.subList(from, Phone.decodedVideo.size()));
        return units.stream().map(unit -> new String(unit, StandardCharsets.ISO_8859_1))
                .filter(unit -> file.contains(unit.substring(unit.lastIndexOf("\0\0\0\1") + 4))).count();
    }

    /** The SOS key held: after its 2 s the server keeps the n-th event; then released. */
    private static void holdSosKey(FepuServer server, int n) {
        RuntimeEnvironment.getApplication().sendBroadcast(key(KeyEvent.ACTION_DOWN));
        assertTrue(Phone.runUntil(() -> server.log.indexOf("event " + n + ": SOS") >= 0, 5));
        RuntimeEnvironment.getApplication().sendBroadcast(key(KeyEvent.ACTION_UP));
    }

    static Intent key(int action) {
        return new Intent("android.intent.action.KEY_EVENT").putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, 284));
    }

    /** Selects the Events tab of the stream details; returns its list once it shows rows. */
    private static RecyclerView eventsTab(MainActivityViewer viewer, int rows) {
        TabLayout tabs = viewer.findViewById(R.id.detailsTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getId() == 1) {
                tabs.getTabAt(i).select();
            }
        }
        assertTrue(Phone.runUntil(() -> shows(viewer, rows), 5));
        return eventsList(viewer);
    }

    /** The event details show that event (and the list they replace is gone). */
    private static boolean showsEvent(MainActivityViewer viewer, String id) {
        TextView eventId = viewer.findViewById(R.id.eventID);
        return eventId != null && id.contentEquals(eventId.getText()) && eventsList(viewer) == null;
    }

    /** The Events tab shows that many rows, of the list the view model holds now. */
    private static boolean shows(MainActivityViewer viewer, int rows) {
        List<?> events = (List<?>) viewer.getViewModel().eventList.getValue();
        return eventsList(viewer) != null && eventsList(viewer).getChildCount() == rows && events != null && events.size() == rows;
    }

    private static RecyclerView eventsList(MainActivityViewer viewer) {
        return viewer.findViewById(R.id.eventRecycler);
    }

    /** The period dialog (the Events tab's calendar icon): from and to the day picked, OK. */
    private static void choosePeriod(MainActivityViewer viewer, DateTime day) {
        viewer.findViewById(R.id.ivDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int icon : new int[] {R.id.date_icon, R.id.end_icon}) {
            pickDate(dialog, icon, day);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** A period dialog's date icon, and in the date picker it opens, that day. */
    static void pickDate(Dialog dialog, int icon, DateTime day) {
        dialog.findViewById(icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger pulls the list down: the spinner starts refreshing; its settling animation's end,
     * which Robolectric does not draw, is the moment the refresh listener is called.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int dy = 30; dy <= 420; dy += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + dy, MotionEvent.ACTION_MOVE, 100, 20 + dy, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 440, 0));
        assertTrue(swipe.isRefreshing());
        View spinner = swipe.getChildAt(0) instanceof RecyclerView ? swipe.getChildAt(1) : swipe.getChildAt(0);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        assertTrue(!swipe.isRefreshing());
    }
}
