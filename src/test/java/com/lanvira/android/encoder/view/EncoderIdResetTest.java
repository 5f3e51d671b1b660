/*
 * Stores a known ANDROID_ID in the secure settings, types a different encoder ID, presses resetID
 * and checks that the field shows the ANDROID_ID again. It then starts the encoder anew to show
 * the value was saved and that LogIn.encoder logs in with it.
 */
package com.lanvira.android.encoder.view;

import android.provider.Settings;
import android.widget.TextView;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.viewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** resetID puts the device's ANDROID_ID back as the encoder ID, kept and used to log in. */
@RunWith(RobolectricTestRunner.class)
public class EncoderIdResetTest {
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private static String field(MainActivityEncoder activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resetIdGivesTheAndroidIdBack() throws Exception {
        // Phone.setUp returns the application whose content resolver receives the ID before any
        // encoder activity is built.
        Settings.Secure.putString(Phone.setUp().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> first = Robolectric.buildActivity(MainActivityEncoder.class).setup();
            MainActivityEncoder activity = first.get();
            Phone.runUntil(() -> false, 1);
            ((TextView) activity.findViewById(R.id.et_encoderID)).setText("camera-7");
            activity.findViewById(R.id.resetID).performClick();
            assertTrue(Phone.runUntil(() -> ANDROID_ID.equals(field(activity, R.id.et_encoderID)), 5));
            first.pause().stop().destroy();

            // kept: the next start shows it, and the encoder logs in with it
            MainActivityEncoder again = LogIn.encoderApp().get();
            assertEquals(ANDROID_ID, field(again, R.id.et_encoderID));
            LogIn.encoder(again, server, ANDROID_ID);
        } finally {
            // Placed in finally because this class has no @After method, so it still runs when an
            // assertion fails.
            LogIn.closeAll();
        }
    }
}
