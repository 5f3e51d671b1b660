/*
 * Robolectric tests that drive the viewer's main list against a FepuServer loaded from a JSON
 * file, with encoders and the viewer logged in through LogIn and the app's work advanced by
 * Phone.runUntil. Each check turns the list into text with shown, which walks the views under
 * group_recycler and writes one line per visible group, FEPU or stream row, indented by level and
 * marked online or offline by the drawable in its icon_online view. expandAll first taps collapsed
 * rows open, groups before FEPUs, so deeper rows exist to be read.
 */
package com.lanvira.android.viewer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's main screen lists the server's groups, each logged-in encoder as an online
 * FEPU with the streams its capabilities report gives, and the server's offline FEPUs. The
 * toolbar filter. Logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamListTest {

    /** The stand-in's users and FEPUs for these tests: one group with a FEPU that is offline. */
    private static final String DATA = "src/test/resources/stream_list_data.json";
    /**
     * The expected group and FEPU rows with only phone-1 logged in. Stream rows are left out so
     * each test can append the stream lines it expects. A FEPU line has one leading space and a
     * stream line two.
     */
    private static final String ALL = "Site cameras (offline)\n Gate recorder (offline)\nPhones (online)\n phone-1 (online)\n";

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void listShowsEachEncoderOnlineWithItsStreamsAndTheOfflineFepus() throws Exception {
        // Try-with-resources closes the server at the end of the test, whether an assertion fails
        // or not.
        try (FepuServer server = new FepuServer(DATA)) {
            LogIn.encoder(server, "phone-1");
            // A second encoder activity, whose view model is changed before it logs in.
            MainActivityEncoder second = LogIn.encoderApp().get();
            // The stream's name is one of the encoder's settings; its capabilities report carries it
            second.getViewModel().pendingSettings.setUniqueID("Back door");
            // The setting must be changed before this login so that the capabilities report sent
            // here already names the stream "Back door".
            LogIn.encoder(second, server, "phone-2");
            MainActivityViewer viewer = LogIn.viewer(server);
            // phone-1's "Stream 1" appears at stream depth under phone-1, and phone-2 appears with
            // its "Back door" stream.
            String expected = ALL + "  Stream 1 (online)\n phone-2 (online)\n  Back door (online)\n";
            // Rows arrive from the server over time, so the check re-runs expandAll until the text
            // matches or the limit of 10 runs out.
            assertTrue(Phone.runUntil(() -> expected.equals(expandAll(viewer)), 10));
            // An encoder that leaves shows offline
            second.findViewById(R.id.iv_close).performClick();
            // A departed encoder and its stream stay in the list but are marked offline.
            String left = ALL + "  Stream 1 (online)\n phone-2 (offline)\n  Back door (offline)\n";
            assertTrue(Phone.runUntil(() -> left.equals(expandAll(viewer)), 10));
            // Back from a stream, the groups and FEPUs that were open are open again
            for (View row : StreamDetailsTest.rows(viewer.findViewById(R.id.group_recycler), R.id.stream_tv)) {
                if ("Stream 1".equals(((TextView) row.findViewById(R.id.stream_tv)).getText().toString())) {
                    row.performClick();
                    break;
                }
            }
            NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.VideoViewerFragment, 5));
            viewer.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMainFragment, 5));
            // This check uses shown rather than expandAll, so it passes only if the rows come back
            // already expanded. expandAll would reopen any closed rows and hide the difference.
            assertTrue(Phone.runUntil(() -> left.equals(shown(viewer)), 10));
        }
    }

    @Test
    public void filterShowsAllOnlineOrOfflineFepus() throws Exception {
        try (FepuServer server = new FepuServer(DATA)) {
            LogIn.encoder(server, "phone-1");
            MainActivityViewer viewer = LogIn.viewer(server);
            // The filter is applied only after every row has been opened, so the filtered text is
            // read from an expanded list.
            assertTrue(Phone.runUntil(() -> (ALL + "  Stream 1 (online)\n").equals(expandAll(viewer)), 10));
            filter(viewer, R.string.online_filter);
            // The "online" filter drops the offline group and its FEPU, and no stream line
            // appears.
            assertEquals("Phones (online)\n phone-1 (online)\n", shown(viewer));
            // The filter button shows the "on" icon while a filter is active, and the default icon
            // again once "all" is chosen.
            assertEquals(R.drawable.ic_baseline_filter_list_on_24, icon(viewer.findViewById(R.id.ic_encoder_filter)));
            // An online group stays, its online FEPUs go
            filter(viewer, R.string.offline_filter);
            assertEquals("Site cameras (offline)\n Gate recorder (offline)\nPhones (online)\n", shown(viewer));
            filter(viewer, R.string.all_filter);
            // Back to exactly ALL, which has no stream line.
            assertEquals(ALL, shown(viewer));
            assertEquals(R.drawable.ic_baseline_filter_list_default_24, icon(viewer.findViewById(R.id.ic_encoder_filter)));
        }
    }

    @Test
    public void backAndCancelLoadingLeaveToTheLoginScreen() throws Exception {
        try (FepuServer server = new FepuServer(DATA)) {
            // The controller is kept so the test can pause and resume the activity later.
            ActivityController<MainActivityViewer> controller = LogIn.viewerApp();
            MainActivityViewer viewer = controller.get();
            NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
            LogIn.viewer(viewer, server);
            // the toolbar's back closes the connection
            viewer.findViewById(R.id.ic_back).performClick();
            // Each exit adds one "left" line to the server log, so the expected count goes 1, 2, 3
            // across the three exits in this test.
            assertTrue(Phone.runUntil(() -> count(server.log, "viewer 'admin' left") == 1, 5));
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            assertFalse(viewer.getViewModel().session.connected);
            // and so does the phone's back
            LogIn.viewer(viewer, server);
            viewer.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(Phone.runUntil(() -> count(server.log, "viewer 'admin' left") == 2, 5));
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            assertFalse(viewer.getViewModel().session.connected);
            // While the viewer can't get its connection back, the loading overlay offers to cancel (as the
            // code has it, this leaves to the login screen without stopping the reconnect attempts)
            LogIn.viewer(viewer, server);
            // A condition that never holds just runs the app for the whole limit of 1, so the
            // login can settle before the pause.
            Phone.runUntil(() -> false, 1);
            // Pausing the activity drops the connection, which the server logs as the third
            // "left".
            controller.pause();
            assertTrue(Phone.runUntil(() -> count(server.log, "viewer 'admin' left") == 3, 5));
            // The server is closed before the resume, so the viewer cannot reconnect and the
            // loading overlay appears.
            server.close();
            controller.resume();
            View cancel = viewer.findViewById(R.id.cancelLoadingButton);
            assertTrue(Phone.runUntil(() -> cancel.getVisibility() == View.VISIBLE, 5));
            cancel.performClick();
            Phone.runUntil(() -> false, 1);
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
        }
    }

    /**
     * Counts occurrences by splitting the log. A limit of -1 keeps trailing empty pieces, so n
     * matches give n+1 pieces; for example, "a X b X" split on "X" gives ["a ", " b ", ""], and 3
     * - 1 = 2. split reads its argument as a regular expression; the lines passed here contain
     * only literal characters.
     */
    private static int count(CharSequence log, String line) {
        return log.toString().split(line, -1).length - 1;
    }

    /**
     * Returns the resource id the view's drawable was created from, so it can be compared with
     * R.drawable constants.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the toolbar's filter menu and picks the entry of that title. */
    private static void filter(MainActivityViewer viewer, int title) {
        // Matches items by the text of the title resource. The click listener the menu registered
        // is invoked directly, as a tap would; if no title matches, nothing is picked and no error
        // is raised.
        viewer.findViewById(R.id.ic_encoder_filter).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(viewer.getString(title))) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        // Lets the app apply the chosen filter before the caller reads the list.
        Phone.runUntil(() -> false, 1);
    }

    /** Taps every collapsed group and FEPU row open, as a user would, and answers what the list then shows. */
    private static String expandAll(MainActivityViewer viewer) {
        // Groups are opened in one pass and FEPUs in the next, because FEPU rows exist only once
        // their group is open. Between passes the list is given time to lay out.
        for (int level : new int[]{R.id.group_tv, R.id.fepu_tv}) {
            Phone.runUntil(() -> false, 1);
            expand(viewer.findViewById(R.id.group_recycler), level);
        }
        Phone.runUntil(() -> false, 1);
        return shown(viewer);
    }

    /**
     * Recurses through the view tree and taps a row only when the title is its direct child and
     * its nested list is not visible. The nested list is fepu_recyclerview for a group and
     * stream_recycler for a FEPU. Rows that are already open are not tapped, so they are not
     * toggled closed.
     */
    private static void expand(View view, int titleId) {
        if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View title = child.findViewById(titleId);
            View nested = child.findViewById(titleId == R.id.group_tv ? R.id.fepu_recyclerview : R.id.stream_recycler);
            if (title != null && title.getParent() == child && nested != null && nested.getVisibility() != View.VISIBLE) {
                child.performClick();
            }
            // Recurses into every child, because rows of the level being opened can sit inside
            // rows of the level above.
            expand(child, titleId);
        }
    }

    /** Each row the list shows as "name (online|offline)", indented by its level. */
    private static String shown(MainActivityViewer viewer) {
        StringBuilder out = new StringBuilder();
        walk(viewer.findViewById(R.id.group_recycler), out);
        return out.toString();
    }

    private static void walk(View view, StringBuilder out) {
        // Skips hidden views and views with zero height, along with everything under them.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        int[] titles = {R.id.group_tv, R.id.fepu_tv, R.id.stream_tv};
        for (int level = 0; level < titles.length; level++) {
            TextView title = view.findViewById(titles[level]);
            // The direct-parent test pins each title to its own row. Otherwise an enclosing view
            // would find a nested row's title through findViewById and print it twice.
            if (title != null && title.getParent() == view) {
                boolean online = icon(view.findViewById(R.id.icon_online)) == R.drawable.ic_stream_online;
                // append("  ", 0, level) copies the first level characters: none for a group, one
                // space for a FEPU, two for a stream.
                out.append("  ", 0, level).append(title.getText()).append(online ? " (online)\n" : " (offline)\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out);
            }
        }
    }
}
