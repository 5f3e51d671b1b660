package com.lanvira.android.encoder.view;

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

import static org.junit.Assert.assertTrue;

/** E1: the encoder logs in to the server and reaches the record screen. */
@RunWith(RobolectricTestRunner.class)
public class EncoderLoginTest {

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void loginReachesRecordScreen() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder activity = Robolectric.buildActivity(MainActivityEncoder.class).setup().get();
            Phone.runUntil(() -> false, 1);
            ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
            ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
            ((EditText) activity.findViewById(R.id.et_encoderID)).setText("phone-1");
            activity.findViewById(R.id.button_try_to_connect).performClick();
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
            boolean reached = Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 20);
            System.out.println(server.log);
            assertTrue(reached);
        }
    }
}
