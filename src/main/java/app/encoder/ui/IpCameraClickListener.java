/*
 * Handles the buttons of the IP camera settings screen through the fragment's NavController: index
 * 0 pops the back stack, and 1, 2 and any other value navigate to R.id.rtsp_more with an argument
 * bundle whose rtspNumber is 1, 2 or 3.
 */
package app.encoder.ui;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.encoder.view.EncoderSettingsIPCameraFragment;
import com.lanvira.android.viewer.R;

import kotlin.Pair;
import androidx.core.os.BundleKt;

/**
 * Click handler for the IP camera settings screen; {@code index} selects the button:
 * 0 goes back, 1 to 3 open the details of the matching RTSP stream.
 */
public final class IpCameraClickListener implements View.OnClickListener {
    /**
     * Any value other than 0, 1 or 2, such as 5 or -1, behaves like 3 and opens stream 3.
     */
    public final int index;

    public final EncoderSettingsIPCameraFragment fragment;

    @Override
    public final void onClick(View it) {
        switch (index) {
            case 0: {
                // Returns to the previous destination; the boolean result of popBackStack is
                // ignored.
                FragmentKt.findNavController(fragment).popBackStack();
                return;
            }
            case 1: {
                NavController controller = FragmentKt.findNavController(fragment);
                // bundleOf takes Pair varargs, so the single rtspNumber entry is passed as a
                // one-element array and its Integer value is stored under that key.
                Pair[] pairs = new Pair[1];
                pairs[0] = new Pair("rtspNumber", 1);
                controller.navigate(R.id.rtsp_more, BundleKt.bundleOf(pairs));
                return;
            }
            case 2: {
                NavController controller = FragmentKt.findNavController(fragment);
                Pair[] pairs = new Pair[1];
                pairs[0] = new Pair("rtspNumber", 2);
                controller.navigate(R.id.rtsp_more, BundleKt.bundleOf(pairs));
                return;
            }
            default: {
                NavController controller = FragmentKt.findNavController(fragment);
                Pair[] pairs = new Pair[1];
                pairs[0] = new Pair("rtspNumber", 3);
                controller.navigate(R.id.rtsp_more, BundleKt.bundleOf(pairs));
                return;
            }
        }
    }

    public IpCameraClickListener(EncoderSettingsIPCameraFragment encoderSettingsIPCameraFragment, int n) {
        this.index = n;
        this.fragment = encoderSettingsIPCameraFragment;
    }
}
