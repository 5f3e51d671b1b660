package com.lanvira.android.encoder.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMedia;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone's hardware keys and the broadcasts the record screen registers for: the
 * SOS key held 2 s raises an SOS event at the server (from the record screen, or from the
 * background service when the encoder is minimized), the camera key takes a snapshot, the SD card's
 * mount and eject are told (eject stops a recording), and ScreenData updates the status.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareKeysTest {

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
    public void sosKeyHeldTwoSecondsRaisesAnEvent() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> app = LogIn.encoderApp();
            MainActivityEncoder encoder = LogIn.encoder(app.get(), server, "phone-1");

            // released within the 2 s: no event
            send(key(KeyEvent.ACTION_DOWN, 284));
            Phone.runUntil(() -> false, 1);
            send(key(KeyEvent.ACTION_UP, 284));
            Phone.runUntil(() -> false, 2);
            assertFalse(server.log.toString().contains("SOS"));

            // held: EVENT_SOS after 2 s, kept by the server as the FEPU's event at that time
            long pressed = System.currentTimeMillis() / 1000;
            send(key(KeyEvent.ACTION_DOWN, 284));
            assertTrue(Phone.runUntil(() -> server.log.indexOf("event 1: SOS") >= 0, 5));
            send(key(KeyEvent.ACTION_UP, 284));
            Matcher event = Pattern.compile("FEPU (\\d+) event 1: SOS at (\\d+)").matcher(server.log);
            assertTrue(event.find());
            assertEquals(encoder.getViewModel().getEncoderManager().fepuId, event.group(1));
            long at = Long.parseLong(event.group(2));
            assertTrue(at >= pressed + 2 && at <= System.currentTimeMillis() / 1000);

            // minimized, the encoder streams from the background service, whose SOS key works too
            encoder.findViewById(R.id.iv_hide).performClick();
            Phone.runUntil(() -> false, 1);
            app.pause().stop();
            assertTrue(Phone.runUntil(() -> server.log.indexOf("logged in") != server.log.lastIndexOf("logged in"), 20));
            send(key(KeyEvent.ACTION_DOWN, 284));
            assertTrue(Phone.runUntil(() -> server.log.indexOf("FEPU " + event.group(1) + " event 2: SOS") >= 0, 5));
            send(key(KeyEvent.ACTION_UP, 284));
        }
    }

    @Test
    public void cameraKeySdCardAndScreenDataReachTheirHandlers() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            TextView status = encoder.findViewById(R.id.tv_label);
            assertTrue(Phone.runUntil(() -> status.getText().toString().startsWith("Connected"), 10));

            // the camera key takes a snapshot into the gallery
            File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Lanvira");
            send(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
            assertTrue(Phone.runUntil(() -> pictures.list() != null && pictures.list().length == 1, 5));
            assertEquals(encoder.getString(R.string.screenshot_done), ShadowToast.getTextOfLatestToast());

            // SD card: mounted is told; ejected is told and stops the recording
            Uri card = Uri.parse("file:///storage/sdcard1");
            send(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
            assertTrue(Phone.runUntil(() -> encoder.getString(R.string.sd_card_mount).equals(ShadowToast.getTextOfLatestToast()), 2));
            encoder.findViewById(R.id.iv_rec).performClick();
            assertTrue(Phone.runUntil(() -> encoder.getViewModel().getPreferences().isRec(), 2));
            send(new Intent(Intent.ACTION_MEDIA_EJECT, card));
            assertTrue(Phone.runUntil(() -> encoder.getString(R.string.sd_card_unmount).equals(ShadowToast.getTextOfLatestToast()), 2));
            assertTrue(Phone.runUntil(() -> !encoder.getViewModel().getPreferences().isRec(), 2));

            // ScreenData: the data link's state shows in the status
            send(new Intent("ScreenData").putExtra("DATA", false).putExtra("CONNECTED", false));
            assertTrue(Phone.runUntil(() -> encoder.getString(R.string.disconnected).contentEquals(status.getText()), 2));
            send(new Intent("ScreenData").putExtra("DATA", true).putExtra("CONNECTED", true));
            assertTrue(Phone.runUntil(() -> status.getText().toString().startsWith("Connected"), 2));
        }
    }

    private static void send(Intent broadcast) {
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
    }

    private static Intent key(int action, int code) {
        return new Intent("android.intent.action.KEY_EVENT").putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
    }
}
