package com.lanvira.android.viewer.view;

import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.Phone;
import com.lanvira.android.viewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** V1, V2: from the PIN screen to the login screen, and logging in to the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewerLoginTest {

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void pinLeadsToLoginAndLoginReachesMainScreen() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityViewer activity = Robolectric.buildActivity(MainActivityViewer.class).setup().get();
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
            activity.findViewById(R.id.login).performClick();
            Phone.runUntil(() -> false, 1);
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
            ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
            ((EditText) activity.findViewById(R.id.et_username)).setText("admin");
            ((EditText) activity.findViewById(R.id.inputPassEt)).setText("admin");
            activity.findViewById(R.id.button_try_to_connect).performClick();
            boolean reached = Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMainFragment, 20);
            System.out.println(server.log);
            assertTrue(reached);
        }
    }
}
