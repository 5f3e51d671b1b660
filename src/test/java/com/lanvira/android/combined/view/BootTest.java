package com.lanvira.android.combined.view;

import android.app.Application;
import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.encoder.service.BackgroundService;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E27 and E3: the boot screen's auto-start mode is kept, and at boot the encoder starts as it says
 * and logs in by itself; launched with the autostart extra, the encoder logs in by itself too.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
    }

    private static int logins(FepuServer server) {
        return server.log.toString().split("logged in", -1).length - 1;
    }

    /** Opens the encoder, logs in from its login screen as a user does, and reaches the record screen. */
    private static ActivityController<MainActivityEncoder> logIn(FepuServer server) {
        ActivityController<MainActivityEncoder> encoder = Robolectric.buildActivity(MainActivityEncoder.class).setup();
        Phone.runUntil(() -> false, 1);
        MainActivityEncoder activity = LogIn.encoder(encoder.get(), server, "phone-1");
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
        assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 30));
        return encoder;
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    /** The activity the boot broadcast started, built as the system would. */
    private BootActivity boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.runUntil(() -> false, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BootActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BootActivity.class, started).setup().get();
    }

    @Test
    public void bootStartsTheBackgroundEncoderItLogsIn() throws Exception {
        // no auto-start mode chosen: nothing starts
        assertTrue(boot().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = logIn(server);
            MainActivityEncoder activity = encoder.get();
            activity.findViewById(R.id.iv_settings).performClick();
            Phone.runUntil(() -> activity.findViewById(R.id.video_panel) != null, 2);
            activity.findViewById(R.id.video_panel).findViewById(R.id.mid_section).performClick();
            Phone.runUntil(() -> activity.findViewById(R.id.boot_sw) != null, 2);
            activity.findViewById(R.id.boot_sw).performClick();
            activity.findViewById(R.id.back_sw).performClick();
            activity.findViewById(R.id.ic_back).performClick();
            Phone.runUntil(() -> false, 1);
            assertEquals("BackgroundService", new PreferencesHelper(app).getStringValue("ENCODER_BOOT"));
            encoder.pause().stop().destroy();
            assertTrue(Phone.runUntil(() -> server.log.indexOf("left") >= 0, 10));

            shadowOf(app).clearStartedServices();
            BootActivity booted = boot();
            assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertTrue(Phone.runUntil(() -> logins(server) == 2, 30));
            booted.backgroundBinder.stop();
        }
    }

    @Test
    public void autostartLaunchLogsIn() throws Exception {
        try (FepuServer server = new FepuServer()) {
            logIn(server).pause().stop().destroy();
            assertTrue(Phone.runUntil(() -> server.log.indexOf("left") >= 0, 10));
            Intent launch = new Intent(app, MainActivityEncoder.class).putExtra("autostart", true);
            MainActivityEncoder activity = Robolectric.buildActivity(MainActivityEncoder.class, launch).setup().get();
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
            assertTrue(Phone.runUntil(() -> logins(server) == 2 && nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 30));
        }
    }
}
