package androidx.appcompat.view.menu;

import app.encoder.ui.BackHandler;

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;
import com.lanvira.android.encoder.view.MainActivityEncoder;

/**
 * Helper of the record screen's camera picker: it knows the encoder activity (c), and D prepares
 * a change of source.
 */
public final class i_2 {
    public final MainActivityEncoder c;

    public i_2(MainActivityEncoder activity) {
        this.c = activity;
    }

    /**
     * A running screen capture ends before another source is chosen; the record screen is the
     * activity's back handler while the picker is shown.
     */
    public final void D(boolean screenCaptureActive) {
        BackHandler screen = c.backHandler;
        if (screenCaptureActive && screen instanceof EncoderVideoRecordFragment) {
            ((EncoderVideoRecordFragment) screen).stopScreenCapture();
        }
    }
}
