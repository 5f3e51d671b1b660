/*
 * Drives the encoder's record button from start to finish under Robolectric and checks the MP4 it
 * leaves in the recording folder. setUp gives the simulated phone cameras, video codecs, a
 * microphone and a media store before each test, and tearDown closes the activities LogIn opened.
 * The test waits for encoded video, turns recording on and then off, and checks the file. It
 * checks the UTC time in the file's name, that the encoder's H.264 units appear in the file, and
 * that data follows the top-level boxes while the temporary AAC file is gone. aacFile finds that
 * audio file and indexOf searches the bytes.
 */
package com.lanvira.android.encoder.view;

import android.os.Environment;
import android.widget.ImageView;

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

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * iv_rec records the camera to YYYYMMDD-hhmmss-UTC-<camera>.mp4 in the recording folder the
 * settings name, its sound (AAC) merged into it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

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
    public void recButtonRecordsTheCameraAndItsSound() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            File folder = new File(encoder.getViewModel().settings.getRecdir());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/Lanvira"), folder);
            ImageView rec = encoder.findViewById(R.id.iv_rec);
            // Recording starts only after the encoder has produced frames, so there are frames to
            // write.
            assertTrue(Phone.runUntil(() -> !Phone.encodedVideo.isEmpty(), 10));

            long start = System.currentTimeMillis();
            rec.performClick();
            // A condition that is never true makes runUntil run the phone for the full number of
            // seconds, so the icon can update.
            Phone.runUntil(() -> false, 1);
            assertEquals(R.drawable.record_on, shadowOf(rec.getDrawable()).getCreatedFromResId());
            File[] audio = new File[1];
            // A one-element array lets the lambda pass out the file it found, which is later
            // checked to be used up.
            assertTrue(Phone.runUntil(() -> (audio[0] = aacFile(encoder.getFilesDir())) != null, 5));
            Phone.runUntil(() -> false, 3);
            rec.performClick();
            // Exactly one entry in the folder means the recording was written and no other file
            // remains.
            assertTrue(Phone.runUntil(() -> folder.list() != null && folder.list().length == 1, 10));
            Phone.runUntil(() -> false, 1);
            assertEquals(R.drawable.ic_record_off, shadowOf(rec.getDrawable()).getCreatedFromResId());

            // named by the UTC time of its first frame and camera 1 (the back camera)
            File recording = folder.listFiles()[0];
            assertTrue(recording.getName(), recording.getName().matches("\\d{8}-\\d{6}-UTC-1\\.mp4"));
            SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
            name.setTimeZone(TimeZone.getTimeZone("UTC"));
            long first = name.parse(recording.getName().substring(0, 15)).getTime();
            // The name has no milliseconds, so the window allows 2 s before the click and 15 s
            // after it.
            assertTrue(first >= start - 2000 && first <= start + 15000);

            // an MP4 of the camera's H.264 frames as its encoder gave them
            byte[] bytes = Files.readAllBytes(recording.toPath());
            assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
            int frames = 0;
            for (byte[] unit : Phone.encodedVideo.toArray(new byte[0][])) {
                // Only the last 17 bytes of each unit are searched for, so a match does not depend
                // on the prefix the file stores before the unit.
                frames += indexOf(bytes, Arrays.copyOfRange(unit, unit.length - 17, unit.length)) >= 0 ? 1 : 0;
            }
            assertTrue("frames " + frames, frames >= 20);

            // the sound was merged in after the video's MP4, and its own file used up
            int mp4 = 0;
            // Each top-level box starts with a 4-byte big-endian size and then its type. For
            // example, an ftyp box of size 32 at offset 0 moves mp4 to 32. The walk stops at the
            // first type not in the list.
            while (mp4 + 8 <= bytes.length && "ftyp mdat moov".contains(new String(bytes, mp4 + 4, 4, "US-ASCII"))) {
                mp4 += ByteBuffer.wrap(bytes, mp4, 4).getInt();
            }
            assertTrue(bytes.length > mp4 + 1000);
            assertFalse(audio[0].exists());
        }
    }

    /** The file the recording's AAC encoder writes (HHMMssSSS.mp4 in the app's files). */
    private static File aacFile(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.matches("\\d{9}\\.mp4"));
        // If several files match, the first listed is returned. It returns null both when nothing
        // matches and when the folder can't be listed.
        return files == null || files.length == 0 ? null : files[0];
    }

    private static int indexOf(byte[] data, byte[] part) {
        // On the first mismatch, the labelled continue moves to the next start position. For
        // example, data {1,2,3} with part {2,3} gives 1, and an empty part gives 0.
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
