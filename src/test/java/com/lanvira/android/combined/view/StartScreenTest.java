/*
 * Drives the splash screen, the combined start screen and the two activities its buttons open, and
 * checks each step through the intents Robolectric's shadows record instead of a real launch. Each
 * test builds its own MainActivity. open builds the activity named by a clicked button's intent,
 * as the system would start it, and currentDestination reads where that activity's navigation
 * graph landed. The notification test changes Build.VERSION.SDK_INT and puts the old value back in
 * a finally block, so later tests see the real level.
 */
package com.lanvira.android.combined.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.Phone;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.MainActivityViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C4: the splash, the combined start screen, its two buttons and the notification request. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void splashOpensStartScreenAfterThreeSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash must not have started anything at 2.9 s; the next 100 ms reach the 3 s mark,
        // where the start screen's intent must appear.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(Phone.nextStarted(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = Phone.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so the start screen receives exactly what the splash
        // sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Encoder", ((TextView) main.findViewById(R.id.button_encoder)).getText().toString());
        assertEquals("Viewer", ((TextView) main.findViewById(R.id.button_viewer)).getText().toString());
    }

    /** Its login, or with auto-connect on its own connecting, is BootTest's. */
    @Test
    public void encoderButtonOpensEncoder() {
        MainActivityEncoder encoder = (MainActivityEncoder) open(R.id.button_encoder, MainActivityEncoder.class);
        assertNotNull(encoder.getViewModel());
    }

    @Test
    public void viewerButtonOpensViewerPin() {
        Activity viewer = open(R.id.button_viewer, MainActivityViewer.class);
        assertEquals(R.id.PinFragment, currentDestination(viewer, R.id.nav_host_fragment));
    }

    @Test
    public void notificationPermissionIsAskedFromApi33() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // On the default test SDK the start screen asks for POST_NOTIFICATIONS under request code
        // 112, and the test matches both values exactly.
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);

        int sdk = Build.VERSION.SDK_INT;
        // Setting SDK_INT to 32 makes a newly built start screen run as below API 33, where no
        // permission request is expected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(older).getLastRequestedPermission());
        } finally {
            // Restored in finally so a failed assertion cannot leave the static field at 32 for
            // the tests that follow.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Clicks a start-screen button, checks that the started intent targets the expected class,
     * then builds that class from the intent; idling the main looper runs posted work before the
     * check that the activity did not finish itself.
     */
    private static Activity open(int button, Class<? extends Activity> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(button).performClick());
        Intent intent = Phone.nextStarted(main);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Returns the id of the destination the nav host shows; a graph with no current destination
     * makes this throw NullPointerException.
     */
    private static int currentDestination(Activity activity, int navHost) {
        NavController controller = Navigation.findNavController(activity, navHost);
        return controller.getCurrentDestination().getId();
    }
}
