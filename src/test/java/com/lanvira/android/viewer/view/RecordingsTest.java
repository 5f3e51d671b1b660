package com.lanvira.android.viewer.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMedia;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An encoder records; a viewer's Recordings tab for that phone lists the
 * encoder's recordings (QUERY_RECORDS, RECORDS_LIST), also for the period chosen, and downloads
 * the one chosen (STREAM_DOWNLOAD, its ACK and packets), which is saved with the same bytes; a
 * recording gone from the phone is answered with an empty ACK, which the viewer tells its user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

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
    public void phoneRecordingsAreListedAndDownloadedWhole() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            File recorded = new File(encoder.getViewModel().settings.getRecdir());
            assertTrue(Phone.runUntil(() -> !Phone.encodedVideo.isEmpty(), 10));
            for (int count = 1; count <= 2; count++) {
                int recordings = count;
                encoder.findViewById(R.id.iv_rec).performClick();
                Phone.runUntil(() -> false, 2);
                encoder.findViewById(R.id.iv_rec).performClick();
                assertTrue(Phone.runUntil(() -> recorded.list() != null && recorded.list().length == recordings, 10));
            }
            File[] files = recorded.listFiles();
            Arrays.sort(files);
            File kept = files[0];
            File gone = files[1];

            MainActivityViewer viewer = LogIn.viewer(server);
            StreamDetailsTest.openDetails(viewer, "Stream 1");
            RecyclerView list = viewer.findViewById(R.id.recordingsRecycler);
            assertTrue(Phone.runUntil(() -> list.getChildCount() == 2, 10));

            // the period dialog, from yesterday to today: accepted, and the list is asked for again
            Object listed = viewer.getViewModel().recordingsList.getValue();
            viewer.findViewById(R.id.downloadPanel).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EventsTest.pickDate(dialog, R.id.date_icon, new DateTime().minusDays(1));
            dialog.findViewById(R.id.btn_ok).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(Phone.runUntil(() -> viewer.getViewModel().recordingsList.getValue() != listed && list.getChildCount() == 2, 10));

            row(list, kept.getName()).findViewById(R.id.ivFile).performClick();
            File saved = new File(viewer.getViewModel().profile.getRecDir(), "phone_1/" + kept.getName());
            assertTrue(Phone.runUntil(() -> saved.length() == kept.length(), 15));
            assertArrayEquals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(saved.toPath()));

            // a recording deleted on the phone since it was listed: the encoder has none to send
            assertTrue(gone.delete());
            Phone.runUntil(() -> false, 2);
            row(list, gone.getName()).findViewById(R.id.ivFile).performClick();
            assertTrue(Phone.runUntil(() -> viewer.getString(R.string.no_record).equals(ShadowToast.getTextOfLatestToast()), 10));
            assertEquals(View.GONE, viewer.findViewById(R.id.progressLayout).getVisibility());
        }
    }

    /** The row of the list that shows that file name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.fileTv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
