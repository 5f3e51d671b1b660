package com.lanvira.android.combined.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.RawViewer;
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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boot screen's auto-start mode is kept, and at boot the encoder starts as it says
 * (from the background, or sharing the screen) and logs in by itself; opened by the start screen's button, the encoder logs in by itself too
 * while its auto-connect setting is on.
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
            bootMode(server, R.id.back_sw);
            assertEquals("BackgroundService", new PreferencesHelper(app).getStringValue("ENCODER_BOOT"));

            shadowOf(app).clearStartedServices();
            BootActivity booted = boot();
            assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertTrue(Phone.runUntil(() -> logins(server) == 2, 30));
            booted.backgroundBinder.stop();
        }
    }

    /** The screen mode: at boot the screen is streamed, and reported as the stream's camera. */
    @Test
    public void bootSharesTheScreen() throws Exception {
        try (FepuServer server = new FepuServer()) {
            bootMode(server, R.id.screen_sw);
            BootActivity booted = boot();
            ShadowActivity.IntentForResult asked = shadowOf(booted).getNextStartedActivityForResult();
            shadowOf(booted).receiveResult(asked.intent, Activity.RESULT_OK, Phone.screenCaptureAllowed());
            assertTrue(Phone.runUntil(() -> logins(server) == 2, 30));
            RawViewer viewer = new RawViewer(server);
            viewer.subscribe(RawViewer.lastEncoder(server));
            assertTrue(Phone.runUntil(() -> viewer.videoFrames.size() >= 10 && viewer.streamInfo != null, 20));
            assertTrue(viewer.streamInfo, viewer.streamInfo.contains("\"cameratitle\":\"ScreenShare\""));
            booted.captureSession.stopCapture();
        }
    }

    /** Logs in, turns the boot screen's auto-start on in the mode of that switch, and leaves. */
    private static void bootMode(FepuServer server, int mode) {
        ActivityController<MainActivityEncoder> encoder = logIn(server);
        MainActivityEncoder activity = encoder.get();
        activity.findViewById(R.id.iv_settings).performClick();
        Phone.runUntil(() -> activity.findViewById(R.id.video_panel) != null, 2);
        activity.findViewById(R.id.video_panel).findViewById(R.id.mid_section).performClick();
        Phone.runUntil(() -> activity.findViewById(R.id.boot_sw) != null, 2);
        activity.findViewById(R.id.boot_sw).performClick();
        activity.findViewById(mode).performClick();
        assertTrue(Phone.leave(activity.findViewById(R.id.ic_back)));
        encoder.pause().stop().destroy();
        assertTrue(Phone.runUntil(() -> server.log.indexOf("left") >= 0, 10));
    }

    @Test
    public void encoderButtonLogsInByItselfWithAutoConnectOn() throws Exception {
        try (FepuServer server = new FepuServer()) {
            logIn(server).pause().stop().destroy();
            assertTrue(Phone.runUntil(() -> server.log.indexOf("left") >= 0, 10));
            ActivityController<MainActivityEncoder> encoder = fromStartScreen();
            NavController nav = Navigation.findNavController(encoder.get(), R.id.nav_host_fragment_encoder);
            assertTrue(Phone.runUntil(() -> logins(server) == 2 && nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 30));
            encoder.pause().stop().destroy();

            // auto-connect turned off in the server list: the encoder stays on its login form
            MainActivityEncoder activity = LogIn.encoderApp().get();
            activity.findViewById(R.id.iv_servers).performClick();
            Phone.runUntil(() -> activity.findViewById(R.id.auto_connect_switch) != null, 2);
            activity.findViewById(R.id.auto_connect_switch).performClick();
            activity.getOnBackPressedDispatcher().onBackPressed();
            LogIn.closeAll();
            MainActivityEncoder idle = fromStartScreen().get();
            Phone.runUntil(() -> false, 3);
            assertEquals(R.id.LoginEncoderFragment, Navigation.findNavController(idle, R.id.nav_host_fragment_encoder).getCurrentDestination().getId());
            assertEquals(2, logins(server));
        }
    }

    /** The start screen's encoder button, and the encoder it starts, built as the system would. */
    private static ActivityController<MainActivityEncoder> fromStartScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_encoder).performClick();
        return Robolectric.buildActivity(MainActivityEncoder.class, Phone.nextStarted(main)).setup();
    }
}
